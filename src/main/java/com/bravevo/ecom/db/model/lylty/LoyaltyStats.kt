package com.bravevo.ecom.db.model.lylty

import com.google.gson.annotations.SerializedName

/**
 * The user's loyalty card as the card view shows it.
 */
data class LoyaltyStats(
    @SerializedName("holderName") var holderName: String?,
    @SerializedName("cardNumber") var cardNumber: String?
)
