/*
 * Opens the contact screen through its start method and checks that it loads the contact info from
 * the backend and shows the phone number. It then checks that the call row opens the dialler and
 * the email row opens SupportMessageActivity.
 */
package com.bravevo.ecom.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.order.OrderTestAccount
import com.bravevo.ecom.activities.common.SupportMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {

    @get:Rule
    val support = TestSupport()

    @Test
    fun contactDetailsCallAndMessage() {
        val app = OrderTestAccount.host()
        ContactUsActivity.start(app)
        // start only records the intent on the host, so the activity is built from that recorded
        // intent.
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/App/ContactInfo"))
        assertEquals("0216 000 00 00", activity.findViewById<TextView>(R.id.tv_telNo).text.toString())

        activity.findViewById<View>(R.id.v_call).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number dialled is not the one shown in tv_telNo.
        assertEquals("tel:08500000000", dial.data.toString())

        // Idled before the next click, since ButterKnife re-enables clicks from a posted task.
        support.idle()
        activity.findViewById<View>(R.id.v_email).performClick()
        assertEquals(SupportMessageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
