/*
 * A view pager whose user paging can be switched off through swipeLocked. While locked, touch
 * handling and interception report the event as not consumed, horizontal scroll checks report no
 * room to scroll, and key paging is ignored. This class does not block page changes made from
 * code.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class LockableViewPager : ViewPager {

    var swipeLocked: Boolean = false
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent): Boolean = if (!swipeLocked) super.onTouchEvent(ev) else false
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = if (!swipeLocked) super.onInterceptTouchEvent(ev) else false
    override fun canScrollHorizontally(direction: Int): Boolean = if (!swipeLocked) super.canScrollHorizontally(direction) else false
    override fun executeKeyEvent(event: KeyEvent): Boolean = if (!swipeLocked) super.executeKeyEvent(event) else false
}
