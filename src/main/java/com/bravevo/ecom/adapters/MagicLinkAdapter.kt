/*
 * Lists MagicLink items as item_magic_link rows. Each row's holder loads the link's image into a
 * bound ImageView through ImageLoader, passing ic_category_item as the drawable argument.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.utils.ImageLoader
import com.mbh.hfradapter.ParallaxHFRAdapter

class MagicLinkAdapter : ParallaxHFRAdapter<MagicLink, MagicLinkAdapter.MagicLinkVH>() {

    override fun onBindItemViewHolder(magicLinkVH: MagicLinkVH, position: Int, type: Int) {
        // The item is fetched with getItem at the adapter position and handed straight to the
        // holder's bind.
        magicLinkVH.bind(this.getItem(position))
    }

    override fun viewHolder(view: View, type: Int): MagicLinkVH {
        return MagicLinkVH(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_magic_link
    }

    class MagicLinkVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This id comes from the com.bravevo.heybegross R class, which MagicLinkVH_ViewBinding
         * also uses.
         */
        @BindView(com.bravevo.heybegross.R.id.iv_image)
        var iv_image: ImageView? = null

        init {
            // Binding in init sets iv_image before any bind call. bind dereferences it with !!, so
            // it throws if the field is null.
            ButterKnife.bind(this, itemView)
        }

        fun bind(magicLink: MagicLink) {
            ImageLoader.loadImage(iv_image!!.context, iv_image!!, magicLink.image, R.drawable.ic_category_item)
        }
    }

    interface GenericMagicLinkListener<VH> {
        fun onMagicLinkClicked(magicLink: MagicLink?)
    }
}
