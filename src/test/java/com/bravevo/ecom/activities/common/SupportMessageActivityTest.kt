/*
 * Tests of the support message form. The form needs a message, may take an order picked from a
 * bottom sheet, and sends the headline chosen in a spinner. SupportMessageActivity.selectedOrder
 * is static, so it outlives a single activity. The test checks that a later visit sends no
 * orderReference, and the @After clears the field as well.
 */
package com.bravevo.ecom.activities.common

import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.order.OrderTestAccount
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.ui.widget.MaterialEditText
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SupportMessageActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun reset() {
        // Clearing the static field and signing out keep other test classes from inheriting the
        // picked order or the session.
        SupportMessageActivity.selectedOrder = null
        LoginHelper.logout()
    }

    @Test
    fun messageAboutAnOrder() {
        AccountTests.signIn()
        // The host activity is only used as the context that start() launches from. The started
        // intent then builds the screen.
        val app = OrderTestAccount.host()
        SupportMessageActivity.start(app)
        val activity = Robolectric.buildActivity(SupportMessageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/App/SupportHeadlines"))
        // A spinner that has no row view yet reports its selection without one.
        val spinner = activity.findViewById<Spinner>(R.id.spinner_place)
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 0, 0)

        val message = activity.findViewById<MaterialEditText>(R.id.met_message)
        // With an empty message the send button must put fields_cannot_be_empty on the field and
        // send nothing.
        activity.findViewById<android.view.View>(R.id.btn_send).performClick()
        assertEquals(activity.getString(R.string.fields_cannot_be_empty), message.error.toString())
        assertFalse(support.backend.requests().contains("POST /api/App/SupportMessage"))

        activity.findViewById<android.view.View>(R.id.cv_orderSelect).performClick()
        support.idle()
        // The order sheet is taken to be the first fragment. Its first row is the order picked
        // below.
        val sheet = activity.supportFragmentManager.fragments.first().requireView()
        sheet.findViewById<RecyclerView>(R.id.rv_userOrderList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        support.idle()

        message.setText("Siparişim eksik geldi")
        activity.findViewById<android.view.View>(R.id.btn_send).performClick()
        support.idle()
        // Picking headline position 0 sends headline h1 with index 0. The picked order adds
        // orderReference, and the fields are compared in this exact order.
        assertEquals("{\"headlineId\":\"h1\",\"message\":\"Siparişim eksik geldi\",\"orderReference\":\"HB100001\",\"headlineIndex\":0}",
            support.backend.lastBody("/api/App/SupportMessage"))
        assertEquals(activity.getString(R.string.updated_successfully), ShadowToast.getTextOfLatestToast())
        // A successful send shows updated_successfully and finishes the screen.
        assertTrue(activity.isFinishing)

        // A later visit starts with no order picked.
        val later = Robolectric.buildActivity(SupportMessageActivity::class.java).setup().get()
        support.idle()
        later.findViewById<MaterialEditText>(R.id.met_message).setText("Teşekkürler")
        later.findViewById<android.view.View>(R.id.btn_send).performClick()
        support.idle()
        // The second body has no orderReference, even though the @After has not run yet.
        assertEquals("{\"headlineId\":\"h1\",\"message\":\"Teşekkürler\",\"headlineIndex\":0}",
            support.backend.lastBody("/api/App/SupportMessage"))
    }
}
