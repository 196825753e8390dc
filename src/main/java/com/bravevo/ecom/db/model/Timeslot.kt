package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * quote is the number of orders the slot can still take.
 */
data class Timeslot(
    @SerializedName("id") var id: String? = null,
    @SerializedName("date") var date: String? = null,
    @SerializedName("timeStart") var timeStart: String? = null,
    @SerializedName("timeEnd") var timeEnd: String? = null,
    @SerializedName("quote") var quote: Int? = null
)
