/*
 * Tests of the loyalty screens, reached through banner taps built by ProductActivityTest.tapAd
 * while signed in. Gifts are shown in a ViewPager, one tab per gift tag. Using a gift posts
 * Consume, shows a confirmation and loads the gift list again. count compares log entries by exact
 * equality, so the tests can assert how many times each request was made. The lottery test also
 * opens the loyalty QR dialog.
 */
package com.bravevo.ecom.activities.lylty

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.lylty.gifts.GiftActivity
import com.bravevo.ecom.activities.lylty.gifts.GiftTabFragment
import com.bravevo.ecom.activities.lylty.lottery.LotteryActivity
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.activities.product.ProductActivityTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    /**
     * This signs in, opens the gift screen from the "c3" banner and idles until the gifts have
     * loaded.
     */
    private fun gifts(): GiftActivity {
        AccountTests.signIn()
        val activity = Robolectric.buildActivity(GiftActivity::class.java, ProductActivityTest.tapAd(support, "c3")).setup().get()
        support.idle()
        return activity
    }

    private fun count(path: String) = support.backend.requests().count { it == path }

    @Test
    fun giftsByTagAndUseOne() {
        val activity = gifts()
        assertEquals(1, count("GET /api/Loyalty/Gifts"))
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val tags = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
        // The tabs are compared as a set, because the order of the tag titles is not fixed.
        assertEquals(setOf("Süt", "Meyve & Sebze"), tags.toSet())

        pager.currentItem = tags.indexOf("Süt")
        support.idle()
        // The "Süt" tab fragment is found by its gTag argument, not by pager position.
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<GiftTabFragment>()
            .first { it.arguments!!.getString("gTag") == "Süt" }
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rvGifts)
        // The list is laid out by hand so that the first gift has a view holder to click.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vUseIt).performClick()
        support.idle()
        assertEquals(1, count("POST /api/Loyalty/Gifts/g1/Consume"))
        assertTrue(AccountTests.texts(ShadowDialog.getLatestDialog()).contains("hesabınıza tanımlandı."))
        // Using a gift loads the list again, so the GET count rises from one to two.
        assertEquals(2, count("GET /api/Loyalty/Gifts"))

        // Reloaded with another set of tags, the page shown is its own tag's.
        pager.adapter = GiftActivity.GiftTabAdapter(mapOf("Çay" to emptyList()), activity.supportFragmentManager)
        support.idle()
        assertEquals("Çay", activity.supportFragmentManager.fragments.filterIsInstance<GiftTabFragment>()
            .single { it.isResumed }.arguments!!.getString("gTag"))
    }

    @Test
    fun lotteriesFromASlideAndTheLoyaltyQrCode() {
        AccountTests.signIn()
        // The lottery screen is opened from the "c4" banner. It must fetch the lotteries once and
        // show the one returned.
        val activity = Robolectric.buildActivity(LotteryActivity::class.java, ProductActivityTest.tapAd(support, "c4")).setup().get()
        support.idle()
        assertEquals(1, count("GET /api/Loyalty/Lotteries"))
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_lotteries).adapter!!.itemCount)

        activity.findViewById<View>(R.id.iv_getCode).performClick()
        support.idle()
        assertEquals(1, count("GET /api/Loyalty/Qr"))
        // The QR code dialog must include the word "seconds" after the code is fetched.
        assertTrue(AccountTests.texts(ShadowDialog.getLatestDialog()).contains("seconds"))
    }
}
