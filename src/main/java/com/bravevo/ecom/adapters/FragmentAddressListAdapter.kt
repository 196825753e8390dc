/*
 * Lists saved addresses as radio rows, with at most one row checked, as tracked by
 * isSelectedIndex. A tap first clears the selection. It then rebuilds the list as the tapped
 * address followed by at most one other, reports the tapped address through
 * onAddressSelectedListener and marks row 0 as checked. A row is bound as checked only when its
 * position equals isSelectedIndex, so -1 leaves every row unchecked.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.mbh.hfradapter.HFRAdapter

class FragmentAddressListAdapter : HFRAdapter<CAddress, FragmentAddressListAdapter.AddressVH>() {

    class AddressVH(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(isSelected: Boolean, data: CAddress) {
            itemView.findViewById<RadioButton>(R.id.rb_selectedAddress).isChecked = isSelected
            itemView.findViewById<TextView>(R.id.av_itemAddress).text = data.alias
            itemView.findViewById<TextView>(R.id.av_itemAddressDetails).text = data.fullAddress
        }
    }

    override fun viewHolder(view: View, type: Int): AddressVH {
        return AddressVH(view)
    }

    var onAddressSelectedListener: ((address: CAddress) -> Unit)? = null
    /**
     * Holds a position rather than an address, so after setAll the value 0 refers to whichever
     * address now sits first.
     */
    private var isSelectedIndex: Int = -1

    init {
        // The clicked address is moved to the top and shown together with at most one other address
        setOnItemClickedListener(object : OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                deselectAll()
                val address = items[position]
                if (items.size > 1) {
                    // For items [A, B, C], tapping C gives [C, B], tapping B gives [B, A] and
                    // tapping A gives [A, B]; any further addresses are dropped.
                    val otherAddress = if (address == items[1]) items[0] else items[1]
                    setAll(arrayListOf(address, otherAddress))
                } else {
                    setAll(arrayListOf(address))
                }
                // The listener runs before the index is set, so at that moment every row still
                // reads as unchecked.
                onAddressSelectedListener?.invoke(address)
                setSelectedIndex(0)
            }
        })
    }

    fun deselectAll() {
        setSelectedIndex(-1)
    }

    private fun setSelectedIndex(index: Int) {
        isSelectedIndex = index
        // Rebinds every row, because both the previously checked row and the newly checked row
        // must redraw.
        notifyDataSetChanged()
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_fragment_address
    }

    override fun onBindItemViewHolder(holder: AddressVH, position: Int, type: Int) {
        holder.bind(position == isSelectedIndex, getItem(position))
    }
}
