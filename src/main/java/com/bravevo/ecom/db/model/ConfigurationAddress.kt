package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model holding address labels and a maximum depth value.
 */
data class ConfigurationAddress(
    @SerializedName("labels")
    val labels: List<Label>?,
    @SerializedName("maxDepth")
    val maxDepth: Int?
)
