/*
 * A coupon's discount on an order; the annotations sit on the backing fields that Gson reads.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class CouponDiscountDetail(
    @field:SerializedName("id")
    var id: String?,
    @field:SerializedName("title")
    var title: String?,
    @field:SerializedName("discountTotal")
    var discountTotal: Float?
)
