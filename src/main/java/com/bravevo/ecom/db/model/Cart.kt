/*
 * Models a shopping cart as Gson reads and writes it: address, pickup, currency, customer, guest,
 * carrier and coupon ids, bag counts and a customer note. Every parameter has a default, so Kotlin
 * also emits a no-argument constructor, which lets Gson start from these defaults when keys are
 * missing from the JSON.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

import kotlin.jvm.Transient

/**
 * With Gson's default settings the transient preference list is never read or written, so each
 * instance keeps three fixed options keyed 0, 1 and 2. customerNote is read from either key, but
 * written only as customerNote.
 */
class Cart(
    @field:SerializedName("id")
    var id: String? = "",
    @field:SerializedName("idAddressDelivery")
    var idAddressDelivery: String? = "",
    @field:SerializedName("idAddressInvoice")
    var idAddressInvoice: String? = "",
    @field:SerializedName("idPickLocation")
    var idPickLocation: String? = "",
    @field:SerializedName("idCurrency")
    var idCurrency: String? = "",
    @field:SerializedName("idCustomer")
    var idCustomer: String? = "",
    @field:SerializedName("idGuest")
    var idGuest: String? = "",
    @field:SerializedName("idCarrier")
    var idCarrier: String? = "",
    @field:SerializedName("bagCount")
    var bagCount: Int = 0,
    @field:SerializedName("idUserCoupon")
    var idUserCoupon: String? = null,
    @field:SerializedName("recommendedBagCount")
    var recommendedBagCount: Int = 0,
    @field:Transient
    var alternativeProductPreference: List<AlternateProductPreference> = listOf(
        AlternateProductPreference(
            "Alternatif ürün için beni arayın.","Ürün temin edilemiyorsa alternatif ürün için market tarafından aranarak bilgilendirilirsiniz.", 0
        ),
        AlternateProductPreference(
            "Alternatif ürünü siz seçin.","Ürün temin edilemiyorsa alternatif ürün siparişinize market tarafından eklenir.", 1
        ),
        AlternateProductPreference(
            "Alternatif ürün istemiyorum.","Ürün temin edilemiyorsa alternatif ürün eklenmez. Ürün tutarı alışveriş tutarından düşürülür.", 2
        ),
    ),
    @SerializedName(value = "customerNote", alternate = ["CustomerNote"])
    var customerNote: String? = ""
)
