/*
 * Holds a cart answer as Gson fills it and lets callers edit its product lines in place.
 * removeProduct and addProduct both change only the products list. Neither recomputes the totals,
 * so those stay as the server last sent them until a new cart is read.
 */
package com.bravevo.ecom.db.model

import com.bravevo.ecom.db.model.core.CampaignDetail
import com.google.gson.annotations.SerializedName

/**
 * The user's cart with its lines and totals. The amounts that callers read as Float are non-null;
 * a key missing from the JSON keeps its default (the minimum order 50, free shipping from 100).
 */
class UserCart(
    @SerializedName("products") var products: MutableList<Product>? = null,
    @SerializedName("cart") var cart: Cart? = null,
    @SerializedName("shippingFee") var shippingFee: Float? = null,
    @SerializedName("shippingFeeWithoutDiscount") var shippingFeeWithoutDiscount: Float? = null,
    @SerializedName("minOrderLimit") var minOrderLimit: Float = 50f,
    @SerializedName("freeShippingLimit") var freeShippingLimit: Float = 100f,
    @SerializedName("tillFreeShipping") var tillFreeShipping: Float = 0f,
    @SerializedName("tillMinOrder") var tillMinOrder: Float = 0f,
    @SerializedName("campaignDiscountTotal") var campaignDiscountTotal: Float = 0f,
    @SerializedName("couponDiscountTotal") var couponDiscountTotal: Float = 0f,
    @SerializedName("totalRulesDiscount") var totalRulesDiscount: Float = 0f,
    @SerializedName("productTotal") var productTotal: Float? = null,
    @SerializedName("productTotalWithoutDiscount") var productTotalWithoutDiscount: Float? = null,
    @SerializedName("bagPriceTotal") var bagPriceTotal: Float = 0f,
    @SerializedName("subTotal") var subTotal: Float = 0f,
    @SerializedName("subTotalWithoutDiscount") var subTotalWithoutDiscount: Float? = null,
    @SerializedName("cartTotal") var cartTotal: Float? = null,
    @SerializedName("campaignDetails") var campaignDetails: List<CampaignDetail>? = null,
    @SerializedName("applicableDiscounts") var applicableDiscounts: List<CartDiscounts>? = null,
    @SerializedName("appliedDiscounts") var appliedDiscounts: List<CartDiscounts>? = null
) {
    // Does nothing when products is null; an index outside the list throws
    // IndexOutOfBoundsException.
    fun removeProduct(index: Int) {
        products?.removeAt(index)
    }

    // Gson leaves products null when the key is missing, so the list is created on the first add.
    // The product is appended to the end, and an equal id already in the list is not checked.
    fun addProduct(product: Product) {
        if (products == null) products = ArrayList()
        products!!.add(product)
    }
}
