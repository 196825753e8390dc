/*
 * Shows a list of Category items as cards whose colors depend on each item's isSelected flag, with
 * corner radius and elevation taken from Constants. The selection lives in the Category objects
 * themselves, not in the adapter, so the getters read it back from those flags. The setters change
 * the flags first and then redraw every row.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Category
import com.mbh.hfradapter.HFRAdapter

class SubCategoryAdapter : HFRAdapter<Category, SubCategoryAdapter.VH>() {

    override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
        vh?.bind(items[position])
    }

    override fun viewHolder(v: View?, type: Int): VH {
        return VH(v!!)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_subcategory
    }

    override fun onCreateItemFillWidth(): Boolean {
        return false
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val textColor = Constants.SUBCATEGORY_TEXT
        private val selectedTextColor = Constants.SUBCATEGORY_TEXT_SELECTED
        private val bgColor = Constants.SUBCATEGORY_BG
        private val selectedBgColor = Constants.SUBCATEGORY_BG_SELECTED
        private val cornerRadius = Constants.SUBCATEGORY_RADIUS
        private val elevation = Constants.SUBCATEGORY_ELEVATION

        fun bind(category: Category) {

            itemView.findViewById<CardView>(R.id.cv_titleContainer).radius = cornerRadius
            itemView.findViewById<TextView>(R.id.tv_title).text = category.name
            // Text and card colors both follow the same flag, so a card looks selected exactly
            // when its Category is marked selected.
            itemView.findViewById<TextView>(R.id.tv_title).setTextColor(if(category.isSelected) selectedTextColor else textColor)
            itemView.findViewById<CardView>(R.id.cv_titleContainer).setCardBackgroundColor(if(category.isSelected) selectedBgColor else bgColor)
            itemView.findViewById<CardView>(R.id.cv_titleContainer).cardElevation = elevation

        }
    }

    /**
     * Returns -1 when no item is selected; if several are marked, the first one wins.
     */
    fun getSelectedSubCategoryPosition(): Int {
        return items.indexOfFirst { it.isSelected }
    }

    /**
     * Only the item at newIndex stays selected, so newIndex 2 marks the third item alone, and any
     * index outside the list, such as -1, clears them all. The full redraw also repaints the card
     * that was selected before.
     */
    fun setSelectedSubCategoryPosition(newIndex: Int) {
        items.forEachIndexed { index, category ->
            if(index == newIndex) {
                category.isSelected = true
            } else {
                category.isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    fun getSelectedSubCategory(): Category? {
        return items.firstOrNull { it.isSelected }
    }

    fun setSelectedSubCategory(newCategory: Category?) {
        // When no item's id matches, indexOfFirst gives -1 and every item ends up deselected.
        setSelectedSubCategoryPosition(items.indexOfFirst { it.id == newCategory?.id })
    }
}
