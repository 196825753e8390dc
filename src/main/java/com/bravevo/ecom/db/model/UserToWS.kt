package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * The register (and my-data) form as sent to Account.
 */
data class UserToWS(
    @SerializedName("firstName") var firstName: String? = null,
    @SerializedName("lastName") var lastName: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("birthDate") var birthDate: String? = null,
    @SerializedName("gender") var gender: Int? = null,
    @SerializedName("reference") var reference: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("passwordConfirmation") var passwordConfirmation: String? = null
)
