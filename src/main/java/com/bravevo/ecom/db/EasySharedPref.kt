/*
 * Reads and writes the app's private SharedPreferences for login credentials, token and the chosen
 * shop's id, name and geo id. Every read turns a missing key into an empty string.
 */
package com.bravevo.ecom.db

import android.content.Context
import android.content.SharedPreferences
import com.bravevo.ecom.App

/**
 * The app's stored settings: the logged-in user and the chosen shop. Empty strings stand for
 * "not set".
 */
object EasySharedPref {
    private const val PREFS_NAME = "easy_shared_pref"
    private const val TOKEN = "token"
    private const val USER_NAME = "userName"
    private const val PASSWORD = "password"
    private const val SHOP_ID = "shopId"
    private const val SHOP_NAME = "shopName"
    private const val GEO_ID = "geoId"

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The preferences are fetched from App.instance on every access.
     */
    private fun read(key: String) = prefs.getString(key, "") ?: ""

    fun getToken(): String = read(TOKEN)

    fun setUserInfoWithToken(username: String?, password: String?, token: String?) {
        // A null value removes its key, so it reads back as empty. apply writes to disk in the
        // background.
        prefs.edit().putString(USER_NAME, username).putString(PASSWORD, password).putString(TOKEN, token).apply()
    }

    val userName: String?
        get() = read(USER_NAME)

    /**
     * The function is renamed on the JVM because the userName property's getter already compiles
     * to getUserName().
     */
    @JvmName("userNameValue")
    fun getUserName(): String? = userName

    fun getPassword(): String? = read(PASSWORD)

    fun getShopName(): String? = read(SHOP_NAME)

    val shop: String
        get() = read(SHOP_ID)

    val geoId: String?
        get() = read(GEO_ID)

    /**
     * Changes only the id; the shop name and geo id keep their old values.
     */
    fun setShopId(shopId: String) {
        prefs.edit().putString(SHOP_ID, shopId).apply()
    }

    fun setShopIdAndName(shopId: String?, shopName: String?, geoId: String?) {
        prefs.edit().putString(SHOP_ID, shopId).putString(SHOP_NAME, shopName).putString(GEO_ID, geoId).apply()
    }
}
