package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class OrderAddresses(
    @SerializedName("deliveryAddress") var deliveryAddress: Address? = null,
    @SerializedName("invoiceAddress") var invoiceAddress: Address? = null
) {
    /**
     * other is the address written out in full.
     */
    data class Address(
        @SerializedName("other") var other: String? = null
    )
}
