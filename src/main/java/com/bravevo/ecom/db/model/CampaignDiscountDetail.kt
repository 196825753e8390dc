/*
 * Maps one campaign discount entry from JSON: id, title, createdAt kept as a raw string, and a
 * nullable float total.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class CampaignDiscountDetail(
    @field:SerializedName("createdAt")
    var createdAt: String?,
    @field:SerializedName("discountTotal")
    var discountTotal: Float?,
    @field:SerializedName("id")
    var id: String?,
    @field:SerializedName("title")
    var title: String?
)
