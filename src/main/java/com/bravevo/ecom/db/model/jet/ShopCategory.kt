package com.bravevo.ecom.db.model.jet

import com.google.gson.annotations.SerializedName

/**
 * A shop type (App/ShopTypes).
 */
data class ShopCategory(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("image") val image: String?
)
