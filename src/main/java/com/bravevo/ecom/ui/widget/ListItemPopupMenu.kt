/*
 * A popup offering edit and delete actions for one list item, keeping the item id and list
 * position given at construction. The constructor inflates the menu layout, makes the window wrap
 * its content, take focus and close on outside touches, and binds the two buttons. Callers
 * register listeners through chainable setters and then show the popup on an anchor. On Lollipop
 * and later, the content opens with a circular reveal centered on the anchor. A button click
 * forwards the id and position to its listener and closes the popup.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewAnimationUtils

import butterknife.ButterKnife
import butterknife.OnClick

import com.bravevo.ecom.R

class ListItemPopupMenu(context: Context?, itemId: String, position: Int) : RelativePopupWindow() {

    private var mOnListItemPopupMenuEditClicked: OnListItemPopupMenuEditClicked? = null
    private var mOnListItemPopupMenuDeleteClicked: OnListItemPopupMenuDeleteClicked? = null
    /**
     * Holds -1 until the constructor stores the position passed in.
     */
    private var itemListPosition: Int = -1
    private val itemId: String

    interface OnListItemPopupMenuEditClicked { fun onListItemPopupMenuEdit(itemId: String, position: Int) }

    interface OnListItemPopupMenuDeleteClicked { fun onListItemPopupMenuDelete(itemId: String, position: Int) }

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.popup_menu_list_item_editdelete, null)
        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        ButterKnife.bind(this, rootView)

        this.itemId = itemId
        itemListPosition = position
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnListItemPopupMenuEditClicked(onListItemPopupMenuEditClicked: OnListItemPopupMenuEditClicked?): ListItemPopupMenu {
        mOnListItemPopupMenuEditClicked = onListItemPopupMenuEditClicked
        return this
    }

    fun setOnListItemPopupMenuDeleteClicked(onListItemPopupMenuDeleteClicked: OnListItemPopupMenuDeleteClicked?): ListItemPopupMenu {
        mOnListItemPopupMenuDeleteClicked = onListItemPopupMenuDeleteClicked
        return this
    }

    @OnClick(R.id.pafEdit)
    fun onShoppingListEditClicked() {
        // Without a registered listener, the click does nothing and the popup stays open.
        if (mOnListItemPopupMenuEditClicked != null) {
            mOnListItemPopupMenuEditClicked!!.onListItemPopupMenuEdit(itemId, itemListPosition)
            dismiss()
        }
    }

    @OnClick(R.id.pafDelete)
    fun onShoppingListDeleteClicked() {
        if (mOnListItemPopupMenuDeleteClicked != null) {
            mOnListItemPopupMenuDeleteClicked!!.onListItemPopupMenuDelete(itemId, itemListPosition)
            dismiss()
        }
    }


    override fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, x: Int, y: Int) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) circularReveal(anchor)
    }

    private fun circularReveal(anchor: View) {
        val finalContentView = contentView
        // The reveal is posted so it runs after the content has been laid out and placed on
        // screen, when its location can be read.
        finalContentView.post(object : Runnable {
            override fun run() {
                var l = IntArray(2)
                finalContentView.getLocationOnScreen(l)
                val finalX = l[0]
                val finalY = l[1]

                l = IntArray(2)
                anchor.getLocationOnScreen(l)
                // The reveal center is the anchor's center in the content view's coordinates. For
                // example, content at screen (100,400) and a 40x40 anchor at (300,380) give
                // (300-100+20, 380-400+20) = (220,0).
                val x = l[0] - finalX + anchor.width / 2
                val y = l[1] - finalY + anchor.height / 2

                finalContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                // The radius reaches the corner farthest from the center. With 300x200 content and
                // center (220,0), it is hypot(max(220,80), max(0,200)) = hypot(220,200), about
                // 297.
                val radius = Math.hypot(Math.max(x, finalContentView.measuredWidth - x).toDouble(),
                        Math.max(y, finalContentView.measuredHeight - y).toDouble()).toFloat()

                val anim = ViewAnimationUtils.createCircularReveal(finalContentView, x, y, 0f, radius)
                anim.duration = 200
                anim.start()
            }
        })
    }
}
