/*
 * Binds Recipe items into rows of a parallax header/footer list, showing the title, an image and
 * the preparation time.
 */
package com.bravevo.ecom.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Recipe
import com.bravevo.ecom.utils.ImageLoader
import com.mbh.hfradapter.ParallaxHFRAdapter
import kotlinx.android.synthetic.main.item_recipe_new.view.*

class RecipeNewAdapter : ParallaxHFRAdapter<Recipe, RecipeNewAdapter.RecipeVH>() {

    class RecipeVH(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(data: Recipe){

            itemView.tv_recipeTitle.text = data.title

            // The drawable is passed as a fallback image for when the recipe image is missing or
            // fails to load.
            ImageLoader.loadImage(itemView.context, itemView.iv_recipeImage,data.image, R.drawable.ic_category_item)

            // Appends a fixed suffix to the number; for example, 30 becomes "30 dk.".
            itemView.tv_recipeTime.text = data.preparationTime.toString()+" dk."
        }

    }

    override fun onBindItemViewHolder(viewHolder: RecipeVH, position: Int, type: Int) {
        viewHolder.bind( getItem(position))
    }

    override fun viewHolder(view: View, type: Int): RecipeVH = RecipeVH(view)

    override fun layoutId(type: Int): Int = R.layout.item_recipe_new
}
