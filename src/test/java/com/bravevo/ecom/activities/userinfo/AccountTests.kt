package com.bravevo.ecom.activities.userinfo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.db.model.requests.LoginRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** For the account screens' tests: a seed account signed in through the app's login call; screens and dialogs. */
object AccountTests {
    fun signIn(email: String = "ayse@example.com") {
        val token = App.netComponent.provideBravevoCoreWS().login(LoginRequest(email, "Test1234")).blockingFirst().data
        LoginHelper.login(email, "Test1234", token)
    }

    /** The screen that a start helper (given the application context) asked for, created and idled. */
    fun <T : Activity> started(cls: Class<T>, support: TestSupport, intent: Intent? = null): T {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(cls, intent ?: shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        return activity
    }

    fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    fun click(dialog: MaterialDialog, which: WhichButton = WhichButton.POSITIVE) = dialog.getActionButton(which).performClick()

    fun texts(dialog: Dialog): String = texts(dialog.window!!.decorView)

    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + "\n"
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
}
