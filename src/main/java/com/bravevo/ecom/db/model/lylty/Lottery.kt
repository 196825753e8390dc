/*
 * Holds a loyalty lottery campaign parsed by Gson from the JSON keys named in each annotation;
 * unlike Gift, it is not Parcelable.
 */
package com.bravevo.ecom.db.model.lylty

import com.google.gson.annotations.SerializedName

/**
 * The totals are Float? and achieveCount is Int?, so a missing JSON number stays null rather than
 * becoming zero.
 */
data class Lottery(
    @SerializedName("campaignTerms") var campaignTerms: String?,
    @SerializedName("requiredTotal") var requiredTotal: Float?,
    @SerializedName("wholeTotal") var wholeTotal: Float?,
    @SerializedName("currentTotal") var currentTotal: Float?,
    @SerializedName("description") var description: String?,
    @SerializedName("endAt") var endAt: String?,
    @SerializedName("id") var id: String?,
    @SerializedName("images") var images: List<String>?,
    @SerializedName("startAt") var startAt: String?,
    @SerializedName("tillNext") var tillNext: Float?,
    @SerializedName("title") var title: String?,
    @SerializedName("achieveCount") var achieveCount: Int?
)
