package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * A delivery method of the shop; type is one of the TYPE_ constants.
 */
data class Carrier(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("type") var type: Int? = null
) {
    companion object {
        const val TYPE_ADDRESS_DELIVERY = 1
        const val TYPE_COME_AND_TAKE = 2

        @JvmStatic
        fun isSupportedType(carrier: Carrier): Boolean =
            carrier.type == TYPE_ADDRESS_DELIVERY || carrier.type == TYPE_COME_AND_TAKE
    }
}
