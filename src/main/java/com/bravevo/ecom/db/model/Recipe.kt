package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * preparationTime is in minutes.
 */
data class Recipe(
    @SerializedName("id") var id: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("preparationTime") var preparationTime: Int? = null,
    @SerializedName("description") var description: String? = null
)
