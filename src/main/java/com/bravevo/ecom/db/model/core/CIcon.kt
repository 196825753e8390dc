/*
 * Describes one icon ad by its location, image URL, CTarget and MagicLink, on top of the ad fields
 * inherited from CBaseAd.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName
import com.bravevo.ecom.db.model.MagicLink

data class CIcon(

        @field:SerializedName("location")
        val location: Int?,

        @field:SerializedName("imageUrl")
        val imageUrl: String?,

        @field:SerializedName("target")
        val target: CTarget?,

        @field:SerializedName("magicLink")
        val magicLink: MagicLink?

) : CBaseAd()
