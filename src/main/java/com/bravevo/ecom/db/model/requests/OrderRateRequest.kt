package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

/**
 * rate is the number of stars, 0 when the rating takes none.
 */
data class OrderRateRequest(
    @SerializedName("ratingId") val ratingId: String?,
    @SerializedName("rate") val rate: Int,
    @SerializedName("comment") val comment: String
)
