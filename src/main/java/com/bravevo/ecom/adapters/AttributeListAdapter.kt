/*
 * Shows a list of titled objects as checkboxes and writes each toggle straight back into the
 * object's checked flag. Those flags are the only selection state, and getSelectedObjects reads
 * them back by filtering the items.
 */
package com.bravevo.ecom.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_filter_dialog.view.*

class AttributeListAdapter : HFRAdapter<TitledRecyclerObject, AttributeListAdapter.MyViewHolder>() {

    override fun onBindItemViewHolder(viewHolder: MyViewHolder?, position: Int, type: Int) {
        viewHolder?.bind(items[position])
    }

    override fun viewHolder(view: View?, type: Int): MyViewHolder {
        return MyViewHolder(view!!)
    }

    // Keeps list order and returns an empty list when nothing is checked.
    fun getSelectedObjects(): List<TitledRecyclerObject> = items.filter { it.checked }

    override fun layoutId(type: Int): Int {
        return R.layout.item_filter_dialog
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(obj: TitledRecyclerObject) {
            with(itemView) {
                cb_brand.text = obj.title
                // Dropped first, so the check below does not reach the item this row showed before.
                cb_brand.setOnCheckedChangeListener(null)
                cb_brand.isChecked = obj.checked
                // The listener captures this row's obj, so each rebind replaces it with one for
                // the newly shown item.
                cb_brand.setOnCheckedChangeListener { _, isChecked ->
                    obj.checked = isChecked
                }
            }
        }
    }

}
