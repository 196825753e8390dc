/*
 * NestedScrollView whose scrolling can be switched off at runtime through setScrollingEnabled.
 * While disabled it never intercepts touches and rejects ACTION_DOWN, so it never starts a gesture
 * of its own.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {

    private var mScrollable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The flag is checked per event, so a drag already in progress keeps going; only the next
     * gesture is affected.
     */
    fun setScrollingEnabled(enabled: Boolean) {
        mScrollable = enabled
    }

    val isScrollable: Boolean
        get() = mScrollable

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            // Only ACTION_DOWN is gated. Returning false for it stops the rest of that gesture
            // from being delivered here, so later actions pass straight to super.
            MotionEvent.ACTION_DOWN -> mScrollable && super.onTouchEvent(ev)
            else -> super.onTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With scrolling off this never intercepts, so children keep the whole gesture.
        return mScrollable && super.onInterceptTouchEvent(ev)
    }

}
