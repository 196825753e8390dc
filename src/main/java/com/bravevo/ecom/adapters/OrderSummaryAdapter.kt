/*
 * Lists the products of an order summary, each row showing name, quantity and subtotal. A loading
 * view from progress_view is set up when the adapter is built.
 */
package com.bravevo.ecom.adapters

import android.content.Context
import android.view.View
import android.widget.TextView

import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.base.BaseDataVH
import com.bravevo.ecom.db.model.Product
import com.mbh.hfradapter.HFRAdapter

/**
 * Adapter for listing the products of an order summary
 */
class OrderSummaryAdapter(context: Context) : HFRAdapter<Product,
        OrderSummaryAdapter.VH>() {

    init {
        setLoadingView(context, R.layout.progress_view)
    }

    override fun onBindItemViewHolder(vh: VH, position: Int, type: Int) {
        vh.bind(getItem(position))
    }

    override fun viewHolder(view: View, type: Int): VH {
        return VH(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_order_summary
    }

    inner class VH(itemView: View) : BaseDataVH<Product>(itemView) {

        /**
         * Bind product name, quantity and subtotal
         */
        override fun bind(product: Product) {

            itemView.apply {

                findViewById<TextView>(R.id.tv_brand).text = product.name
                // isKg must be non-null or this throws. Weighed products keep the decimal
                // quantity, such as 1.5 Kg. Counted ones truncate the fraction, so 2.7 becomes 2
                // Adet.
                if(product.isKg!!) {
                    findViewById<TextView>(R.id.tv_quantity).text = "${product.quantity} Kg"
                } else {
                    findViewById<TextView>(R.id.tv_quantity).text = "${product.quantity.toInt()} Adet"
                }
                // The subtotal is printed as is after the ₺ sign, with no rounding or locale
                // formatting.
                findViewById<TextView>(R.id.tv_price).text = "₺${product.subTotal}"
            }
        }
    }
}
