/*
 * Robolectric test of the my-account screen for the signed-in seed account. It checks the account
 * request and the full name shown, then clicks three rows and checks the screen each one starts.
 * Last, it logs out through the confirmation dialog and checks the stored token and the home
 * screen intent.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.MainActivity
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.db.EasySharedPref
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
class UserInfoActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    @Test
    fun myAccountShowsTheNameOpensItsRowsAndLogsOut() {
        AccountTests.signIn()
        val activity = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Account"))
        assertEquals("Ayşe Yılmaz", activity.findViewById<TextView>(R.id.tv_userInfoFullName).text.toString())

        // Each pair is a row id and the screen its click must start. The shadow's
        // nextStartedActivity takes the intent off the queue, so each check sees only its own
        // row's start.
        for ((row, screen) in listOf(R.id.tv_userInfoMyData to RegisterActivity::class.java,
                R.id.tv_userInfoChangePassword to ChangePasswordActivity::class.java,
                R.id.tv_myAddresses to CAddressListActivity::class.java)) {
            activity.findViewById<View>(row).performClick()
            support.idle()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }

        activity.findViewById<View>(R.id.btn_logout).performClick()
        // Logout happens only after the dialog's positive button is clicked, not on the button
        // press alone.
        AccountTests.click(AccountTests.dialog())
        support.idle()
        assertEquals("", EasySharedPref.getToken())
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags. It makes an existing MainActivity come
        // forward with the screens above it closed, instead of a new home screen stacking on top.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
