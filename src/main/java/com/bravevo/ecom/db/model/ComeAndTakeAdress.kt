/*
 * Gson model of a named address with coordinates. Its transient isSelected flag is left out of the
 * JSON and holds selection state in memory only.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

data class ComeAndTakeAdress(
    @SerializedName("address")
    val address: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("name")
    val name: String?,
    @Transient
    var isSelected: Boolean = false
)
