package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * One rateable aspect of an order: it takes stars when hasRating, a comment when hasComment.
 */
data class Rating(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("hasRating") var hasRating: Boolean = false,
    @SerializedName("hasComment") var hasComment: Boolean = false
)
