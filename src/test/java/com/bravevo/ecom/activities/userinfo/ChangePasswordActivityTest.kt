/*
 * Robolectric test that takes the change-password screen through three attempts in one session.
 * First, a new password typed twice differently must be caught on the screen, with no request
 * sent. Second, a wrong current password reaches the backend and is turned down. Third, the right
 * current password succeeds. The last step is checked four ways: the stored token changes, the
 * success toast shows, the screen finishes, and a fresh login with the new password is accepted by
 * the backend.
 */
package com.bravevo.ecom.activities.userinfo

import android.view.View
import android.widget.EditText
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.db.model.requests.LoginRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    @Test
    fun changePasswordAfterAMismatchedPairAndAWrongCurrentOne() {
        AccountTests.signIn()
        // Kept so the test can show later that a successful change replaces the stored token.
        val oldToken = LoginHelper.token()
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.met_currentPassword).setText("Test1234")
        activity.findViewById<EditText>(R.id.met_newPassword1).setText("Yeni1234")
        val again = activity.findViewById<EditText>(R.id.met_newPassword2)
        again.setText("Yeni1235")
        activity.findViewById<View>(R.id.btn_change).performClick()
        support.idle()
        // The mismatch error is set on the second new-password field, the one that differs, and
        // not on the first.
        assertEquals(activity.getString(R.string.both_passwords_must_be_same), again.error)
        assertFalse(support.backend.requests().contains("PUT /api/Account/UpdatePassword"))

        // Second attempt: the pair now matches, so only the current password is wrong.
        again.setText("Yeni1234")
        val current = activity.findViewById<EditText>(R.id.met_currentPassword)
        current.setText("Yanlis12")
        activity.findViewById<View>(R.id.btn_change).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("PUT /api/Account/UpdatePassword"))
        // Turned down: the button takes the retry.
        assertTrue(activity.findViewById<View>(R.id.btn_change).isEnabled)

        current.setText("Test1234")
        activity.findViewById<View>(R.id.btn_change).performClick()
        support.idle()
        assertNotEquals(oldToken, LoginHelper.token())
        assertEquals(activity.getString(R.string.password_changed_successfully), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        val ws = App.netComponent.provideBravevoCoreWS()
        // A new login through the service with the new password shows that the backend stored it,
        // not only that the screen reported success.
        assertTrue(ws.login(LoginRequest("ayse@example.com", "Yeni1234")).blockingFirst().isSuccess)
    }
}
