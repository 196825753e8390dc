package com.bravevo.ecom.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bravevo.ecom.R
import com.mbh.glideslider.SliderTypes.DefaultSliderView

/**
 * Slider page whose image can be pinched between its fitted size and four times that.
 */
class ZoomingSliderView(context: Context) : DefaultSliderView(context) {

    @SuppressLint("ClickableViewAccessibility")
    override fun getView(): View {
        val v = LayoutInflater.from(context).inflate(R.layout.render_type_default, null)
        val image: AppCompatImageView = v.findViewById(R.id.glide_slider_image)
        image.scaleType = ImageView.ScaleType.FIT_CENTER

        val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scale = (image.scaleX * detector.scaleFactor).coerceIn(1f, 4f)
                image.scaleX = scale
                image.scaleY = scale
                return true
            }
        })
        image.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            // While zoomed the image keeps the gesture, so the pager does not swipe away.
            image.scaleX > 1f
        }
        bindEventAndShow(v, image)
        return v
    }
}
