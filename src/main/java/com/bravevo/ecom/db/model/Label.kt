package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * The name of one address level (see CPlace.depth and label).
 */
data class Label(
    @SerializedName("depth") val depth: Int?,
    @SerializedName("label") val label: String?
)
