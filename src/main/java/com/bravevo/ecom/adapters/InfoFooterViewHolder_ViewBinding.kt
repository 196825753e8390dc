/*
 * Looks up the footer holder's optional version TextView by id when constructed, and clears it
 * again on unbind, so the holder's tv_appVersion field is set only between construction and
 * unbind.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.bravevo.ecom.R

/**
 * ViewBinding for InfoFooterViewHolder
 */
class `InfoHeaderFooterARVAdapterWrapper$InfoFooterViewHolder_ViewBinding`(private var target: InfoHeaderFooterARVAdapterWrapper.InfoFooterViewHolder?, view: View) :
        Unbinder {

    override fun unbind() {
        // A second unbind finds target already null and throws instead of silently doing nothing.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        target.let {
            it.tv_appVersion = null
        }

        this.target = null
    }

    init {
        target!!.tv_appVersion = Utils.findOptionalViewAsType(view, R.id.tv_appVersion,
                "field 'tv_appVersion'", TextView::class.java)
    }
}
