package com.bravevo.ecom.db.model

import android.view.View

/**
 * A home-menu button: drawable, label (0 for none) and what a tap does.
 */
class ImagedButtonItem(
    val imageRes: Int,
    val textRes: Int,
    val onClickListener: View.OnClickListener
)
