/*
 * Holds the fields shared by every ad type, which Gson fills from the matching JSON keys.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName

/**
 * Subclasses call this with no arguments, so these fields are set only by Gson, and the
 * subclasses' generated equals ignores them.
 */
open class CBaseAd(

        @field:SerializedName("id")
        val id: String? = null,

        @field:SerializedName("title")
        val title: String? = null,

        @field:SerializedName("version")
        val version: String? = null,

        @field:SerializedName("advertiser")
        val advertiser: String? = null,

        @field:SerializedName("brand")
        val brand: String? = null,

        @field:SerializedName("pageType")
        val pageType: Int? = null,

        @field:SerializedName("pageKey")
        val pageKey: String? = null
)
