/*
 * Request body naming the chosen delivery time slot by id.
 */
package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

data class DeliveryTimeRequest(
    @SerializedName("deliveryTimeSlotId") val deliveryTimeSlotId: String?
)
