/*
 * Tests the promotion screens in the order a user moves through them: the list, one promotion's
 * details, sharing its link, its product list, and adding a product to the cart. A second test
 * covers a promotion with no images. Each screen after the first is built from the intent the
 * previous one started. After each test, Constants.WEBSITE is emptied and the user logged out,
 * because sharing depends on the contact-info request and the website value is global state.
 */
package com.bravevo.ecom.activities.promotion

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.adapters.PromotionAdapter
import com.bravevo.ecom.db.model.Promotion
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromotionTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun reset() {
        Constants.WEBSITE = ""
        LoginHelper.logout()
    }

    /**
     * Lays the list out at 1080x1920 before each lookup so the row at that position is bound. The
     * !! fails at once if it is not.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun listOpenShareAndAddItsProductsToTheCart() {
        AccountTests.signIn()
        val list = Robolectric.buildActivity(PromotionActivity::class.java).setup().get()
        support.idle()
        val promotions = list.findViewById<RecyclerView>(R.id.rv_promotions)
        assertEquals(2, promotions.adapter!!.itemCount)

        row(promotions, 0).performClick()
        val details = Robolectric.buildActivity(PromotionDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Promotions/pr1"))
        assertEquals("Süt ürünlerinde 2 alana %10 indirim", details.findViewById<TextView>(R.id.tv_promotionTitle).text.toString())

        details.findViewById<View>(R.id.ib_share).performClick()
        support.idle()
        // Sharing fetches the contact info first. The chooser's inner intent must then carry a
        // link made of the test server's address and a path ending in the promotion id.
        assertTrue(support.backend.requests().contains("GET /api/App/ContactInfo"))
        val chooser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("http://127.0.0.1:18080/pages/hakkimizda/promotion/pr1",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        details.findViewById<View>(R.id.btn_showProducts).performClick()
        val products = Robolectric.buildActivity(PromotionProductsActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Promotions/pr1/Products"))
        val rv = products.findViewById<RecyclerView>(R.id.rv_productList)
        assertEquals(3, rv.adapter!!.itemCount)

        // Adding from row 0 must send a PUT to the cart, after which the shared GlobalCart counts
        // one product.
        row(rv, 0).findViewById<View>(R.id.btn_addToCart).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("PUT /api/Cart/UpdateProduct"))
        assertEquals(1, GlobalCart.getInstance().cartProductsNumber)
    }

    @Test
    fun aPromotionWithoutImagesShowsItsTitle() {
        // No sign-in here. The adapter's list is replaced with a promotion parsed from JSON that
        // has only an id and a title, and the row must still show the title.
        val list = Robolectric.buildActivity(PromotionActivity::class.java).setup().get()
        support.idle()
        val promotions = list.findViewById<RecyclerView>(R.id.rv_promotions)
        (promotions.adapter as PromotionAdapter).setAll(listOf(Gson().fromJson("""{"id":"pr3","title":"Yeni"}""", Promotion::class.java)))
        assertEquals("Yeni", row(promotions, 0).findViewById<TextView>(R.id.tv_itemPromotionTitle).text.toString())
    }
}
