package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * The answer of Shops/PaymentProviders.
 */
data class PaymentData(
    @SerializedName("paymentProviders") var paymentProviders: List<PaymentProviders>? = null
)
