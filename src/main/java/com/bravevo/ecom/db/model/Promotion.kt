/*
 * Gson model of a shop promotion: id, title, short and full description, and image URLs, all
 * nullable and null by default.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class Promotion(
    @SerializedName("id") var id: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("shortDescription") var shortDescription: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("images") var images: List<String>? = null
)
