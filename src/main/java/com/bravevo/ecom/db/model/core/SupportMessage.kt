package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName

/**
 * A message to support under a headline, about an order when orderReference is set.
 */
data class SupportMessage(
    @field:SerializedName("headlineId")
    val headlineId: String?,
    @field:SerializedName("message")
    val message: String,
    @field:SerializedName("orderReference")
    val orderReference: String?,
    @field:SerializedName("headlineIndex")
    val headlineIndex: Int
)
