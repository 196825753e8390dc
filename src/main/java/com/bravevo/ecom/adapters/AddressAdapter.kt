/*
 * Lists saved addresses in rows that show the alias and a line built from the geo names and the
 * description. Each row's more-options button hands the tapped address and its position to a
 * callback set from outside.
 */
package com.bravevo.ecom.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_address2.view.*

class AddressAdapter : HFRAdapter<CAddress, AddressAdapter.VH>() {

    // Read when a row is bound, so rows bound before setOnMoreOptionsFunc keep a null callback and
    // ignore taps until they are bound again.
    private var onMoreOptionsFunc: ((CAddress, Int) -> Unit)? = null

    fun setOnMoreOptionsFunc(func: (CAddress, Int) -> Unit) {
        onMoreOptionsFunc = func
    }

    override fun onBindItemViewHolder(viewHolder: VH?, position: Int, type: Int) {
        val address = items[position]
        viewHolder?.bind(address, position, onMoreOptionsFunc)
    }

    override fun viewHolder(view: View?, type: Int): VH {
        return VH(view!!)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_address2
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: CAddress, position: Int,
                 onMoreOptionsFunc: ((CAddress, Int) -> Unit)?) {

            // Every geo name after the first one, separated by spaces
            var districtCity = ""
            data.geoNames?.drop(1)?.forEach { place ->
                districtCity += "${place.name} "
            }

            val area = data.geoNames?.get(data.geoNames!!.lastIndex)

            with(itemView) {
                tv_addressAlias.text = data.alias
                // For geo names [A, B, C] and description D this gives "B C , D"; with null geo
                // names it gives ", D".
                tv_addressDesc.text = "$districtCity, ${data.description}"
                ib_addressMoreButton.setOnClickListener {
                    onMoreOptionsFunc?.invoke(data, position)
                }
            }
        }
    }

}
