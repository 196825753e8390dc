package com.bravevo.ecom.db.model.infoexpandablelist

import androidx.annotation.DrawableRes

/**
 * A row of the info screen; id tells the listener which row was tapped.
 */
class InfoItem(
    val id: Int,
    val title: String,
    @DrawableRes val imageId: Int,
    val itemClickListener: InfoItemClickListener?
) {
    interface InfoItemClickListener {
        fun onInfoItemClicked(item: InfoItem?)
    }
}
