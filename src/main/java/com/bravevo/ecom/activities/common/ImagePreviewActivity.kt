/*
 * Shows a list of image URLs full screen in a swipeable slider of zoomable pages. On Lollipop and
 * up it animates in from the product image that opened it, as a shared element. start puts the
 * URLs into the intent and names the transition after the first URL. initUI gives the slider that
 * same name and holds the enter animation until the slider is about to draw. A missing or empty
 * URL list closes the screen at once. The close button and back both leave through onBackPressed.
 */
package com.bravevo.ecom.activities.common

import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import butterknife.OnClick
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.ui.widget.ZoomingSliderView
import com.bravevo.ecom.utils.AndroidVersionUtils
import com.mbh.glideslider.SliderLayout
import com.mbh.glideslider.SliderTypes.BaseSliderView
import kotlinx.android.synthetic.main.activity_image_preview.*

class ImagePreviewActivity : BaseActivity(), BaseSliderView.OnSliderClickListener {

    // Starts empty and is replaced by the URLs from the intent in initUI.
    var array_images : Array<String> = arrayOf()

    override fun firstInOnCreate(savedInstanceState: Bundle?) {
        super.firstInOnCreate(savedInstanceState)

        // Content transitions are a window feature, and requestFeature has to come before the
        // content view is set, so this cannot wait for initUI.
        if (AndroidVersionUtils.supportLollipop()) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_image_preview
    }

    override fun initUI() {
        super.initUI()

        if (intent.hasExtra(KEY_IMAGES)) {
            array_images = intent.getStringArrayExtra(KEY_IMAGES)

            // An empty array has nothing to show, so the screen closes instead of showing an empty
            // slider.
            if (array_images.isEmpty()) {
                onBackPressed()
                return
            }

            if (AndroidVersionUtils.supportLollipop()) {
                // This name must equal the one start passed to makeSceneTransitionAnimation, the
                // first URL, or the shared element will not pair up.
                slider_layout.transitionName = array_images.firstOrNull() ?: ""
            }

            slider_layout.setPresetTransformer(SliderLayout.Transformer.Default)
            slider_layout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)

            for (imageUrl in array_images) {
                val sliderView = ZoomingSliderView(context)
                val bundle = Bundle()
                // Each page gets its own empty bundle and reports clicks to onSliderClick, which
                // does nothing.
                sliderView.image(imageUrl).setOnSliderClickListener(this).bundle(bundle)
                slider_layout.addSlider(sliderView)
            }

            // Auto-cycling is stopped so the pages change only when the user swipes.
            slider_layout.stopAutoCycle()

            if (AndroidVersionUtils.supportLollipop()) {
                // The enter animation is held until the slider is about to draw its first frame.
                // The listener removes itself so it runs once, and returning true lets that frame
                // draw.
                supportPostponeEnterTransition()
                slider_layout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        slider_layout.viewTreeObserver.removeOnPreDrawListener(this)
                        supportStartPostponedEnterTransition()
                        return true
                    }
                })
            }

        } else {
            onBackPressed()
        }
    }

    @OnClick(R.id.imageView_close)
    internal fun closeClicked() {
        onBackPressed()
    }

    override fun onSliderClick(slider: BaseSliderView) {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // On Lollipop and up, the close also runs the shared-element return animation.
        if (AndroidVersionUtils.supportLollipop()) {
            supportFinishAfterTransition()
        }
    }

    companion object {
        private const val KEY_IMAGES = "images"

        @JvmStatic
        fun start(context: AppCompatActivity, imagesUrls: Array<String>, productImage: ImageView) {
            if (AndroidVersionUtils.supportLollipop()) {
                val intent = Intent(context, ImagePreviewActivity::class.java).apply {
                    putExtra(KEY_IMAGES, imagesUrls)
                }
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        context,
                        productImage,
                        if (imagesUrls.isNotEmpty()) imagesUrls.first() else ""
                )
                context.startActivity(intent, options.toBundle())
            } else {
                val intent = Intent(context, ImagePreviewActivity::class.java).apply {
                    putExtra(KEY_IMAGES, imagesUrls)
                }
                context.startActivity(intent)
            }
        }
    }
}
