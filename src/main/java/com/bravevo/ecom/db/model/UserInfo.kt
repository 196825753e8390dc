package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * The account as the my-data form shows it.
 */
data class UserInfo(
    @SerializedName("firstName") var firstName: String? = null,
    @SerializedName("lastName") var lastName: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("birthDate") var birthDate: String? = null,
    @SerializedName("gender") var gender: Int? = null
)
