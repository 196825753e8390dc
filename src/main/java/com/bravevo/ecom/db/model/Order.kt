/*
 * Holds one order as Gson reads it from JSON, with each property bound to its JSON key by
 * @SerializedName rather than by its Kotlin name, so the "reference" key fills referenceNo. Money,
 * delivery and flag data sit side by side, and nested types carry addresses, products, discounts
 * and the pick location.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is mutable, and all but addresses are nullable. The defaults of
 * cancelInformationMessage and alternativeProductPreference apply only when Kotlin code builds an
 * Order and leaves those arguments out. total is a Double, while totalProduct, totalDelivery and
 * the discount totals are Floats, so sums that mix them widen to Double.
 */
data class Order(
    @SerializedName("deliveryDate")
    var deliveryDate: String?,
    @SerializedName("deliveryAt")
    var deliveryAt: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("bagCount")
    var bagCount: Int?,
    @SerializedName("totalBagPrice")
    var totalBagPrice: Float?,
    @SerializedName("reference")
    var referenceNo: String?,
    @SerializedName("total")
    var total: Double?,
    @SerializedName("carrier")
    var carrier: String?,
    @SerializedName("note")
    var note: String?,
    @SerializedName("addresses")
    var addresses: OrderAddresses,
    @SerializedName("products")
    var products: List<Product>?,

    @SerializedName("paymentMethod")
    var paymentMethod: String?,
    @SerializedName("paymentStatus")
    var paymentStatus: String?,
    @SerializedName("createdAt")
    var createdAt: String?,
    @SerializedName("couponDiscountDetail")
    var couponDiscountDetail: CouponDiscountDetail?,
    @SerializedName("campaignDiscountDetail")
    var campaignDiscountDetail: List<CampaignDiscountDetail>?,
    @SerializedName("isCancelable")
    var isCancelable: Boolean?,
    @SerializedName("isSlotSwitchable")
    var isSlotSwitchable: Boolean?,
    @SerializedName("isRateable")
    var isRateable: Boolean?,

    @SerializedName("totalCampaignDiscount")
    var totalCampaignDiscount: Float?,
    @SerializedName("totalCouponDiscount")
    var totalCouponDiscount: Float?,
    @SerializedName("totalDelivery")
    var totalDelivery: Float?,
    @SerializedName("totalProduct")
    var totalProduct: Float?,
    @SerializedName("pickLocation")
    var pickLocation: PickLocation?,

    @SerializedName("cancelInformationMessage")
    var cancelInformationMessage: String? = "",

    @SerializedName("totalProductWithoutDiscount")
    var totalProductWithoutDiscount: Float?,

    @SerializedName("alternativeProductPreference")
    var alternativeProductPreference: String? = ""
)
