/*
 * Callback created by AykilicBarcodeClickListener and passed to
 * MainActivity.toggleBottomAykilicMenu, which decides when to run doIt.
 */
package com.bravevo.ecom.activities

import android.view.View

import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

class AykilicBarcodeAnimationEnd internal constructor(
        private val clickListener: AykilicBarcodeClickListener,
        private val view: View
) : IDoOnEndOfWholeAnimation {

    override fun doIt() {
        // Reaches the activity through the listener that created this object.
        clickListener.activity.onBarcodeClicked(view)
    }
}
