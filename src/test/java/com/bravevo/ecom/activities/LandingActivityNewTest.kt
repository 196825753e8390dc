/*
 * Drives the app's start-up flow under Robolectric, from the landing screen through onboarding and
 * region choice to home, against the fake backend that the TestSupport rule provides. `start`
 * builds each screen and records its controller in `started` so `tearDown` can close it. `next`
 * checks which screen the previous one launched and starts it from that intent, so a test walks
 * the flow one hop at a time. `pickFirst` stands in for the system's activity-result path.
 * Assertions read the backend's request log, the shop stored in EasySharedPref and Once flags.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.ecom.App
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.address.ListFullScreenActivity
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.network.NetComponent
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkProduct
import jonathanfinerty.once.Once
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LandingActivityNewTest {

    /**
     * The backend logs each request as a "METHOD path?query" string, which the assertions match
     * exactly. `support.idle()` follows every action before any state is checked.
     */
    @get:Rule
    val support = TestSupport()

    /**
     * Holds the controllers of every activity built through `start`, in creation order, including
     * screens reached through `next`.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** Closes the screens this test opened: a home left open would keep receiving the next test's events. */
    @After
    fun tearDown() {
        // Pause, stop and destroy, in that order, take each screen back down from the resumed
        // state that `setup()` left it in.
        started.forEach { it.pause().stop().destroy() }
        // Sticky events stay on the default bus from one test to the next, so they are cleared
        // here as well.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * A null intent gives Robolectric's default launch intent. The controller is recorded,
     * `setup()` runs create, start and resume, and the main thread is idled before the activity is
     * returned.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).also { started.add(it) }.setup().get().also { support.idle() }

    /** The next screen `from` opened, started as the system would. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // `nextStartedActivity` removes the intent from the queue, so a second call on the same
        // activity sees the following launch. If nothing was launched, the result is null and the
        // test fails on the next line.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        support.idle()
    }

    /** Opens the picker from `field`, taps its first place and hands the choice back to the region screen. */
    private fun pickFirst(region: SelectRegionActivity, field: Int) {
        click(region, field)
        // The request keeps the intent the region screen sent. That intent both starts the picker
        // and is used below to route the result back.
        val request = shadowOf(region).nextStartedActivityForResult
        val picker = start(ListFullScreenActivity::class.java, request.intent)
        val list = picker.findViewById<RecyclerView>(R.id.rvItems)
        // The picker's list has no window here, so it is measured and laid out at a fixed
        // 1080x1920. Without that step it binds no rows and `findViewHolderForAdapterPosition(0)`
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        support.idle()
        // The result code and data are exactly what the picker set when its first row was tapped.
        shadowOf(region).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun firstStartGoesThroughOnboardingAndRegionToHome() {
        val landing = start(LandingActivityNew::class.java)
        // The configuration is fetched on this path; `shopNameOnHomeLeadsToChangingTheShop` checks
        // that it is not fetched when landing is reached from home.
        assertTrue(support.backend.requests().contains("GET /api/App/Configuration"))

        val onBoarding = next(landing, OnBoardingActivity::class.java)
        // Three taps finish onboarding, which records the "onBoarding" flag checked next.
        repeat(3) { click(onBoarding, R.id.btn_nextDone) }
        assertTrue(Once.beenDone("onBoarding"))

        val region = next(onBoarding, SelectRegionActivity::class.java)
        click(region, R.id.btn_continue) // nothing chosen yet: nothing is sent
        assertFalse(support.backend.requests().any { it.contains("ResolveShop") })

        pickFirst(region, R.id.itvCity)
        pickFirst(region, R.id.itvDistrict)
        pickFirst(region, R.id.itvNeighborhood)
        // After all three levels, the backend has seen an address lookup for the district id
        // "34-01" with an empty shop id, since no shop is stored on a first start.
        assertTrue(support.backend.requests().contains("GET /api/App/ClientAddresses?shopId=&geoId=34-01"))
        click(region, R.id.btn_continue)

        // Continue resolves the shop for the neighbourhood id "34-01-01", and the reply's shop
        // "s1" is stored.
        assertTrue(support.backend.requests().contains("POST /api/App/ResolveShop?geoId=34-01-01"))
        assertEquals("s1", EasySharedPref.shop)
        next(region, MainActivity::class.java)
    }

    @Test
    fun secondStartGoesStraightHomeWithTheStoredShop() {
        // With onboarding done and a shop already stored, landing re-resolves the stored geo id
        // instead of asking for a region.
        Once.markDone("onBoarding")
        EasySharedPref.setShopIdAndName("s1", "Moda", "34-01-01")

        val landing = start(LandingActivityNew::class.java)
        assertTrue(support.backend.requests().contains("POST /api/App/ResolveShop?geoId=34-01-01"))

        // The region screen is still launched, but it finishes at once and forwards to home.
        val region = next(landing, SelectRegionActivity::class.java)
        assertTrue(region.isFinishing)
        next(region, MainActivity::class.java)
    }

    @Test
    fun unreachableShopServiceOffersToTryAgain() {
        EasySharedPref.setShopIdAndName("s1", "Moda", "34-01-01")
        App.netComponent = NetComponent("http://127.0.0.1:1/api/") // nothing listens there

        val landing = start(LandingActivityNew::class.java)

        // The failed resolve ends in the landing error dialog and launches no next screen; the
        // dialog's negative button closes landing.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(landing.getString(R.string.landing_error_dialog_title), dialog.findViewById<TextView>(R.id.md_text_title).text)
        assertNull(shadowOf(landing).nextStartedActivity)
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        assertTrue(landing.isFinishing)
    }

    @Test
    fun shopNameOnHomeLeadsToChangingTheShop() {
        Once.markDone("onBoarding")
        EasySharedPref.setShopIdAndName("s1", "Moda", "34-01-01")
        val home = start(MainActivity::class.java)

        click(home, R.id.tv_shopName)
        val landing = next(home, LandingActivityNew::class.java)
        // Reached from home's shop name, landing skips the configuration fetch, and the region
        // screen stays open instead of forwarding.
        assertFalse(support.backend.requests().contains("GET /api/App/Configuration"))

        val region = next(landing, SelectRegionActivity::class.java)
        assertFalse(region.isFinishing)
        pickFirst(region, R.id.itvCity)
        pickFirst(region, R.id.itvDistrict)
        // The district is picked but no neighbourhood, so continue leaves shop "s1" unchanged.
        click(region, R.id.btn_continue) // no neighbourhood yet: the stored shop stays
        assertEquals("s1", EasySharedPref.shop)
    }

    @Test
    fun regionScreenToChangeTheShopKeepsItsModeWhenReCreated() {
        EasySharedPref.setShopIdAndName("s1", "Moda", "34-01-01")
        val host = start(Activity::class.java)
        // `true` asks for the change-shop mode of the region screen.
        SelectRegionActivity.start(host, true)
        val changing = shadowOf(host).nextStartedActivity
        SelectRegionActivity.start(host) // a later start of the region screen

        // A screen built from the first intent still stays open rather than forwarding, so the
        // intervening plain start did not override the mode carried by that intent.
        assertFalse(start(SelectRegionActivity::class.java, changing).isFinishing)
    }

    @Test
    fun productLinkOpensTheProductFromHome() {
        Once.markDone("onBoarding")
        EasySharedPref.setShopIdAndName("s1", "Moda", "34-01-01")

        // A VIEW intent with a product link goes through region to home. Home then launches the
        // product details screen, and no sticky product event is left on the bus.
        val landing = start(LandingActivityNew::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("heybegross://open/product/p19")))
        val home = next(next(landing, SelectRegionActivity::class.java), MainActivity::class.java)

        val product = shadowOf(home).nextStartedActivity
        assertEquals(ProductDetailsCardActivity::class.java.name, product.component!!.className)
        assertNull(EventBus.getDefault().getStickyEvent(EBNotifDeepLinkProduct::class.java))
    }
}
