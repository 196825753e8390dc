/*
 * Checks the home screen under Robolectric against the fake backend: what it fetches and shows for
 * a signed-in user, where each entry tile leads, how it treats a refused versus an unreachable
 * account fetch, and the blocking update dialog. `home()` builds, idles and records the screen.
 * `tearDown` destroys every recorded screen, logs out and resets `Constants.MIN_APP_VERSION` to
 * -1, so no session or minimum version carries into the next test.
 */
package com.bravevo.ecom.activities

import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.common.BarcodeActivity
import com.bravevo.ecom.activities.promotion.PromotionActivity
import com.bravevo.ecom.activities.recipe.RecipeActivity
import com.bravevo.ecom.activities.userinfo.LoginActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.requests.LoginRequest
import com.bravevo.ecom.network.NetComponent
import com.onesignal.OneSignal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val support = TestSupport()

    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        LoginHelper.logout()
        Constants.MIN_APP_VERSION = -1
    }

    private fun home(): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get().also { support.idle() }

    /**
     * Searches every shown MaterialDialog and returns the last one whose title equals the given
     * string resource, or null if none matches. The safe call skips dialogs that have no title
     * view.
     */
    private fun dialogTitled(title: Int): MaterialDialog? = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>()
            .lastOrNull { it.findViewById<TextView>(R.id.md_text_title)?.text == it.context.getString(title) }

    @Test
    fun homeGreetsTheLoggedInUserShowsTheAdIconAndRegistersTheDevice() {
        // A real login against the fake backend supplies a token that the backend will accept for
        // the account fetch.
        val token = App.netComponent.provideBravevoCoreWS().login(LoginRequest("ayse@example.com", "Test1234")).blockingFirst().data
        EasySharedPref.setUserInfoWithToken("ayse@example.com", "Test1234", token)

        val home = home()

        assertTrue(support.backend.requests().contains("GET /api/Account"))
        assertEquals("Ayşe Yılmaz", home.findViewById<TextView>(R.id.tv_userFullName).text.toString())
        // The ads request uses platform 1, page 1 and an empty key.
        assertTrue(support.backend.requests().contains("GET /api/App/Ads?platform=1&page=1&key="))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_adsIcon).visibility)
        // the icon's showing is counted as a view of the promotion, not a click
        assertTrue(ShadowLog.getLogsForTag("Tracker").any { it.msg.contains("&cd=promo_sponsor_view") && it.msg.contains("&promoa=view") })
        // The OneSignal player id of this device must appear in the body of the register-device
        // request.
        val playerId = OneSignal.getPermissionSubscriptionState().subscriptionStatus.userId
        assertTrue(support.backend.lastBody("/api/App/RegisterDevice")!!.contains(playerId))

        // Back on home raises a confirmation dialog instead of leaving.
        home.onBackPressed()
        support.idle()
        assertTrue(dialogTitled(R.string.dialog_sure_wanna_leave_app_title)!!.isShowing)
    }

    @Test
    fun entryTilesOpenTheirScreens() {
        val home = home()
        mapOf(R.id.ib_info to OnBoardingActivity::class.java, R.id.v_welcome to LoginActivity::class.java,
                R.id.v_compaigns to PromotionActivity::class.java, R.id.v_onlineShopping to CategoryActivity::class.java,
                R.id.v_recpies to RecipeActivity::class.java, R.id.v_mainBarcode to BarcodeActivity::class.java,
                R.id.v_mainContactUs to ContactUsActivity::class.java, R.id.v_mainHelp to InfoActivity::class.java).forEach { (tile, screen) ->
            home.findViewById<View>(tile).performClick()
            support.idle()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun failedAccountFetchLogsOut() {
        // The backend refuses this token, so home logs the user out and the stored token becomes
        // empty.
        EasySharedPref.setUserInfoWithToken("ayse@example.com", "Test1234", "expired-token")

        home()

        assertTrue(support.backend.requests().contains("GET /api/Account"))
        assertFalse(LoginHelper.isUserLoggedIn())
        assertEquals("", EasySharedPref.getToken())
    }

    @Test
    fun unreachableAccountFetchKeepsTheSession() {
        EasySharedPref.setUserInfoWithToken("ayse@example.com", "Test1234", "a-token")
        // A connection failure, unlike a refused fetch, leaves the user signed in with the same
        // token.
        App.netComponent = NetComponent("http://127.0.0.1:1/api/") // offline: nothing listens there

        home()

        assertTrue(LoginHelper.isUserLoggedIn())
        assertEquals("a-token", EasySharedPref.getToken())
    }

    @Test
    fun configurationAskingForNewerVersionBlocksTheHome() {
        // The configuration demands version 1003. Landing runs first so this configuration is
        // fetched before home opens.
        support.backend.setMinAndroidVersion(1003)
        started.add(Robolectric.buildActivity(LandingActivityNew::class.java).setup()) // fetches the configuration
        support.idle()
        home()

        val dialog = dialogTitled(R.string.dialog_force_update_title)!!
        // Neither back nor the positive button dismisses the force-update dialog.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(dialog.isShowing)
    }
}
