/*
 * Binds Promotion items into rows showing a cover image, a bold title and a short description.
 */
package com.bravevo.ecom.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Promotion
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.utils.ImageLoader
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_promotion.view.*

class PromotionAdapter : HFRAdapter<Promotion, PromotionAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(promotion: Promotion?) {
            // A null promotion throws here. Only the first image is loaded, and none is loaded
            // when the list is missing or empty.
            if(promotion!!.images?.isNotEmpty() == true) {
                ImageLoader.loadImage(
                    itemView.context,
                    itemView.iv_promotionImage,
                    promotion.images!![0]
                )
            }
            // The title and description are set on every bind, so a recycled row never keeps the
            // previous item's text, unlike the image, which is skipped when there are no images.
            itemView.tv_itemPromotionTitle!!.text = promotion.title
            itemView.tv_itemPromotionDescription!!.text = promotion.shortDescription

            itemView.tv_itemPromotionTitle!!.bold()
        }
    }

    override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
        vh?.bind(items[position])
    }

    // The base adapter is expected to pass a non-null view; a null one throws here.
    override fun viewHolder(view: View?, type: Int): VH = PromotionAdapter.VH(view!!)

    override fun layoutId(type: Int): Int = R.layout.item_promotion

}
