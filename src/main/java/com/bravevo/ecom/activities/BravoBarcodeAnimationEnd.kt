/*
 * Callback created by BravoBarcodeClickListener and passed to MainActivity.toggleBottomBravoMenu,
 * which decides when to run doIt.
 */
package com.bravevo.ecom.activities

import android.view.View

import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

class BravoBarcodeAnimationEnd internal constructor(
        private val clickListener: BravoBarcodeClickListener,
        private val view: View
) : IDoOnEndOfWholeAnimation {

    override fun doIt() {
        // Reaches the activity through the listener that created this object.
        clickListener.activity.onBarcodeClicked(view)
    }
}
