/*
 * Shows each applicable discount of a product as one text row, coloured dark blue when it has a
 * promotion and black otherwise.
 */
package com.bravevo.ecom.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.getColorCompat
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_applicable_campaign.view.*

class ApplicableCampaignAdapter : HFRAdapter<Product.ApplicableDiscount, ApplicableCampaignAdapter.ApplicableDiscountsVH>() {

    override fun onBindItemViewHolder(viewHolder: ApplicableDiscountsVH?, position: Int, type: Int) {
        viewHolder?.bind(getItem(position))
    }

    override fun viewHolder(v: View?, type: Int): ApplicableDiscountsVH {
        return ApplicableDiscountsVH(v)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_applicable_campaign
    }

    // The view passed in must not be null; a null view throws when the holder is constructed.
    class ApplicableDiscountsVH(view: View?) : RecyclerView.ViewHolder(view!!) {

        fun bind(applicableDiscount: Product.ApplicableDiscount) {
            with(itemView) {
                tv_campaignName.text = applicableDiscount.name ?: ""
                // hasPromotion is nullable, so null counts as no promotion and gives black; a null
                // name shows as empty text.
                tv_campaignName.setTextColor(
                    context.getColorCompat(if (applicableDiscount.hasPromotion == true) R.color.dark_blue else R.color.black)
                )
            }
        }
    }

    override fun onCreateItemFillWidth(): Boolean {
        return false
    }
}
