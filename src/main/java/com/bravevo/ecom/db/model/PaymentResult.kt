package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * The answer of a payment: the order it made, or the 3-D Secure page to show first.
 */
data class PaymentResult(
    @SerializedName("orderId") var orderId: String? = null,
    @SerializedName("html") var html: String? = null
)
