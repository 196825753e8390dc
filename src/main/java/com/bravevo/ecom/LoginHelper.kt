package com.bravevo.ecom

import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.utils.eventbus.EBLoginLogoutUpdate
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

object LoginHelper {
    /**
     * Empty means not loaded: while empty, each read reloads from EasySharedPref and sets
     * isUserLoggedIn to whether a token was found.
     */
    private var USER_TOKEN = ""
        get() {
            if (field.isEmpty()) {
                field = EasySharedPref.getToken()
                if (field.isEmpty()) isUserLoggedIn.set(false) else
                    isUserLoggedIn.set(true)
            }

            return field
        }

    private val isUserLoggedIn = AtomicBoolean(false)

    @JvmStatic
    fun token(): String {
        //check is user token already populated
        return USER_TOKEN
    }

    private fun updateToken() {
        // Clearing forces the getter to read back the token just stored.
        USER_TOKEN = ""

        token()
    }

    fun login(username: String?, password: String?, token: String?) {
        isUserLoggedIn.set(true)

        // Must run before updateToken, or the previously stored token is read back.
        EasySharedPref.setUserInfoWithToken(username, password, token)
        updateToken()

        //fetch core config
        GlobalCoreConfig.getInstance().updateFromWS()

        //refresh global ads
        GlobalAds.getInstance().shouldRefreshNextTime()

        //refresh global Category
        GlobalCategory.getInstance().shouldRefreshNextTime()

        //refresh global Favorite
        GlobalFavorite.instance.shouldRefreshNextTime()

        EventBusUtils.safePost(EBLoginLogoutUpdate())
    }

    @JvmStatic
    fun logout() {
        USER_TOKEN = ""
        isUserLoggedIn.set(false)

        EasySharedPref.setUserInfoWithToken("", "", "")

        //clean local cart
        GlobalCart.instance.clear()

        //clean local favorite
        GlobalFavorite.instance.clear()

        //reset current address
        Constants.CURRENT_ADDRESS = null

        EventBusUtils.safePost(EBLoginLogoutUpdate())
    }

    @JvmStatic
    fun isUserLoggedIn(): Boolean {
        // Reading the token first loads a stored one, so a restart with a stored token reads as logged in.
        token()
        return isUserLoggedIn.get()
    }
}
