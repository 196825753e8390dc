/*
 * Request body carrying the phone number to update to.
 */
package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

data class UpdatePhoneNumberRequest(
    @SerializedName("phone") val phone: String?
)
