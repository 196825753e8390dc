/*
 * Drives CouponActivity against the backend replacement as a signed-in user. The first test lists
 * coupons, enters an unknown code and then a valid one, and applies a coupon. The second checks
 * that the my-account mode is kept when the screen is built from an earlier intent. tearDown logs
 * out so the next test starts anonymous.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import org.junit.After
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
class CouponActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    @Test
    fun listEnterCodeAndApplyCoupon() {
        AccountTests.signIn()
        // Puts 2 of p19 in the server's cart before the coupon list opens.
        App.netComponent.provideBravevoCoreWS().UpdateProduct(UpdateProductRequest("p19", 2f)).blockingFirst()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CouponActivity.start(host)
        val activity = Robolectric.buildActivity(CouponActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        support.idle()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_coupons)
        assertTrue(support.backend.requests().contains("GET /api/Coupons"))
        assertEquals(2, rv.adapter!!.itemCount)

        // an unknown code: the server's error, the list as it was
        activity.findViewById<EditText>(R.id.et_enterCouponCode).setText("NOPE")
        activity.findViewById<View>(R.id.tv_enterCouponCode).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("POST /api/Coupons?couponCode=NOPE"))
        // The server's message for a bad code is shown in a dialog, whose texts AccountTests.texts
        // collects.
        assertTrue(AccountTests.texts(ShadowDialog.getLatestDialog()).contains("Kupon kodu geçersiz."))
        assertEquals(2, rv.adapter!!.itemCount)

        activity.findViewById<EditText>(R.id.et_enterCouponCode).setText("YUZDE10")
        activity.findViewById<View>(R.id.tv_enterCouponCode).performClick()
        support.idle()
        // The valid code adds its coupon to the list, taking it from two rows to three.
        assertEquals(3, rv.adapter!!.itemCount)

        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Clicks the use button of the first row; the request checked next shows that row holds
        // coupon cp1.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_useCoupon).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("PUT /api/Cart/ApplyCoupon?couponId=cp1"))
        // After a successful apply the screen finishes.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun couponsOpenedFromMyAccountKeepTheirModeWhenReCreated() {
        AccountTests.signIn()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CouponActivity.start(host, isComingFromMyAccount = true)
        val fromAccount = shadowOf(host).nextStartedActivity
        // The screen built next still uses the first intent, so its mode has to come from that
        // intent and not from anything this later start leaves behind.
        CouponActivity.start(host) // a later coupon list, opened from the cart
        val activity = Robolectric.buildActivity(CouponActivity::class.java, fromAccount).setup().get()
        // The visible tv_myAccount is what this test takes as the my-account mode.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_myAccount).visibility)
    }
}
