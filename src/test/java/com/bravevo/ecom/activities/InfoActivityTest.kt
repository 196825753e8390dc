/*
 * Drives InfoActivity's expandable list of sections, opening groups by a simulated touch. It
 * checks that the FAQ row opens WebviewActivity with HTML from the backend, that the rate-us row
 * opens the store page, and that rows of an open group have distinct item ids. Another test shows
 * a WebviewDialog more than once and checks that its WebView holds the newest URL and then the
 * newest HTML.
 */
package com.bravevo.ecom.activities

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.order.OrderTestAccount
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.ui.dialog.WebviewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InfoActivityTest {

    @get:Rule
    val support = TestSupport()

    /** Taps a group row, as the expandable list reads taps from touches. */
    private fun tap(list: RecyclerView, row: View) {
        // The tap lands in the centre of the row; row.left and row.top are relative to the list,
        // which is where the events are dispatched.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down at the same point, so it reads as a tap rather
        // than a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        support.idle()
    }

    private fun open(): Pair<InfoActivity, RecyclerView> {
        val app = OrderTestAccount.host()
        InfoActivity.start(app)
        val activity = Robolectric.buildActivity(InfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        return activity to activity.findViewById(R.id.rv_infoSections)
    }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun faqOpensAsAWebPage() {
        val (activity, list) = open()
        // Opening the group at position 1 makes position 2 its first row, the FAQ entry.
        tap(list, row(list, 1))
        row(list, 2).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/App/FrequentlyAskedQuestions"))
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        assertEquals(activity.getString(R.string.faq), page.getStringExtra("ttl"))
        assertTrue(page.getStringExtra("html")!!.isNotEmpty())
    }

    @Test
    fun aWebDialogShownAgainShowsTheNewPageOrText() {
        val dialog = WebviewDialog(open().first)
        dialog.showWithUrl("http://127.0.0.1/kvkk")
        // The WebView is taken from the dialog shown first, and the later calls are expected to
        // reuse that same view with new content.
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(com.bravevo.heybegross.R.id.webview)
        dialog.showWithUrl("http://127.0.0.1/sss")
        assertEquals("http://127.0.0.1/sss", shadowOf(web).lastLoadedUrl)
        dialog.showWithHtml("<p>SSS</p>")
        assertEquals("<p>SSS</p>", shadowOf(web).lastLoadData.data)
    }

    @Test
    fun everyRowOfAnOpenGroupHasItsOwnId() {
        val (_, list) = open()
        tap(list, row(list, 0))
        val adapter = list.adapter!!
        // Collects the id of every position while group 0 is open; any duplicate would make the
        // set smaller than the list.
        val ids = (0 until adapter.itemCount).map { adapter.getItemId(it) }
        assertEquals(ids.size, ids.toSet().size)
    }

    @Test
    fun rateUsOpensTheStorePage() {
        val (activity, list) = open()
        tap(list, row(list, 0))
        // With group 0 open, position 2 is the rate-us row.
        row(list, 2).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link uses the market scheme with the app's own package name.
        assertEquals("market://details?id=${activity.packageName}", store.data.toString())
    }
}
