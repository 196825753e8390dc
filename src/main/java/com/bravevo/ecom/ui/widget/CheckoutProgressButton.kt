/*
 * Checkout step button built from an inflated layout whose text, background and icon views are
 * cached in init. title and icon read and write those views directly, and XML attributes cpb_title
 * and cpb_icon go through the same setters. Setting isSelected recolours the background tint and
 * text together. init runs from every constructor and must finish before any property is used.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bravevo.ecom.App
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.extension.tint

class CheckoutProgressButton : LinearLayout {

    /**
     * lateinit because the views exist only after inflation in init; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tv_buttonText: TextView
    private lateinit var iv_background: ImageView
    private lateinit var iv_icon: ImageView

    /**
     * Setting null clears the text, and the getter then returns an empty string.
     */
    var title: String?
        get() = tv_buttonText.text.toString()
        set(value) {
            tv_buttonText.text = value
        }

    var icon: Drawable?
        get() = iv_icon.drawable
        set(value) {
            iv_icon.setImageDrawable(value)
        }

    var isSelected: Boolean?
        get() = null
        set(value) {
            if(value!!){
                // The highlight colour depends on App.IsYunusFlavor, checkout_red when set and
                // green otherwise; background and text always share one colour.
                if(App.IsYunusFlavor){
                    iv_background.tint(resources.getColor(R.color.checkout_red))
                    tv_buttonText.setTextColor(resources.getColor(R.color.checkout_red))
                }else{
                    iv_background.tint(resources.getColor(R.color.green))
                    tv_buttonText.setTextColor(resources.getColor(R.color.green))
                }
            }else{
                iv_background.tint(resources.getColor(R.color.dark_grey))
                tv_buttonText.setTextColor(resources.getColor(R.color.dark_grey))
            }
        }

    constructor(context: Context) : super(context){
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(attrs,0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        init(attrs,defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int){
        val view = LayoutInflater.from(context).inflate(R.layout.v_checkout_progress_button, this, true)

        // The views are looked up before the attributes are read, because the title and icon
        // setters write into them.
        tv_buttonText = view.findViewById(R.id.tv_buttonText)
        iv_background = view.findViewById(R.id.iv_background)
        iv_icon = view.findViewById(R.id.iv_icon)

        val array = context.obtainStyledAttributes(attrs, R.styleable.CheckoutProgressButton, defStyle, 0)

        // A missing attribute yields null, which leaves the text empty or the icon cleared.
        title = array.getString(R.styleable.CheckoutProgressButton_cpb_title)
        icon = array.getDrawable(R.styleable.CheckoutProgressButton_cpb_icon)

        array.recycle()
    }
}
