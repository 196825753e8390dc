/*
 * Holds the address, app-version and shopping settings from the server, and converts them to and
 * from JSON with Gson.
 */
package com.bravevo.ecom.db.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * androidVersion is the lowest app version the service still serves.
 */
class AppConfiguration(
    @SerializedName("address") var address: ConfigurationAddress? = null,
    @SerializedName("serviceAppVersion") var serviceAppVersion: ServiceAppVersion? = null,
    @SerializedName("shoppingConfig") var shoppingConfig: ShopConfiguration? = null
) {
    class ServiceAppVersion(
        @SerializedName("androidVersion") var androidVersion: Int? = null
    )

    /**
     * Builds a new Gson instance on every call.
     */
    fun toJson(): String = Gson().toJson(this)

    companion object {
        /**
         * Gson returns null for empty input and throws on malformed JSON.
         */
        @JvmStatic
        fun fromJson(json: String): AppConfiguration? = Gson().fromJson(json, AppConfiguration::class.java)
    }
}
