/*
 * Holds the shop's contact and legal details as read from JSON, one string per key.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves its field null.
 */
data class ContactInfo(
    @SerializedName("address") var address: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("tradeIdentity") var tradeIdentity: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("mersis") var mersis: String? = null,
    @SerializedName("kep") var kep: String? = null,
    @SerializedName("callCenterPhone") var callCenterPhone: String? = null,
    @SerializedName("webUrl") var webUrl: String? = null
)
