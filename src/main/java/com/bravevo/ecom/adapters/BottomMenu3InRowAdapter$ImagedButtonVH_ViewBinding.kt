/*
 * Fills the three optional button fields of BottomMenu3InRowAdapter.ImagedButtonVH from the given
 * view when constructed, and nulls them again in unbind. Each lookup is optional, so an id absent
 * from the layout leaves its field null instead of failing. unbind works only once: it clears
 * target, so a second call throws IllegalStateException.
 */
package com.bravevo.ecom.adapters

import android.view.View

import butterknife.Unbinder
import butterknife.internal.Utils

import com.bravevo.ecom.R
import com.bravevo.ecom.ui.widget.ImagedButton

// Named as ButterKnife expects for the inner view holder, so it is found by reflection
class `BottomMenu3InRowAdapter$ImagedButtonVH_ViewBinding`(target: BottomMenu3InRowAdapter.ImagedButtonVH, view: View) : Unbinder {
    private var target: BottomMenu3InRowAdapter.ImagedButtonVH? = null

    init {
        this.target = target
        target.ib_first = Utils.findOptionalViewAsType(view, R.id.ib_first, "field 'ib_first'", ImagedButton::class.java)
        target.ib_second = Utils.findOptionalViewAsType(view, R.id.ib_second, "field 'ib_second'", ImagedButton::class.java)
        target.ib_third = Utils.findOptionalViewAsType(view, R.id.ib_third, "field 'ib_third'", ImagedButton::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        target.ib_first = null
        target.ib_second = null
        target.ib_third = null
        this.target = null
    }
}
