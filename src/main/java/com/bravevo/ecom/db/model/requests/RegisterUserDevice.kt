package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

/**
 * The push subscription (player) id of this install, and the push app it belongs to.
 */
data class RegisterUserDevice(
    @SerializedName("playerId") val playerId: String,
    @SerializedName("appId") val appId: String
)
