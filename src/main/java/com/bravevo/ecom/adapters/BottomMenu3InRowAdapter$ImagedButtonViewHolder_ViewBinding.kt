/*
 * Binds the single optional v_imagedButton field of BottomMenu3InRowAdapter.ImagedButtonViewHolder
 * from the given view at construction and nulls it in unbind. A missing id leaves the field null,
 * and calling unbind a second time throws because target was cleared on the first call.
 */
package com.bravevo.ecom.adapters

import android.view.View

import butterknife.Unbinder
import butterknife.internal.Utils

import com.bravevo.ecom.R
import com.bravevo.ecom.ui.widget.ImagedButton

// Named as ButterKnife expects for the inner view holder, so it is found by reflection
class `BottomMenu3InRowAdapter$ImagedButtonViewHolder_ViewBinding`(target: BottomMenu3InRowAdapter.ImagedButtonViewHolder, view: View) : Unbinder {
    private var target: BottomMenu3InRowAdapter.ImagedButtonViewHolder? = null

    init {
        this.target = target
        target.v_imagedButton = Utils.findOptionalViewAsType(view, R.id.v_imagedButton, "field 'v_imagedButton'", ImagedButton::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        target.v_imagedButton = null
        this.target = null
    }
}
