package com.bravevo.ecom.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.order.OrderTestAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimeSlotActivityTest {

    @get:Rule
    val support = TestSupport()

    @Test
    fun regionSlotsByCarrier() {
        val app = OrderTestAccount.host()
        TimeSlotActivity.startForTopView(app, "34-01-01")
        val activity = Robolectric.buildActivity(TimeSlotActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        val requests = support.backend.requests()
        assertTrue(requests.indexOf("GET /api/Shops/AvailableTimeSlotsByGeoName/34-01-01?carrierId=k1") > requests.indexOf("GET /api/Shops/Carriers"))
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_days).adapter!!.itemCount)

        activity.findViewById<View>(R.id.ll_comeAndTake).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Shops/AvailableTimeSlotsByGeoName/34-01-01?carrierId=k2"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_comeAndTakeTitle).visibility)
    }
}
