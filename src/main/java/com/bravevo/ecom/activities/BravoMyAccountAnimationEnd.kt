/*
 * Callback created by BravoMyAccountClickListener and passed to
 * MainActivity.toggleBottomBravoMenu, which decides when to run doIt.
 */
package com.bravevo.ecom.activities

import android.view.View

import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

class BravoMyAccountAnimationEnd internal constructor(
        private val clickListener: BravoMyAccountClickListener,
        private val view: View
) : IDoOnEndOfWholeAnimation {

    override fun doIt() {
        // Reaches the activity through the listener that created this object.
        clickListener.activity.onMyAccountClicked(view)
    }
}
