/*
 * Shows ComeAndTakeAdress items as single-choice rows. Each row's radio button mirrors the item's
 * isSelected flag. Tapping a row reports the item to the registered listener and then marks only
 * that item selected. Selection is stored in the items themselves, so it survives rebinding.
 */
package com.bravevo.ecom.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.ComeAndTakeAdress
import com.mbh.hfradapter.HFRAdapter

import kotlinx.android.synthetic.main.item_bottom_menu_address.view.*

class ComeAndTakeAdapter: HFRAdapter<ComeAndTakeAdress, ComeAndTakeAdapter.VH>() {

    // Stays null until setOnAddressSelectedListener is called, but taps still update the selection
    // while it is null.
    private var onAddressSelectedListener : (( address: ComeAndTakeAdress, position: Int ) -> Unit)? = null

    fun setOnAddressSelectedListener(func: (ComeAndTakeAdress, Int) -> Unit) {
        onAddressSelectedListener = func
    }

    override fun onBindItemViewHolder(holder: VH?, position: Int, viewType: Int) {
        holder?.bind(items[position], position)

        // The callback runs before setSelected, so it still sees the old flags. The position used
        // is the one captured when the row was bound.
        holder?.itemView?.setOnClickListener {
            onAddressSelectedListener?.invoke(items[position], position)
            setSelected(position)
        }

    }

    // Clearing every flag first keeps at most one item selected. The index must be a valid
    // position in items.
    fun setSelected(index: Int) {
        items.forEach {
            it.isSelected = false
        }
        items[index].isSelected = true
        notifyDataSetChanged()
    }

    fun deselectAll() {
        items.forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
    }

    override fun layoutId(viewType: Int): Int {
        return R.layout.item_bottom_menu_address
    }

    override fun viewHolder(view: View, viewType: Int): VH {
        return VH(view)
    }

    class VH(view: View): RecyclerView.ViewHolder(view) {

        fun bind(item: ComeAndTakeAdress, position: Int) {
            itemView.tv_selectAddress.visibility = View.GONE
            itemView.rb_selectedAddress.visibility = View.VISIBLE
            // Makes the button non-clickable so its checked state comes only from isSelected.
            itemView.rb_selectedAddress.isClickable = false
            itemView.rb_selectedAddress.isChecked = item.isSelected

            itemView.iv_edit.visibility = View.GONE
            itemView.tv_name.text = item.name
            itemView.tv_desc.text = item.address
        }
    }

}
