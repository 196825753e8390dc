package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

/**
 * The customer's note on the whole cart.
 */
data class CartMessageRequest(
    @SerializedName("customerNote") val customerNote: String?
)
