/*
 * Finds the holder's optional iv_image view on construction, using the id from the
 * com.bravevo.heybegross R class, and nulls it on unbind. A second unbind throws because target is
 * already cleared.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.ImageView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.bravevo.heybegross.R

class `MagicLinkAdapter$MagicLinkVH_ViewBinding`(private var target: MagicLinkAdapter.MagicLinkVH?, view: View) :
        Unbinder {

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        target.let {
            it.iv_image = null
        }

        this.target = null
    }

    init {
        target!!.iv_image = Utils.findOptionalViewAsType(view, R.id.iv_image,
                "field 'iv_image'", ImageView::class.java)
    }
}
