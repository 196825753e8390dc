/*
 * Carries a loyalty QR code string and its remainingSeconds count, both parsed by Gson.
 */
package com.bravevo.ecom.db.model.lylty

import com.google.gson.annotations.SerializedName

data class LoyaltyQrRes(
    @SerializedName("code") var code: String?,
    @SerializedName("remainingSeconds") var remainingSeconds: Int?
)
