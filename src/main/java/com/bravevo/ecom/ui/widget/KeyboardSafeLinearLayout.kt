/*
 * A linear layout that can close the soft keyboard whenever it is touched. activateKeyboardHandler
 * installs a touch listener tied to an activity, and deactivateKeyboardHandler clears it. The
 * layout holds a single touch listener, so activating again replaces the previous handler.
 */
package com.bravevo.ecom.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

class KeyboardSafeLinearLayout : LinearLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun activateKeyboardHandler(activity: Activity){
        this.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        hideSoftKeyboard(activity)
                    }
                }
                // Returning false leaves the touch unconsumed, so the layout's own touch handling
                // still runs.
                return false
            }
        })
    }

    fun deactivateKeyboardHandler(){
        this.setOnTouchListener(null)
    }

    private fun hideSoftKeyboard(activity: Activity) {
        try {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // Hiding the keyboard needs a window token, which is taken from the focused view. With
            // nothing focused, the call is skipped.
            if (activity.currentFocus != null) inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
        } catch (e: Exception) {
            // Failures are printed and swallowed so that a touch does not crash the screen.
            e.printStackTrace()
        }
    }
}
