/*
 * A ViewPager whose height follows its pages, so it can be used with wrap_content. It measures in
 * two passes: the second pass uses a height taken from its children, and the width spec is passed
 * through unchanged.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import timber.log.Timber

class WrapContentHeightViewPager : ViewPager {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    // Measures every child without a height limit and uses the tallest one
    // as the exact height of the pager.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            // The first pass lets ViewPager measure with the incoming spec before the children are
            // measured again below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            var maxChildHeight = 0
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val h = view.measuredHeight
                if (h > maxChildHeight) {
                    maxChildHeight = h
                }
            }
            val heightSpec = View.MeasureSpec.makeMeasureSpec(maxChildHeight, View.MeasureSpec.EXACTLY)
            // Children measuring 200 and 350 px give an exact height spec of 350 px for the second
            // pass.
            super.onMeasure(widthMeasureSpec, heightSpec)
        } catch (e: Exception) {
            // Any exception from either pass is logged and not rethrown.
            Timber.e(e)
        }
    }
}
