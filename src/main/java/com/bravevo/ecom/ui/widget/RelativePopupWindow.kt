package com.bravevo.ecom.ui.widget

import android.view.View
import android.widget.PopupWindow

/**
 * PopupWindow placed relative to an anchor view: vertically and horizontally by the positions
 * below, then moved by (x, y) pixels.
 */
open class RelativePopupWindow : PopupWindow() {

    open fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, x: Int, y: Int) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val w = contentView.measuredWidth
        val h = contentView.measuredHeight
        // showAsDropDown measures offsets from the anchor's bottom-left corner.
        val xOff = x + when (horizPos) {
            LEFT -> -w
            RIGHT -> anchor.width
            ALIGN_LEFT -> 0
            ALIGN_RIGHT -> anchor.width - w
            else -> (anchor.width - w) / 2
        }
        val yOff = y + when (vertPos) {
            ABOVE -> -anchor.height - h
            BELOW -> 0
            ALIGN_TOP -> -anchor.height
            ALIGN_BOTTOM -> -h
            else -> -(anchor.height + h) / 2
        }
        showAsDropDown(anchor, xOff, yOff)
    }

    companion object {
        const val CENTER = 0
        const val ABOVE = 1
        const val BELOW = 2
        const val ALIGN_TOP = 3
        const val ALIGN_BOTTOM = 4
        const val LEFT = 1
        const val RIGHT = 2
        const val ALIGN_LEFT = 3
        const val ALIGN_RIGHT = 4
    }
}
