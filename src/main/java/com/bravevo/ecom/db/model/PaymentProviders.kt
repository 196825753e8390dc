package com.bravevo.ecom.db.model

import com.bravevo.ecom.adapters.base.BaseRadioAdapter
import com.google.gson.annotations.SerializedName

/**
 * A payment method the shop offers; type is one of the TYPE_ constants, any other value is paid
 * at the door.
 */
data class PaymentProviders(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: Int = 0
) : BaseRadioAdapter.RadioAdapterItem {
    override fun getText(): String? = name

    override fun getProviderType(): Int = type

    companion object {
        const val TYPE_CREDIT_CARD = 1
        const val TYPE_SET_CARD = 2
    }
}
