/*
 * Describes one carousel ad by its location, priority, CTarget and MagicLink, on top of the ad
 * fields inherited from CBaseAd.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName
import com.bravevo.ecom.db.model.MagicLink

data class CCarousel(

        @field:SerializedName("location")
        val location: Int?,

        @field:SerializedName("priority")
        val priority: Int?,

        @field:SerializedName("target")
        val target: CTarget?,

        @field:SerializedName("magicLink")
        val magicLink: MagicLink?

) : CBaseAd()
