package com.bravevo.ecom.db.model

import com.bravevo.ecom.adapters.base.BaseRadioAdapter
import com.google.gson.annotations.SerializedName

/**
 * A payment method of the shop, listed with BaseRadioAdapter; type is one of the TYPE_ constants.
 */
data class PaymentProviders(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: Int? = null
) : BaseRadioAdapter.RadioAdapterItem {

    override fun getText(): String? = name

    override fun getProviderType(): Int = type ?: 0

    companion object {
        const val TYPE_CASH_ON_DELIVERY = 1
        const val TYPE_CREDIT_CARD = 2
        const val TYPE_SET_CARD = 3
    }
}
