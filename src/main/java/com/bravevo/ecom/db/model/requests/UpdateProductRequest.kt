package com.bravevo.ecom.db.model.requests

import com.bravevo.ecom.db.model.Product
import com.google.gson.annotations.SerializedName

/**
 * Sets the amount of a product in the cart; 0 takes it out.
 */
data class UpdateProductRequest(
    @SerializedName("productId") val productId: String,
    @SerializedName("amount") val amount: Float
) {
    companion object {
        @JvmStatic
        fun fromProduct(product: Product): UpdateProductRequest =
            UpdateProductRequest(product.id ?: "", product.quantity)
    }
}
