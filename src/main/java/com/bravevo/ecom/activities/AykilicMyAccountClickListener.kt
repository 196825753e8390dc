/*
 * On each click, wraps the clicked view in an AykilicMyAccountAnimationEnd and asks MainActivity
 * to toggle the bottom menu.
 */
package com.bravevo.ecom.activities

import android.view.View

internal class AykilicMyAccountClickListener internal constructor(internal val activity: MainActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.toggleBottomAykilicMenu(AykilicMyAccountAnimationEnd(this, view))
    }
}
