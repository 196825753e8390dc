/*
 * Binds each Order to a row of item_eorder in a list backed by HFRAdapter. The adapter supplies
 * the layout, creates an EOrderVH for each row and hands it the item at that position. The holder
 * then fills the date, status, reference number, total and payment views, using
 * SpannableStringUtils to colour each label phrase black.
 */
package com.bravevo.ecom.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.base.BaseDataVH
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.utils.DateUtils
import com.bravevo.ecom.utils.MathUtils
import com.bravevo.ecom.utils.SpannableStringUtils
import com.mbh.hfradapter.HFRAdapter

class EOrderAdapter(context: Context) : HFRAdapter<Order, EOrderAdapter.EOrderVH>() {

    inner class EOrderVH(itemView: View) : BaseDataVH<Order>(itemView) {
        override fun bind(order: Order) {
            val context = itemView.context

            // The delivery date is parsed as a server date with a time zone and then reformatted.
            // Any exception is printed and the date view keeps its previous text, while the rest
            // of the row is still bound.
            try {
                val string =
                    context.getString(
                        R.string.formatted_order_date_2lines,
                        DateUtils.serverFormattedDate(DateUtils.fromServerFormattedDateTimeZone(order.deliveryDate))
                    )
                // Only the first line of the two-line string, the part before the line break, is
                // coloured black.
                itemView.findViewById<TextView>(R.id.tvOrderDate).text = SpannableStringUtils.colorizePhraseInText(string,
                    string.split("\n").first(), Color.BLACK)
            }catch (e:Exception){
                e.printStackTrace()
            }

            val totalString = context.getString(R.string.total)
            val payment_type = context.getString(R.string.payment_type)
            val order_id = context.getString(R.string.order_id)

            itemView.findViewById<TextView>(R.id.tvStatus).apply {
                text = SpannableStringUtils.colorizePhraseInText(order.status, order.status, Color.BLACK)
                bold()
            }

            itemView.findViewById<TextView>(R.id.tvOrderNumber).text = SpannableStringUtils.colorizePhraseInText("$order_id ${order.referenceNo}", order_id, Color.BLACK)
            // A null total is shown as the formatted price of 0.0.
            itemView.findViewById<TextView>(R.id.tvOrderTotal).text = SpannableStringUtils.colorizePhraseInText(
                "$totalString\n${MathUtils.getFormattedPrice(order.total?.toFloat() ?: 0.0f)}",
                totalString, Color.BLACK)

            itemView.findViewById<TextView>(R.id.tvOrderPayment).text = SpannableStringUtils.colorizePhraseInText(
                "$payment_type\n${order.paymentMethod}",
                payment_type, Color.BLACK)

            itemView.findViewById<TextView>(R.id.tv_detail).bold()
        }
    }

    /**
     * Passes progress_view to setLoadingView once, when the adapter is constructed.
     */
    init {
        setLoadingView(context, R.layout.progress_view)
    }

    override fun onBindItemViewHolder(vh: EOrderVH, position: Int, type: Int) {
        vh.bind(getItem(position))
    }

    override fun viewHolder(view: View, type: Int): EOrderVH {
        return EOrderVH(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_eorder
    }
}
