package com.bravevo.ecom.activities.userinfo

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import com.afollestad.materialdialogs.input.getInputField
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.MainActivity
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
class RegisterActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    private val ws get() = App.netComponent.provideBravevoCoreWS()

    @Test
    fun registerChecksPasswordsAndConsentsThenSignsInAndAsksForThePhoneCode() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
        type(R.id.et_firstname, "Zeynep"); type(R.id.et_surname, "Kaya"); type(R.id.et_email, "zeynep@example.com")
        type(R.id.et_phone, "5551234567"); type(R.id.et_birthdate, "1995-03-04")
        type(R.id.et_password, "secret1"); type(R.id.et_confirmPassword, "secret2")
        val register = activity.findViewById<View>(R.id.btn_register)
        register.performClick()
        support.idle()
        assertEquals(activity.getString(R.string.both_passwords_must_be_same), activity.findViewById<EditText>(R.id.et_confirmPassword).error)

        type(R.id.et_confirmPassword, "secret1")
        register.performClick()
        support.idle()
        assertEquals(activity.getString(R.string.must_accept_policies), ShadowToast.getTextOfLatestToast())
        assertFalse(support.backend.requests().contains("POST /api/Account"))

        activity.findViewById<CheckBox>(R.id.cb_usageAndPrivacy).isChecked = true
        activity.findViewById<CheckBox>(R.id.cb_privateFormPolicy).isChecked = true
        register.performClick()
        support.idle()
        assertTrue(support.backend.lastBody("/api/Account")!!.contains("\"email\":\"zeynep@example.com\""))
        assertTrue(LoginHelper.isUserLoggedIn())
        assertEquals("Zeynep Kaya", ws.getUser().blockingFirst().data.fullName)
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("ASK_CONFIRMATION", false))
    }

    @Test
    fun homeAsksForThePhoneCodeUntilTheRightOne() {
        AccountTests.signIn("mehmet@example.com")
        val intent = Intent(App.getInstance(), MainActivity::class.java).putExtra("ASK_CONFIRMATION", true)
        AccountTests.started(MainActivity::class.java, support, intent)
        assertTrue(support.backend.requests().contains("POST /api/Account/RequestPhoneConfirmation"))

        AccountTests.dialog().getInputField().setText("000000")
        AccountTests.click(AccountTests.dialog())
        support.idle()
        assertTrue(support.backend.requests().contains("POST /api/Account/VerifyPhoneConfirmation"))
        assertEquals(false, ws.getUser().blockingFirst().data.isPhoneConfirmed)

        val code = support.backend.sentSms().last().substringAfter(": ")
        AccountTests.dialog().getInputField().setText(code)
        AccountTests.click(AccountTests.dialog())
        support.idle()
        assertEquals(true, ws.getUser().blockingFirst().data.isPhoneConfirmed)
    }

    @Test
    fun myDataShowsTheAccountAndSavesChanges() {
        AccountTests.signIn()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        support.idle()
        val surname = activity.findViewById<EditText>(R.id.et_surname)
        assertEquals("Yılmaz", surname.text.toString())
        assertEquals("1990-05-12", activity.findViewById<EditText>(R.id.et_birthdate).text.toString())
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_female).isChecked)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.et_password).visibility)

        surname.setText("Demir")
        activity.findViewById<View>(R.id.btn_register).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("PUT /api/Account"))
        assertEquals("Ayşe Demir", ws.getUser().blockingFirst().data.fullName)
        assertTrue(activity.isFinishing)
    }
}
