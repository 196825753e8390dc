package com.bravevo.ecom.db.model.responses

import com.bravevo.ecom.db.model.Product
import com.google.gson.annotations.SerializedName

/**
 * The products found for query.
 */
data class CoreSearchResponse(
    @SerializedName("query") val query: String?,
    @SerializedName("products") val products: List<Product>?
)
