package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

/**
 * The code the user received by SMS.
 */
data class PhoneVerificationRequest(
    @SerializedName("code") val code: String?
)
