/*
 * Maps a carrier option's id and name to and from JSON.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class CarrierOption(
    @field:SerializedName("id")
    var id: String?,
    @field:SerializedName("name")
    var name: String?
)
