/*
 * Lists the user's orders as cards titled with their reference number, and passes the tapped order
 * and its position to one listener.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Order
import com.mbh.hfradapter.HFRAdapter

/**
 * The user's orders in a bottom menu, by reference number; a tap picks the order.
 */
class BottomMenuOrderAdapter : HFRAdapter<Order, BottomMenuOrderAdapter.VH>() {

    private var onOrderSelection: ((Order, Int) -> Unit)? = null

    fun setOnOrderSelectionFunc(func: (Order, Int) -> Unit) {
        onOrderSelection = func
    }

    override fun onBindItemViewHolder(holder: VH, position: Int, type: Int) {
        val order = items[position]
        holder.bind(order)
        // The listener is set on each bind, so taps on a recycled row report its current order.
        holder.itemView.setOnClickListener { onOrderSelection?.invoke(order, position) }
    }

    override fun layoutId(type: Int): Int = R.layout.item_text_arrow_card

    override fun viewHolder(view: View, type: Int): VH = VH(view)

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(order: Order) {
            // The order_number string is formatted with referenceNo, so an order "ORD-1" gets a
            // title built from that string.
            itemView.findViewById<TextView>(R.id.tvTitle).text =
                itemView.context.getString(R.string.order_number, order.referenceNo)
        }
    }
}
