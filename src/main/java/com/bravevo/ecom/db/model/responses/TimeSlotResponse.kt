/*
 * Time slot answer: the list of days, each a DateTimeSlot.
 */
package com.bravevo.ecom.db.model.responses

import com.bravevo.ecom.db.model.DateTimeSlot
import com.google.gson.annotations.SerializedName

data class TimeSlotResponse(
    @SerializedName("days") val days: List<DateTimeSlot>?
)
