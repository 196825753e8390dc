/*
 * Login answer holding the token; null when the JSON has none.
 */
package com.bravevo.ecom.db.model.responses

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("token") val token: String?
)
