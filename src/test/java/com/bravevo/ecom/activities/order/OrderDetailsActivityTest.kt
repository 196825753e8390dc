/*
 * Drives the order details screen under Robolectric against the test backend that TestSupport
 * provides. Each test signs in first and logs out afterwards, then places a new order or reuses
 * the seeded order o1. It opens the screen through its own start helper, clicks controls, and
 * checks the request log, dialog text, toasts and view visibility. The open helper takes the
 * intent that OrderDetailsActivity.start fires from a bare host activity and builds the screen
 * from it, so the extras are the ones the app sends. The confirm helper presses the positive
 * button of the newest MaterialDialog and returns the text of the dialog that replaces it; this is
 * how the tests read the outcome of cancel, repeat and slot changes.
 */
package com.bravevo.ecom.activities.order

import android.graphics.Color
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.TimeSlotActivity
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.activities.userinfo.AccountTests.texts
import com.bravevo.ecom.utils.SpannableStringUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OrderDetailsActivityTest {

    /**
     * Supplies support.backend, whose requests() log and lastBody() are what these tests assert
     * on. support.idle() is called after each action that starts work, before its results are
     * checked.
     */
    @get:Rule
    val support = TestSupport()

    /**
     * Every test here acts as the seeded account, so sign-in runs before each one.
     * LoginHelper.logout runs after each one so the next test starts signed out.
     */
    @Before
    fun signIn() = AccountTests.signIn()

    @After
    fun signOut() = LoginHelper.logout()

    /**
     * The first argument to start becomes the toolbar's order number, which the test checks as
     * "#R-<id>", and the second is the order id used in the API paths. The started intent is read
     * from the host's shadow, built through setup, and idled so the order has loaded before the
     * screen is returned.
     */
    private fun open(id: String): OrderDetailsActivity {
        val app = OrderTestAccount.host()
        OrderDetailsActivity.start(app, "R-$id", id)
        val activity = Robolectric.buildActivity(OrderDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        support.idle()
        return activity
    }

    private fun confirm(): String {
        // Idling first lets the question dialog appear before its positive button is clicked.
        // Idling afterwards lets the request's answer replace it with the result dialog, whose
        // text is then returned.
        support.idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        support.idle()
        return texts(ShadowDialog.getLatestDialog())
    }

    @Test
    fun cancelAnOpenOrder() {
        // An order placed just now is still open, so the cancel button is present. After
        // confirming, the test checks the result dialog, the POST to the cancel endpoint, and that
        // the button has become GONE.
        val id = OrderTestAccount.placeOrder()
        val activity = open(id)
        assertEquals("#R-$id", activity.findViewById<android.widget.TextView>(R.id.tv_toolbar).text.toString())

        activity.findViewById<android.view.View>(R.id.btnCancelOrder).performClick()
        assertTrue(confirm().contains(activity.getString(R.string.order_was_canceled)))
        assertTrue(support.backend.requests().contains("POST /api/Orders/$id/Cancel"))
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.btnCancelOrder).visibility)
    }

    @Test
    fun aPhraseMissingFromItsTextOrAMissingTextIsShownPlain() {
        // Neither phrase occurs in its text, so each result reads exactly as the input with
        // nothing highlighted. With a null text and a null phrase, the result is an empty string
        // rather than an exception.
        assertEquals("Toplam\n12,50", SpannableStringUtils.colorizePhraseInText("Toplam\n12,50", "Ödeme", Color.BLACK).toString())
        assertEquals("Hazırlanıyor", SpannableStringUtils.boldPhraseInText("Hazırlanıyor", "elma").toString())
        assertEquals("", SpannableStringUtils.colorizePhraseInText(null, null, Color.WHITE).toString()) // an order without a status
    }

    @Test
    fun repeatAnOrderFillsTheCart() {
        // o1 is the seeded delivered order, so the repeat button can be used without placing a new
        // order.
        val activity = open("o1")
        activity.findViewById<android.view.View>(R.id.btnRepeatOrder).performClick()
        assertTrue(confirm().contains(activity.getString(R.string.products_added_to_your_cart)))
        val requests = support.backend.requests()
        // The cart must be fetched after the repeat call, so the GET has to come later in the log
        // than the POST. If the GET is missing, indexOf gives -1 and the check fails.
        assertTrue(requests.indexOf("GET /api/Cart") > requests.indexOf("POST /api/Orders/o1/Repeat"))
    }

    @Test
    fun rateADeliveredOrder() {
        val activity = open("o1")
        // Opening the screen loads the order's rating options. Pressing send before any rating is
        // set gives the fill-ratings-first toast.
        assertTrue(support.backend.requests().contains("GET /api/Orders/o1/OrderRating"))
        activity.findViewById<android.view.View>(R.id.cv_button).performClick()
        assertEquals(activity.getString(R.string.please_fill_ratings_first), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        val rows = activity.findViewById<RecyclerView>(R.id.rv_rateOptions)
        // Rows 0 and 2 get ratings of 4 and 1, and a note is typed. The expected body pins the
        // result: rt1 is sent with rate 4 and an empty comment, rt3 with rate 0 carrying the note,
        // and the unrated row 1 does not appear.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RatingBar>(R.id.rb_ratingStar).rating = 4f
        activity.findViewById<android.widget.EditText>(R.id.et_orderNote).setText("Hızlı")
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RatingBar>(R.id.rb_ratingStar).rating = 1f
        activity.findViewById<android.view.View>(R.id.cv_button).performClick()
        support.idle()
        assertEquals("[{\"ratingId\":\"rt1\",\"rate\":4,\"comment\":\"\"},{\"ratingId\":\"rt3\",\"rate\":0,\"comment\":\"Hızlı\"}]",
            support.backend.lastBody("/api/Orders/o1/OrderRating"))
        assertEquals(activity.getString(R.string.done), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun changeAnOpenOrdersSlot() {
        val id = OrderTestAccount.placeOrder()
        val activity = open(id)
        // The change-slot button must start TimeSlotActivity. That intent is then built into a
        // real screen, and the main looper runs for 300 ms so its fragment requests the slots for
        // this order.
        activity.findViewById<android.view.View>(R.id.btnChangeTimeSlot).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TimeSlotActivity::class.java.name, intent.component!!.className)

        val slots = Robolectric.buildActivity(TimeSlotActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(support.backend.requests().contains("GET /api/Shops/AvailableTimeSlotsByOrder?orderId=$id"))
        val page = slots.supportFragmentManager.fragments.first().requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_timeSlots)
        // Row 1 of the slot list is picked and confirmed. The update request must carry a slot id
        // ending in ".1", and the slot screen finishes after the done toast.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        confirm()
        assertTrue(support.backend.requests().any { it.startsWith("POST /api/Orders/$id/UpdateDeliveryTimeSlot?deliveryTimeSlotId=") && it.endsWith(".1") })
        assertEquals(activity.getString(R.string.done), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(slots.isFinishing)
    }

    @Test
    fun aSlotChangeTheServerRefusesKeepsTheSlotsOpen() {
        // The slot screen is opened directly for a fresh order. The order is then cancelled
        // through the web service before a slot is picked, so the slot update is made for an order
        // that can no longer change.
        val id = OrderTestAccount.placeOrder()
        val app = OrderTestAccount.host()
        TimeSlotActivity.startForOrder(app, id)
        val slots = Robolectric.buildActivity(TimeSlotActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        App.netComponent.provideBravevoCoreWS().cancelOrder(id).blockingFirst() // meanwhile, on another device
        val page = slots.supportFragmentManager.fragments.first().requireView()
        page.findViewById<RecyclerView>(R.id.rv_timeSlots).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The server's refusal text shows up in the result dialog, and the slot screen stays open,
        // unlike the accepted case above.
        assertTrue(confirm().contains("Bu siparişin teslimat zamanı değiştirilemez."))
        assertFalse(slots.isFinishing)
    }

    @Test
    fun orderInfoSheetKeepsTheOrderWhenReCreated() {
        val app = OrderTestAccount.host()
        OrderDetailsActivity.start(app, "R-o1", "o1")
        // The controller is kept, not the activity, so that recreate() can swap in a new activity.
        // total() looks the sheet up again on each call because the new activity has its own
        // fragment manager. single() fails if the sheet was lost or duplicated by the recreation.
        val screen = Robolectric.buildActivity(OrderDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        support.idle()
        screen.get().findViewById<android.view.View>(R.id.iv_info).performClick()
        support.idle()
        fun total() = screen.get().supportFragmentManager.fragments.filterIsInstance<OrderInfoBottomSheet>().single()
            .requireView().findViewById<android.widget.TextView>(R.id.tv_totalPrice).text.toString()
        val shown = total()
        screen.recreate()
        support.idle()
        assertEquals(shown, total())
    }
}
