/*
 * A composite button that shows an image above an optional label, built by inflating a layout into
 * itself and binding its image, text and click container with ButterKnife. Every constructor runs
 * the same inflate-and-bind step, so the bound views exist before any setter is called.
 * setImagedText is the one-call setup: it sets the image, then the text, then the click listener.
 * The text step also resizes the image when the label's parent is a LinearLayout.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import butterknife.BindView
import butterknife.ButterKnife

import com.bravevo.ecom.R

class ImagedButton : RelativeLayout {

    /**
     * ButterKnife.bind in init fills these fields. The setters dereference them with !!, so they
     * throw if the inflated layout lacks these ids.
     */
    @BindView(R.id.tv_imagedText) @JvmField var mTextView: TextView? = null
    @BindView(R.id.iv_imagedImage) @JvmField var mImageView: ImageView? = null
    @BindView(R.id.v_imagedContainer) @JvmField var v_imagedContainer: View? = null

    constructor(context: Context) : super(context){
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }


    private fun init(context: Context, attrs: AttributeSet?){
        val inflater = LayoutInflater.from(context)
        // attachToRoot=true places the inflated layout inside this RelativeLayout, and the
        // returned view is this layout itself, which is what gets bound.
        val view = inflater.inflate(R.layout.view_imaged_button, this, true)
        ButterKnife.bind(this, view)
    }

    fun setImage(@DrawableRes drawableRes: Int){
        mImageView!!.setImageResource(drawableRes)
    }

    fun setText(@StringRes stringRes: Int){
        // The image's layout parameters are replaced with LinearLayout ones only when the label's
        // parent is a LinearLayout.
        val isParentLinearLayout = mTextView!!.parent is LinearLayout
        // A resource id of 0 means there is no label. The image then fills its parent, inset by
        // the same margin on all four sides, and the text is set to GONE so it takes no space.
        if(stringRes == 0){
            if(isParentLinearLayout){
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                val margin = resources.getDimensionPixelSize(R.dimen.main_bottom_menu_no_text_margin)
                lp.setMargins(margin, margin, margin, margin)
                mImageView!!.layoutParams = lp
                mImageView!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            mTextView!!.visibility = View.GONE
        } else {
            mTextView!!.setText(stringRes)
            if(isParentLinearLayout){
                // With a label, the image height is fixed to the menu image dimension, and a
                // bottom margin separates the image from the text.
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.main_bottom_menu_image_width))
                lp.setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.main_bottom_menu_margin_bottom))
                mImageView!!.layoutParams = lp
                mImageView!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            mTextView!!.visibility = View.VISIBLE
        }
    }

    fun setTypeFace(typeFace: Typeface?){
        // A null typeface leaves the current typeface unchanged instead of resetting it.
        if(typeFace == null) return
        mTextView!!.typeface = typeFace
    }

    fun setOnClickingListener(onClickListener: OnClickListener?) {
        // Clicks are attached to the inflated container view, not to this layout.
        v_imagedContainer!!.setOnClickListener(onClickListener)
    }

    fun setImagedText(@DrawableRes drawableRes: Int, @StringRes stringRes: Int, onClickListener: OnClickListener?){
        setImage(drawableRes)
        setText(stringRes)
        setOnClickingListener(onClickListener)
    }
}
