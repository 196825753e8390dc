/*
 * Robolectric test of the 3D market screen. The screen opens with the intent that
 * ProductActivityTest.tapAd builds for ad c4, and the test checks the page the WebView loaded. It
 * then drives the JavaScript interface registered as "parent" through three messages in a fixed
 * order: a token request, a cart update and a checkout. Each reply is read from the last
 * JavaScript the shadow WebView evaluated. Each check must therefore come right after its own
 * message and idle call, before the next message replaces that script.
 */
package com.bravevo.ecom.activities.threed

import android.webkit.WebView
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.checkout.CheckoutAddressActivityNewTheme
import com.bravevo.ecom.activities.product.ProductActivityTest
import com.bravevo.ecom.activities.userinfo.AccountTests
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThreeDActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    @Test
    fun marketPageBridgeTokenCartAndCheckout() {
        AccountTests.signIn()
        val activity = Robolectric.buildActivity(ThreeDActivity::class.java, ProductActivityTest.tapAd(support, "c4", true)).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        assertEquals("http://127.0.0.1:18080/threed/", web.lastLoadedUrl)
        // The interface is fetched by its registered name. If the screen registers it under
        // another name, the lookup gives null and the cast fails.
        val bridge = web.getJavascriptInterface("parent") as ThreeDJsInterface

        bridge.postMessage("{\"getToken\":true}", "*")
        support.idle()
        assertTrue(web.lastEvaluatedJavascript.contains(LoginHelper.token()))
        // The reply is posted to the market page's origin alone, not to any page the view shows.
        assertTrue(web.lastEvaluatedJavascript.contains(",'http://127.0.0.1:18080');"))

        // A message with an id and a quantity of 2 must become a cart update request to the
        // backend. It must also produce a posted reply to the page that names the same product.
        bridge.postMessage("{\"id\":\"p19\",\"quantity\":2}", "*")
        support.idle()
        assertTrue(support.backend.requests().contains("PUT /api/Cart/UpdateProduct"))
        assertTrue(web.lastEvaluatedJavascript.contains("window.postMessage") && web.lastEvaluatedJavascript.contains("p19"))

        bridge.postMessage("{\"checkOut\":true}", "*")
        support.idle()
        // Checkout is checked through the next activity the screen asked to start, not through any
        // backend request.
        assertEquals(CheckoutAddressActivityNewTheme::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
