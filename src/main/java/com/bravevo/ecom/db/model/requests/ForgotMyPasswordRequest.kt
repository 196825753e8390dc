/*
 * Request body holding the e-mail for the forgot-password call.
 */
package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

data class ForgotMyPasswordRequest(
    @SerializedName("email") val email: String
)
