/*
 * Carries a brand's id, image and name from JSON; its three flags are transient, so they stay
 * local because Gson skips transient fields by default.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

public data class Brand(
    @SerializedName("id")
    val id: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("name")
    val name: String?,

    @Transient
    var isSelected: Boolean = false,
    @Transient
    var isCampaign: Boolean = false,
    @Transient
    var isDiscount: Boolean = false
)
