package com.bravevo.ecom

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher would, against the backend replacement on the port of the app's base_url, follows the
 * screens it opens by itself and prints the one it reaches with the texts it shows. Run it with the README's start
 * command (not a test: surefire runs only *Test classes).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @get:Rule
    val support = TestSupport(URL(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication() as App
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            support.idle()
            intent = shadowOf(activity).nextStartedActivity
        }
        println("Screen reached: ${activity!!.javaClass.name}")
        println("It shows: " + texts(activity.window.decorView).joinToString(" | "))
        println("Requests to the backend on 127.0.0.1:${support.backend.port()}: " + support.backend.requests())
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
