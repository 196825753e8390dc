package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * The account as Account answers it; the password fields are the body of UpdatePassword.
 */
class User(
    @SerializedName("fullName") var fullName: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("isPhoneConfirmed") var isPhoneConfirmed: Boolean? = null,
    @SerializedName("oldPassword") var oldPassword: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("passwordConfirmation") var passwordConfirmation: String? = null
)
