/*
 * Gson model holding a checkout discount as a nullable string.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class Checkout(
    @SerializedName("discount")
    var discount: String?
)
