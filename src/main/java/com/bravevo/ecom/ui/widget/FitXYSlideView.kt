/*
 * Slider page built on the default slider layout, with its image set to FIT_XY before binding.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bravevo.ecom.R
import com.mbh.glideslider.SliderTypes.DefaultSliderView

/**
 * Slider page whose image is stretched to fill the whole page.
 */
class FitXYSlideView(context: Context?) : DefaultSliderView(context) {

    /**
     * Inflated without a parent, then passed with its image to the base class's bindEventAndShow.
     */
    override fun getView(): View {
        val v = LayoutInflater.from(context).inflate(R.layout.render_type_default, null)
        val image: AppCompatImageView = v.findViewById(R.id.glide_slider_image)
        image.scaleType = ImageView.ScaleType.FIT_XY
        bindEventAndShow(v, image)
        return v
    }
}
