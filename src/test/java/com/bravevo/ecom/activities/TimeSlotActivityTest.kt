/*
 * Covers the time-slot screen, which shows one fragment per day, each with its own slot list, for
 * a region and a carrier. The screen is reached in three ways: from the category screen's
 * time-slot bar, through `startForGeoId` or `startForTopView` from a bare host, and from the order
 * test account's host. After a start, the main looper is advanced 300 ms so the day pages' pending
 * updates have run before their lists are read. Tapping come-and-take or deliver-to-house fetches
 * slots again for that carrier's id.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.order.OrderTestAccount
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.db.EasySharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TimeSlotActivityTest {

    @get:Rule
    val support = TestSupport()

    @Test
    fun regionSlotsByCarrier() {
        // The category screen's address bar shows the time slots of the stored region.
        EasySharedPref.setShopIdAndName("s1", "Moda", "34-01-01")
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        categories.findViewById<View>(R.id.vTimeslotsContainer).performClick()
        val screen = Robolectric.buildActivity(TimeSlotActivity::class.java, shadowOf(categories).nextStartedActivity).setup()
        val activity = screen.get()
        support.idle()
        val requests = support.backend.requests()
        // The slot request for the stored region carries carrier "k1" and is logged after the
        // carrier list was fetched.
        assertTrue(requests.indexOf("GET /api/Shops/AvailableTimeSlotsByGeoName/34-01-01?carrierId=k1") > requests.indexOf("GET /api/Shops/Carriers"))
        // Three days are listed.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_days).adapter!!.itemCount)

        // read-only: a slot row takes no tap
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // The day pages are the activity's fragments, and the first page's slot list is read here.
        val slots = activity.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rv_timeSlots)
        assertFalse(slots.findViewHolderForAdapterPosition(0)!!.itemView.isEnabled)

        // Come-and-take switches the request to carrier "k2" and shows its title.
        activity.findViewById<View>(R.id.ll_comeAndTake).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Shops/AvailableTimeSlotsByGeoName/34-01-01?carrierId=k2"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_comeAndTakeTitle).visibility)

        // switching back and leaving at once: the day pages are gone when their update is due
        activity.findViewById<View>(R.id.ll_deliverToHouse).performClick()
        // The screen is destroyed right after switching back, then the looper is advanced so the
        // due page update runs. The test passes only if that update does not fail on pages that no
        // longer exist.
        screen.pause().stop().destroy()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    /**
     * Builds a bare host and lets the given start call launch the screen from it. It then builds
     * the screen from that intent and runs queued main-thread work plus 300 ms of delayed work.
     */
    private fun open(start: (Activity) -> Unit): TimeSlotActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        val activity = Robolectric.buildActivity(TimeSlotActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        support.idle()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        return activity
    }

    @Test
    fun slotsOfARegionMoveNoOrder() {
        val activity = open { TimeSlotActivity.startForGeoId(it, "34-01-01") }
        val slots = activity.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rv_timeSlots)
        // Tapping the first slot of a screen opened by geo id brings up no MaterialDialog.
        slots.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        support.idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it is MaterialDialog })
    }

    @Test
    fun slotsOfAnUnservedRegionSayWhy() {
        // For region "34-02-03", the latest dialog carries the unserved-region text.
        open { TimeSlotActivity.startForTopView(it, "34-02-03") }
        assertTrue(AccountTests.texts(ShadowDialog.getLatestDialog()).contains("Bu bölgeye henüz hizmet veremiyoruz."))
    }

    @Test
    fun carrierSwitchAfterTheScreenIsRecreated() {
        val app = OrderTestAccount.host()
        TimeSlotActivity.startForGeoId(app, "34-01-01")
        val screen = Robolectric.buildActivity(TimeSlotActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        support.idle()
        // e.g. turned: the day pages come back from the saved state, not from the pager adapter
        screen.recreate()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)

        screen.get().findViewById<View>(R.id.ll_comeAndTake).performClick()
        support.idle()
        // every day lists the come-and-take carrier's two slots, not the delivery carrier's three
        val days = screen.get().supportFragmentManager.fragments.map { it.requireView().findViewById<RecyclerView>(R.id.rv_timeSlots).adapter!!.itemCount }
        // Three days with two slots each, the come-and-take carrier's count.
        assertEquals(listOf(2, 2, 2), days)
    }
}
