/*
 * On each click, wraps the clicked view in a BravoHelpAnimationEnd and asks MainActivity to toggle
 * the bottom menu.
 */
package com.bravevo.ecom.activities

import android.view.View

internal class BravoHelpClickListener internal constructor(internal val activity: MainActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.toggleBottomBravoMenu(BravoHelpAnimationEnd(this, view))
    }
}
