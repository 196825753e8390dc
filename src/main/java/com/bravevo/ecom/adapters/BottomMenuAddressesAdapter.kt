/*
 * Lists the user's addresses as rows that show alias and full address. A tap on a row and a tap on
 * its edit icon go to two separate listeners, each given the address and its position.
 */
package com.bravevo.ecom.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.mbh.hfradapter.HFRAdapter

import kotlinx.android.synthetic.main.item_bottom_menu_address.view.*

/**
 * The user's addresses in a bottom menu: a row tap selects the address, its edit icon edits it.
 */
class BottomMenuAddressesAdapter : HFRAdapter<CAddress, BottomMenuAddressesAdapter.VH>() {

    // Both listeners start null, and a tap does nothing until a screen sets one.
    private var onAddressSelected: ((CAddress, Int) -> Unit)? = null
    private var onAddressEdit: ((CAddress, Int) -> Unit)? = null

    fun setOnAddressSelectedListener(listener: (CAddress, Int) -> Unit) {
        onAddressSelected = listener
    }

    fun setOnAddressEditListener(listener: (CAddress, Int) -> Unit) {
        onAddressEdit = listener
    }

    override fun onBindItemViewHolder(holder: VH, position: Int, type: Int) {
        val address = items[position]
        holder.bind(address)
        // The listeners are set again on every bind, so a recycled holder never reports the
        // address it showed before.
        holder.itemView.setOnClickListener { onAddressSelected?.invoke(address, position) }
        holder.itemView.iv_edit.setOnClickListener { onAddressEdit?.invoke(address, position) }
    }

    override fun layoutId(type: Int): Int = R.layout.item_bottom_menu_address

    override fun viewHolder(view: View, type: Int): VH = VH(view)

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(address: CAddress) {
            // Each bind hides the radio button and shows the select text and edit icon, because a
            // reused row may have come from another state.
            itemView.rb_selectedAddress.visibility = View.GONE
            itemView.tv_selectAddress.visibility = View.VISIBLE
            itemView.iv_edit.visibility = View.VISIBLE
            itemView.tv_name.text = address.alias
            itemView.tv_desc.text = address.fullAddress
        }
    }
}
