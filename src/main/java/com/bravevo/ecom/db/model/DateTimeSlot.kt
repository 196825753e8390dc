package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * The slots of one day. isFull is worked out on the client, so it stays out of JSON.
 */
class DateTimeSlot(
    @SerializedName("date") var date: String? = null,
    @SerializedName("timeSlots") var timeSlots: List<Timeslot>? = null
) {
    @Transient
    var isFull: Boolean? = null
}
