package com.bravevo.ecom.db.model.threed

import com.bravevo.ecom.db.model.UserCart
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A message to the 3D market page: type "token" carries token, type "cart" carries cart.
 */
class ThreeDMessage(
    @SerializedName("type") var type: String? = null,
    @SerializedName("token") var token: String? = null,
    @SerializedName("cart") var cart: UserCart? = null
) {
    /**
     * This message as JSON text.
     */
    val asJson: String
        get() = Gson().toJson(this)
}
