/*
 * Lists a product's nutrition entries as item_nutrition rows, each showing a name and a value.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Product
import com.mbh.hfradapter.HFRAdapter

class NutritionAdapter : HFRAdapter<Product.Nutrition, NutritionAdapter.NutritionVH>() {

    override fun onBindItemViewHolder(viewHolder: NutritionVH?, position: Int, type: Int) {
        // A null holder returns early; otherwise the entry at the position is bound.
        viewHolder ?: return

        viewHolder.bind(getItem(position))
    }

    override fun viewHolder(view: View?, type: Int): NutritionVH {
        // The view is asserted non-null, so a null view throws here.
        return NutritionVH(view!!)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_nutrition
    }

    override fun onCreateItemFillWidth(): Boolean {
        return true
    }

    class NutritionVH(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(nutrition: Product.Nutrition) {
            // A null name or value is replaced by an empty string.
            itemView.findViewById<TextView>(R.id.tv_nutritionName).text = nutrition.name?: ""
            itemView.findViewById<TextView>(R.id.tv_nutritionValue).text = nutrition.value?: ""
        }
    }
}
