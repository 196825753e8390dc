/*
 * Supplies one slide for an image slider by inflating the slider's default slide layout and
 * applying a caller-chosen scale type and background color to its image. It then hands the view
 * and image to the parent class's binding step before returning the view.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bravevo.ecom.R
import com.mbh.glideslider.SliderTypes.DefaultSliderView

class ImageSlideView(context: Context?,
                     val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
                     val backgroundColor: Int = Color.WHITE) : DefaultSliderView(context) {

    override fun getView(): View {
        val v  = LayoutInflater.from(context).inflate(R.layout.render_type_default, null)
        val image: AppCompatImageView = v.findViewById(R.id.glide_slider_image)
        image.scaleType = scaleType
        image.setBackgroundColor(backgroundColor)
        // The image is fully configured before the parent's binding step receives it.
        bindEventAndShow(v, image)
        return v
    }
}
