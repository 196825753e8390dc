/*
 * On each click, wraps the clicked view in an AykilicContactUsAnimationEnd and asks MainActivity
 * to toggle the bottom menu.
 */
package com.bravevo.ecom.activities

import android.view.View

internal class AykilicContactUsClickListener internal constructor(internal val activity: MainActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.toggleBottomAykilicMenu(AykilicContactUsAnimationEnd(this, view))
    }
}
