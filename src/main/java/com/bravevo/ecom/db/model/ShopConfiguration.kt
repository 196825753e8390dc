package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * Shopping settings of the shop. The currency symbol may hold HTML entities.
 */
data class ShopConfiguration(
    @SerializedName("timeSlotDayCount") var timeSlotDayCount: Int? = null,
    @SerializedName("isBagChangeable") var isBagChangeable: Boolean? = null,
    @SerializedName("currency") var currency: Currency? = null
) {
    data class Currency(
        @SerializedName("symbol") var symbol: String? = null
    )
}
