/*
 * Shows TitledRVListItem entries, each as a collapsible TitledRecyclerView section inflated from
 * R.layout.item_titled_rv through HFRAdapter. Binding hands the entry's title and its
 * TitledRecyclerObject list to the section widget. It also wires the header text and the arrow to
 * the same toggle, which shows or hides the inner rv_list. getSelectedObjects reads the checked
 * flags from the items held in the adapter's entry at a given position.
 */
package com.bravevo.ecom.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.bravevo.ecom.ui.widget.TitledRecyclerView
import com.mbh.hfradapter.HFRAdapter

class TitledRVAdapter : HFRAdapter<TitledRVListItem, TitledRVAdapter.MyViewHolder>() {

    override fun layoutId(type: Int): Int {
        return R.layout.item_titled_rv
    }

    override fun onBindItemViewHolder(viewHolder: MyViewHolder?, position: Int, type: Int) {
        viewHolder?.let {
            viewHolder.bind(getItems()[position])
        }
    }

    /**
     * Returns, in list order, the objects of the entry at position whose checked is true. An entry
     * with nothing checked gives an empty list, and a position outside getItems() throws
     * IndexOutOfBoundsException.
     */
    fun getSelectedObjects(position: Int) : List<TitledRecyclerObject> {
        val selectedObjects : MutableList<TitledRecyclerObject> = mutableListOf()
        getItems().get(position).items
            .filter { it.checked }
            .forEach { selectedObjects.add(it) }
        return selectedObjects
    }

    override fun viewHolder(view: View, type: Int): MyViewHolder {
        return MyViewHolder(view)
    }

    /**
     * A nested rather than inner class, because binding needs no adapter state.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(obj: TitledRVListItem) {
            itemView.findViewById<TitledRecyclerView>(R.id.v_titled).setTitle(obj.title)
            itemView.findViewById<TitledRecyclerView>(R.id.v_titled).setList(obj.items)

            // When rv_list is GONE, a tap makes it VISIBLE and sets the arrow to 0 degrees.
            // Otherwise it hides the list and turns the arrow to -90. Listeners are replaced on
            // each bind, so a recycled row never keeps the previous handlers.
            itemView.findViewById<TextView>(R.id.tv_title).setOnClickListener {
                if (itemView.findViewById<RecyclerView>(R.id.rv_list).visibility == View.GONE) {
                    itemView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_filterArrow).rotation = 0f
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_filterArrow).rotation = -90f
                    itemView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                }
            }

            // This repeats the title's toggle, so tapping either the text or the arrow expands or
            // collapses the section.
            itemView.findViewById<ImageView>(R.id.iv_filterArrow).setOnClickListener {
                if (itemView.findViewById<RecyclerView>(R.id.rv_list).visibility == View.GONE) {
                    itemView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_filterArrow).rotation = 0f
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_filterArrow).rotation = -90f
                    itemView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                }
            }
        }
    }

}
