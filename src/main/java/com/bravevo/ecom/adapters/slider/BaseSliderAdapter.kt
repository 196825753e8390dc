/*
 * Base slider adapter that binds CSlider items into holders that load each slider's image. It then
 * sizes the first child of every item view from the screen dimensions. Subclasses steer the sizing
 * through three open hooks whose 0.0 defaults turn it off. Items fill the width only under the
 * List slider theme.
 */
package com.bravevo.ecom.adapters.slider

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CSlider
import com.bravevo.ecom.ui.extension.getChildren
import com.bravevo.ecom.ui.extension.getScreenHeightPixel
import com.bravevo.ecom.ui.extension.getScreenWidthPixel
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.ui.extension.setHeight
import com.bravevo.ecom.ui.extension.setWidth
import com.mbh.hfradapter.ParallaxHFRAdapter

abstract class BaseSliderAdapter(private val sliderTheme: Int) : ParallaxHFRAdapter<CSlider, BaseSliderAdapter.VH>() {

    val currentTheme: Int
        get() = sliderTheme

    /**
     * Throws if the framework passes a null view.
     */
    override fun viewHolder(v: View?, type: Int) = VH(v!!)

    override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
        vh?.bind(items[position], sliderTheme)

        // Size the first child relative to the screen; a width-based size with a ratio wins over a height-based one
        (vh?.itemView as? ViewGroup)?.getChildren()?.firstOrNull()?.let {
            // Example: a 1080 px screen with a 0.5 fraction gives a width of 540 px. A ratio of
            // 0.6 then gives a height of 324 px, and the return skips the height branch. With a
            // zero ratio, control falls through, and the height branch may still set a height.
            if (suggestedItemWidthRelativeToScreen() > 0) {
                val width = (getScreenWidthPixel() * suggestedItemWidthRelativeToScreen()).toInt()
                it.setWidth(width)
                if (widthHeightRatio() > 0) {
                    it.setHeight((width * widthHeightRatio()).toInt())
                    return
                }
            }
            // Example: with height 400 px and ratio 0.5, the width becomes 800 px, because width
            // is height divided by the ratio.
            if (suggestedItemHeightRelativeToScreen() > 0) {
                val height = (getScreenHeightPixel() * suggestedItemHeightRelativeToScreen()).toInt()
                it.setHeight(height)
                if (widthHeightRatio() > 0) {
                    it.setWidth((height / widthHeightRatio()).toInt())
                }
            }
        }
    }

    override fun onCreateItemFillWidth(): Boolean {
        return sliderTheme == PremTheme.SliderItem.List
    }


    /**
     * A value of zero or below skips width sizing in onBindItemViewHolder.
     */
    open fun suggestedItemWidthRelativeToScreen() = 0.0

    open fun suggestedItemHeightRelativeToScreen() = 0.0

    /**
     * This is height divided by width. Zero or below means the other dimension is not derived.
     */
    open fun widthHeightRatio() = 0.0

    /**
     * Indexes items directly, so a position outside the list throws.
     */
    fun getSlider(position: Int): CSlider = items[position]

    class VH(view: View) : RecyclerView.ViewHolder(view) {

        var ivImage: ImageView = itemView.findViewById(R.id.ivImage)

        fun bind(slider: CSlider,
                 sliderTheme: Int) {
            ivImage.loadImage(slider.imageUrl, R.drawable.ic_category_item)
        }

    }
}
