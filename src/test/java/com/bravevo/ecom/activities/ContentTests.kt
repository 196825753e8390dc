package com.bravevo.ecom.activities

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.db.model.requests.LoginRequest

/**
 * For the content screens' tests: the seed account signed in through the app's own login call; a dialog's texts.
 */
object ContentTests {
    fun signIn() {
        val token = App.netComponent.provideBravevoCoreWS().login(LoginRequest("ayse@example.com", "Test1234")).blockingFirst().data
        LoginHelper.login("ayse@example.com", "Test1234", token)
    }

    fun texts(dialog: Dialog): String = texts(dialog.window!!.decorView)

    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + "\n"
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
}
