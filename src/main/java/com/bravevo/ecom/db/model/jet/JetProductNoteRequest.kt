package com.bravevo.ecom.db.model.jet

import com.google.gson.annotations.SerializedName

/**
 * The customer's note on a cart line.
 */
data class JetProductNoteRequest(
    @SerializedName("productId") val productId: String?,
    @SerializedName("customerNote") val customerNote: String?
)
