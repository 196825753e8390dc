/*
 * Text view whose badgeNumber setter writes the number as text and switches visibility; setNumber
 * and clear both go through that setter.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * Badge showing a count (e.g. the cart's products); it is hidden while the count is 0.
 */
class MBBadgeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var badgeNumber: Int = 0
        set(value) {
            field = value
            text = value.toString()
            // Zero and negative numbers hide the view and free its layout space.
            visibility = if (value > 0) VISIBLE else GONE
        }

    fun setNumber(number: Int) {
        badgeNumber = number
    }

    fun clear() {
        badgeNumber = 0
    }
}
