/*
 * Robolectric tests of the login screen, with no account signed in beforehand. The first test runs
 * three attempts on one screen. An email the screen rejects must send no login request. A wrong
 * password must bring the server's error in a dialog plus a credentials toast, and leave the user
 * signed out. The right password is then checked through its exact request body, the sign-in
 * state, the toast, the OK result and the screen finishing. The second test checks that the
 * register button starts RegisterActivity and that the forgot-password dialog sends the typed
 * email and shows the server's reply.
 */
package com.bravevo.ecom.activities.userinfo

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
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
class LoginActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    @Test
    fun logInAfterAMistypedEmail() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val email = activity.findViewById<EditText>(R.id.et_name)
        // An address with no dot after the @. The assertions expect the screen to reject it
        // locally, through the field error, before any login request.
        email.setText("ayse@example")
        activity.findViewById<EditText>(R.id.et_password).setText("Test1234")
        activity.findViewById<View>(R.id.btn_login).performClick()
        support.idle()
        assertEquals(activity.getString(R.string.error_message_email), email.error)
        assertFalse(support.backend.requests().contains("POST /api/Account/Login"))

        // a wrong password: the server's error and the credentials toast
        email.setText("ayse@example.com")
        activity.findViewById<EditText>(R.id.et_password).setText("Test12345")
        activity.findViewById<View>(R.id.btn_login).performClick()
        support.idle()
        // The dialog's text is gathered from every TextView in it, so the server's error message
        // only has to appear somewhere in the dialog.
        assertTrue(AccountTests.texts(AccountTests.dialog()).contains("E-posta adresi veya şifre hatalı."))
        assertEquals(activity.getString(R.string.credentials_error), ShadowToast.getTextOfLatestToast())
        assertFalse(LoginHelper.isUserLoggedIn())

        activity.findViewById<EditText>(R.id.et_password).setText("Test1234")
        activity.findViewById<View>(R.id.btn_login).performClick()
        support.idle()
        // The exact JSON string is compared, so the login body's field names, their order and the
        // lack of spaces must stay as shown.
        assertEquals("{\"username\":\"ayse@example.com\",\"password\":\"Test1234\"}", support.backend.lastBody("/api/Account/Login"))
        assertTrue(LoginHelper.isUserLoggedIn())
        assertEquals(activity.getString(R.string.login_successfully), ShadowToast.getTextOfLatestToast())
        // RESULT_OK is the code that a screen which started login for a result receives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun registerOpensFromLoginAndForgotPasswordSendsTheEmail() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_register).performClick()
        support.idle()
        assertEquals(RegisterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<EditText>(R.id.et_name).setText("ayse@example.com")
        activity.findViewById<View>(R.id.btn_forgotPassword).performClick()
        // Confirms the forgot-password dialog with its positive button. The address sent comes
        // from the email field filled just before.
        AccountTests.click(AccountTests.dialog())
        support.idle()
        assertEquals("{\"email\":\"ayse@example.com\"}", support.backend.lastBody("/api/Account/ForgotPassword"))
        assertTrue(AccountTests.texts(AccountTests.dialog()).contains("ayse@example.com adresine gönderildi"))
    }
}
