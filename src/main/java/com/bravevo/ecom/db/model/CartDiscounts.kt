/*
 * Holds one cart discount's ids, promotion flag and label as Gson fills them, plus a local applied
 * flag.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

import kotlin.jvm.Transient

class CartDiscounts {
    @SerializedName("discountId")
    internal val discountId: String? = null

    @SerializedName("hasPromotion")
    internal val hasPromotion: Boolean? = null

    @SerializedName("label")
    internal val label: String? = null

    @SerializedName("promotionId")
    internal val promotionId: String? = null

    /**
     * Transient, so Gson ignores it by default; it starts false.
     */
    @Transient
    internal var isApplied: Boolean? = false
}
