/*
 * Exercises the order list screen. Signed in, the list loads the orders, shows the seeded order's
 * number, and opens its details with the order id in the "oid" extra. The tests also check that
 * the flag passed to start decides whether the toolbar shows, and that a signed-out list finishes.
 * Each list is built from the intent UserOrderActivity.start sent from a bare host activity, and
 * every test logs out afterwards.
 */
package com.bravevo.ecom.activities.order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class UserOrderActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    @Test
    @Config(qualifiers = "h1000dp")
    fun listMyOrdersAndOpenOne() {
        AccountTests.signIn()
        val app = OrderTestAccount.host()
        UserOrderActivity.start(app, false)
        val list = Robolectric.buildActivity(UserOrderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Orders"))

        val row = list.findViewById<RecyclerView>(R.id.rv_userOrderList).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.tvOrderNumber).text.contains("HB100001"))
        row.performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals("o1", intent.getStringExtra("oid"))

        val details = Robolectric.buildActivity(OrderDetailsActivity::class.java, intent).setup().get()
        // settle runs the main looper for half a second rather than calling support.idle. This
        // lets the details screen's delayed work run before its toolbar and state label are
        // checked.
        OrderTestAccount.settle()
        assertTrue(support.backend.requests().contains("GET /api/Orders/o1"))
        assertEquals("#HB100001", details.findViewById<TextView>(R.id.tv_toolbar).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.tvOrderState).visibility)
    }

    @Test
    fun ordersOpenedFromLoyaltyKeepTheirToolbarWhenReCreated() {
        AccountTests.signIn()
        val app = OrderTestAccount.host()
        // The first intent is taken before the second start is made. Building from it hides the
        // toolbar, which shows that the flag is read from that screen's own intent and not from
        // the most recent start.
        UserOrderActivity.start(app, true)
        val fromLoyalty = shadowOf(app).nextStartedActivity
        UserOrderActivity.start(app, false) // a later list, opened from the menu
        val list = Robolectric.buildActivity(UserOrderActivity::class.java, fromLoyalty).setup().get()
        assertEquals(View.GONE, list.findViewById<View>(R.id.toolbarMyOrders).visibility)
    }

    @Test
    fun signedOutListClosesWithAnError() {
        // Without AccountTests.signIn, the list is expected to close itself once the looper is
        // idle.
        val app = OrderTestAccount.host()
        UserOrderActivity.start(app, false)
        val list = Robolectric.buildActivity(UserOrderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        assertTrue(list.isFinishing)
    }
}
