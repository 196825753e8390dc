/*
 * Binds Product items into fixed-width cards showing the cover image, the bold current price and,
 * only when it differs, a struck-through earlier price. The width is set from the screen width on
 * every bind, so about three cards fit across the screen.
 */
package com.bravevo.ecom.adapters

import android.graphics.Paint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.ui.extension.screenWidthPixel
import com.bravevo.ecom.ui.extension.setWidth
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_cart_recommended_products.view.*

class RecommendedProductsAdapter: HFRAdapter<Product, RecommendedProductsAdapter.VH>() {

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: Product) {
            // Uses integer division; on a 1080 px screen this is 1080/3 − 1080/35 = 360 − 30 = 330
            // px.
            itemView.setWidth(screenWidthPixel/3 - screenWidthPixel/35)

            itemView.iv_productImage.loadImage(product.coverImage, R.drawable.ic_category_item)

            itemView.tv_currentPrice.text = "${product.price}₺"

            itemView.tv_currentPrice.bold()

            // Compares the two prices; equal prices mean there is no discount to show.
            if(product.priceWithoutReduction != product.price) {
                itemView.tv_priceWithoutDiscount.visibility = View.VISIBLE
                itemView.tv_priceWithoutDiscount.text = "${product.priceWithoutReduction}₺"

                // The OR keeps the view's existing paint flags and only adds the strike-through.
                itemView.tv_priceWithoutDiscount.paintFlags =
                    itemView.tv_priceWithoutDiscount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }else{
                // INVISIBLE still keeps the view's space, so cards with and without a discount
                // keep the same layout.
                itemView.tv_priceWithoutDiscount.visibility = View.INVISIBLE
            }
        }
    }

    override fun onBindItemViewHolder(viewHolder: VH?, position: Int, type: Int) {
        val product = items[position]
        viewHolder?.bind(product)
    }

    override fun viewHolder(view: View?, type: Int): VH =  VH(view!!)

    override fun layoutId(type: Int) = R.layout.item_cart_recommended_products

}
