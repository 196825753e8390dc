/*
 * Describes a popup ad by an image URL and a MagicLink, plus the shared ad fields from CBaseAd.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName
import com.bravevo.ecom.db.model.MagicLink

data class CPopup(

        @field:SerializedName("imageUrl")
        val imageUrl: String?,

        @field:SerializedName("magicLink")
        val magicLink: MagicLink?

) : CBaseAd()
