/*
 * Describes one slider ad by its location, priority, full-size and thumbnail image URLs and
 * MagicLink, alongside the inherited ad fields.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName
import com.bravevo.ecom.db.model.MagicLink

/**
 * Every property defaults to null, which gives a no-argument constructor.
 */
data class CSlider(

        @field:SerializedName("location")
        var location: Int? = null,

        @field:SerializedName("imageUrl")
        var imageUrl: String? = null,

        @field:SerializedName("thumbnailUrl")
        var thumbnailUrl: String? = null,

        @field:SerializedName("priority")
        var priority: Int? = null,

        @field:SerializedName("magicLink")
        var magicLink: MagicLink? = null

) : CBaseAd()
