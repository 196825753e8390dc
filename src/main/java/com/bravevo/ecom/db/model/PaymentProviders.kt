package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class PaymentProviders(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null
)
