/*
 * Tests the product details screen, built from the intent startProduct sends with a product that
 * holds only an id. The screen fetches the product and its related products, shows nutrition rows,
 * and has a slider whose tap opens an image preview. The signed-in tests click favourite, add to
 * cart and decrease, then check the requests sent and the analytics log. The last test stops the
 * backend and checks that each failing view-model call leaves the latest dialog hidden. Every test
 * logs out afterwards.
 */
package com.bravevo.ecom.activities.product

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.common.ImagePreviewActivity
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.db.model.Product
import com.mbh.glideslider.SliderLayout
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ProductDetailsCardActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun logOut() = LoginHelper.logout()

    private fun open(id: String): ProductDetailsCardActivity {
        // A product link carries only the id; the screen fetches the rest.
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ProductDetailsCardActivity.startProduct(from, Product(id = id))
        val intent = shadowOf(from).nextStartedActivity
        val activity = Robolectric.buildActivity(ProductDetailsCardActivity::class.java, intent).setup().get()
        support.idle()
        return activity
    }

    @Test
    fun showsDetailsRelatedProductsAndThePreview() {
        val activity = open("p1")
        val requests = support.backend.requests()
        assertTrue(requests.contains("GET /api/Products/p1"))
        assertTrue(requests.contains("GET /api/Products/RelatedProducts?productId=p1"))
        assertEquals("Elma Starking", activity.findViewById<TextView>(R.id.tv_productName).text.toString())
        // The seeded p1 has two nutrition rows. The related list only has to be non-empty.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_nutritions).adapter!!.itemCount)
        val related = activity.findViewById<RecyclerView>(R.id.rv_recommendedProducts).adapter!!
        assertTrue(related.itemCount > 0)

        val pager = activity.findViewById<SliderLayout>(R.id.slider_layout).getChildAt(0) as ViewPager
        // Laying the pager out creates the first slide's view. Its click opens the preview, which
        // must show one image for this product.
        pager.measure(0, 0); pager.layout(0, 0, 1080, 600)
        pager.getChildAt(0).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        val previewActivity = Robolectric.buildActivity(ImagePreviewActivity::class.java, preview).setup().get()
        val slides = previewActivity.findViewById<SliderLayout>(R.id.slider_layout).getChildAt(0) as ViewPager
        assertEquals(1, slides.adapter!!.count)
    }

    @Test
    fun marksAFavouriteAndAddsToTheCartAndTakesItOut() {
        AccountTests.signIn()
        val activity = open("p2")

        activity.findViewById<View>(R.id.ib_favorite).performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("POST /api/Favourites?productId=p2"))

        activity.findViewById<View>(R.id.btn_addToCart).performClick()
        Thread.sleep(800) // the cart queue's debounce
        support.idle()
        // Only the last UpdateProduct body is read, so the check is that the latest cart change
        // names p2.
        assertTrue(support.backend.lastBody("/api/Cart/UpdateProduct")!!.contains("p2"))

        // taking it out is reported as a removal
        activity.findViewById<View>(R.id.btn_decrease).performClick()
        // The removal is checked through the analytics logger's output under its log tag, right
        // after the click. The sleep and idle that follow let the queued cart change finish before
        // the test ends.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").last().msg.startsWith("remove_from_cart"))
        Thread.sleep(800)
        support.idle()
    }

    @Test
    fun aRequestThatCannotReachTheServerLetsGoOfTheLoadingIndicator() {
        AccountTests.signIn()
        val activity = open("p7")
        // ViewModelProviders scoped to the screen's single ProductDetailsFragment returns that
        // fragment's own ProductVM, so the calls below act on the screen under test.
        val vm = ViewModelProviders.of(activity.supportFragmentManager.fragments.filterIsInstance<ProductDetailsFragment>().single()).get(ProductVM::class.java)
        // With the backend stopped, each call cannot connect. After each one, the most recent
        // dialog must not be showing.
        support.backend.stop()
        for (request in listOf({ vm.addToFavorites("p7") }, { vm.removeFromFavorites("p7") }, { vm.getRelatedProducts("p7") })) {
            request()
            support.idle()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }
}
