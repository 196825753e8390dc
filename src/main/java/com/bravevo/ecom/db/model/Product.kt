package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * A product of the shop. quantity is the amount of it in the cart (kilograms when isKg, else
 * pieces), changed in steps of stepAmount; products are told apart by id.
 */
class Product(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("category") var category: String? = null,
    @SerializedName("brand") var brand: Brand? = null,
    @SerializedName("coverImage") var coverImage: String? = null,
    @SerializedName("images") var images: List<String>? = null,
    @SerializedName("price") var price: Float? = null,
    @SerializedName("priceWithoutReduction") var priceWithoutReduction: Float? = null,
    @SerializedName("quantity") var quantity: Float = 0f,
    @SerializedName("stepAmount") var stepAmount: Float? = null,
    @SerializedName("isKg") var isKg: Boolean? = null,
    @SerializedName("subTotal") var subTotal: Float? = null,
    @SerializedName("customerNote") var customerNote: String? = null,
    @SerializedName("isFav") var isFav: Boolean? = null,
    @SerializedName("isCampaignProduct") var isCampaignProduct: Boolean = false,
    @SerializedName("attributes") var attributes: List<Attribute>? = null,
    @SerializedName("nutritions") var nutritions: List<Nutrition>? = null,
    @SerializedName("applicableDiscounts") var applicableDiscounts: List<ApplicableDiscount>? = null
) {
    /**
     * The amount in the cart, the same value as quantity.
     */
    val currentAmount: Float
        get() = quantity

    data class Attribute(
        @SerializedName("name") val name: String,
        @SerializedName("value") val value: String
    )

    data class Nutrition(
        @SerializedName("name") val name: String?,
        @SerializedName("value") val value: String?
    )

    data class ApplicableDiscount(
        @SerializedName("name") val name: String?,
        @SerializedName("hasPromotion") val hasPromotion: Boolean?
    )

    companion object {

        /**
         * Position of the product with the same id in products, or -1.
         */
        @JvmStatic
        fun findProduct(products: List<Product>?, product: Product?): Int {
            if (product == null) return -1
            return products?.indexOfFirst { it.id == product.id } ?: -1
        }

        /**
         * The cart's copy of the product, or null when the cart does not hold it.
         */
        @JvmStatic
        fun cartContainesProduct(cartProducts: List<Product>?, product: Product?): Product? =
            cartProducts?.getOrNull(findProduct(cartProducts, product))

        /**
         * Gives each product that is in the cart the cart's quantity; returns the same list.
         */
        @JvmStatic
        fun matchWithCartProducts(cartProducts: List<Product>?, products: MutableList<Product>): List<Product>? {
            products.forEach { product ->
                cartContainesProduct(cartProducts, product)?.let { product.quantity = it.quantity }
            }
            return products
        }
    }
}
