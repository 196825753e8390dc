/*
 * Binds each Product of an order to a row of item_eorderdetail_product, showing its name, its
 * cover image and a line with the amount and the line total. HFRAdapter supplies the item for each
 * position, and OrderDetailsVH writes it into the views.
 */
package com.bravevo.ecom.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.base.BaseDataVH
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.utils.MathUtils
import com.mbh.hfradapter.HFRAdapter

class EOrderDetailsAdapter(context: Context) :
    HFRAdapter<Product, EOrderDetailsAdapter.OrderDetailsVH>() {

    inner class OrderDetailsVH(itemView: View) : BaseDataVH<Product>(itemView) {
        override fun bind(product: Product) {
            // The line total is price times quantity, with a null price counted as 0. For example,
            // a price of 2.5 and a quantity of 4 give 10.0 before formatting.
            itemView.findViewById<TextView>(R.id.tvOrderProductTotal).text =
                "${MathUtils.getFormattedKiloAdetOnly(product)} - ${MathUtils.getFormattedPrice(
                    (product.price ?: 0.0f) * product.quantity)}"

            itemView.findViewById<TextView>(R.id.tvOrderProductName).text = product.name

            itemView.findViewById<ImageView>(R.id.ivOrderProductImage).loadImage(product.coverImage, R.drawable.ic_category_item)
        }
    }

    init {
        setLoadingView(context, R.layout.progress_view)
    }

    override fun onBindItemViewHolder(orderDetailsVH: OrderDetailsVH, position: Int, type: Int) {
        orderDetailsVH.bind(getItem(position))
    }

    override fun viewHolder(view: View, type: Int): OrderDetailsVH {
        return OrderDetailsVH(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_eorderdetail_product
    }
}
