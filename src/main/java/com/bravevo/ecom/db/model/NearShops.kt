/*
 * A nearby shop's coordinates, name and address; any field missing from the JSON stays null.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class NearShops(
    @SerializedName("lat") var lat: Double? = null,
    @SerializedName("long") var long: Double? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("address") var address: String? = null
)
