/*
 * Robolectric tests of the category screen. They cover browsing from the top list into the
 * subcategory tree or straight into a product list, the forced refresh of the shared category
 * cache, the search bar's voice and typed input, and the region and address prompts. Each test
 * builds CategoryActivity and acts on its views. It then checks the backend's request log, which
 * is compared against "METHOD path" strings, and the next intent the activity started. After each
 * action the tests call support.idle() so that pending replies land before anything is asserted.
 */
package com.bravevo.ecom.activities.category

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCategory
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.product.SearchActivity
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.ui.widget.MySearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    @get:Rule
    val support = TestSupport()

    /**
     * RecyclerView only creates view holders during layout, so the row is scrolled to and the list
     * is measured with unspecified specs and laid out in a 1080 by 4000 box first. Without that
     * layout, findViewHolderForAdapterPosition would return null and the !! would throw. After the
     * click the helper idles, so a screen opened or a list refreshed by the click is ready for the
     * caller.
     */
    private fun RecyclerView.clickRow(position: Int) {
        scrollToPosition(position)
        measure(0, 0); layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        support.idle()
    }

    @Test
    fun browsesTheTreeDownToACategorysProducts() {
        // setup() drives the activity through create, start and resume before the test touches its
        // views.
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        support.idle()
        val rv = categories.findViewById<RecyclerView>(R.id.rv_categories)
        assertTrue(support.backend.requests().contains("GET /api/Categories"))
        // The five rows are the top-level categories the backend returns for that request.
        assertEquals(5, rv.adapter!!.itemCount)

        // "Meyve & Sebze" has sub categories: the tree opens on its first one, "Meyve".
        rv.clickRow(0)
        // nextStartedActivity removes the intent from the shadow's queue. That intent is then used
        // to build the tree screen, so the screen receives the same extras the category screen put
        // in.
        val treeIntent = shadowOf(categories).nextStartedActivity
        assertEquals(CategoryTreeActivity::class.java.name, treeIntent.component!!.className)
        val tree = Robolectric.buildActivity(CategoryTreeActivity::class.java, treeIntent).setup().get()
        support.idle()
        // The tree opens on its first subcategory, so the product request carries that
        // subcategory's id, c11.
        assertTrue(support.backend.requests().contains("GET /api/Products?categoryId=c11"))
        val products = tree.findViewById<RecyclerView>(R.id.rv_productList).adapter as ProductAdapter
        // The adapter keeps the backend's order, so the ids are compared as a list, not a set.
        assertEquals(listOf("p1", "p2", "p3"), products.items.map { it.id })

        // Choosing "Sebze" shows its products instead.
        tree.findViewById<RecyclerView>(R.id.rv_subCategories).clickRow(1)
        // No extra idle is needed here, because clickRow already idled after the click.
        assertEquals(listOf("p4", "p5", "p6"), products.items.map { it.id })

        // "İçecek" has none: its product list opens.
        rv.clickRow(2)
        // The tree intent was already taken from the queue, so this call returns the intent
        // started by this click.
        assertEquals(ProductActivity::class.java.name, shadowOf(categories).nextStartedActivity.component!!.className)
    }

    @Test
    fun aForcedFetchReplacesTheCategoriesThatLaterScreensGet() {
        // GlobalCategory is a process-wide singleton. The first blockingFirst loads the "-1" node
        // so that a cached copy exists before the refresh is requested.
        val global = GlobalCategory.getInstance()
        global.getCategoriesNode("-1").blockingFirst()
        // This flags the next getCategoriesNode call to fetch again instead of serving the cache.
        global.shouldRefreshNextTime()
        val fetched = global.getCategoriesNode("-1").blockingFirst()
        // assertSame compares identity. It passes only if a plain later call hands back the exact
        // data object from the forced fetch, not the one loaded first.
        assertSame(fetched.children[0].data, global.getCategoriesNode("-1").blockingFirst().children[0].data)
    }

    @Test
    fun theMicrophoneOfTheSearchBarSearchesTheSpokenText() {
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        val found = ArrayList<View>()
        // The microphone is found by its content description inside the search view. single()
        // fails if none or several views match.
        categories.findViewById<View>(R.id.searchView_voice).findViewsWithText(found, "Voice search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
        // nextStartedActivityForResult records both the intent and the request code the screen
        // asked with.
        val recogniser = shadowOf(categories).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recogniser.intent.action)
        assertEquals(4000, recogniser.requestCode)

        // receiveResult looks up the request code by the recorded intent and delivers the result
        // to the activity. Of the two recognised phrases, only the first, "elma", should become
        // the keyword.
        shadowOf(categories).receiveResult(recogniser.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("elma", "alma")))
        val search = shadowOf(categories).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("elma", search.getStringExtra("keyword"))
    }

    @Test
    fun theSearchBarHandsOverTheTypedTextOnceTypingPauses() {
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        val search = categories.findViewById<MySearchView>(R.id.searchView_voice)
        val heard = ArrayList<String>()
        // Only the accumulated submit is recorded. The per-keystroke and explicit-submit callbacks
        // stay empty, so they cannot add to the list.
        search.setOnTextChangedListener(object : MySearchView.OnTextChanged {
            override fun onTextChanged(text: String) {}
            override fun onTextSubmitted(text: String) {}
            override fun onAccumulatedSubmit(text: String) { heard.add("submit $text") }
        })
        search.setOnTextAccumulatedRequest(object : MySearchView.OnTextAccumulatedRequest {
            override fun onTextAccumulatedRequest(text: String) { heard.add("request $text") }
        })
        // The inner EditText is reached through the view's focusables rather than by id. single()
        // fails if the widget exposes anything other than exactly one EditText.
        search.getFocusables(View.FOCUS_DOWN).filterIsInstance<EditText>().single().setText("elma")
        // Idling lets the delayed hand-over fire. Without it, heard would still be empty.
        support.idle()
        // The order matters: the submit callback must run before the accumulated request.
        assertEquals(listOf("submit elma", "request elma"), heard)
    }

    @Test
    fun withoutARegionTheTimeSlotsAskForOneAndASignedOutUserChoosesItAgain() {
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        // No region has been chosen in this test, so tapping the time slot area must open the
        // must_choose_region_again dialog instead of listing slots.
        categories.findViewById<View>(R.id.vTimeslotsContainer).performClick()
        assertTrue(AccountTests.texts(AccountTests.dialog()).contains(categories.getString(R.string.must_choose_region_again)))
        AccountTests.click(AccountTests.dialog())
        assertEquals(SelectRegionActivity::class.java.name, shadowOf(categories).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSignedInUserWhoseAddressListComesBackWithoutDataChoosesTheRegion() {
        // The token given here is a fixed string, not one returned by the service's login as in
        // the checkout tests. With this sign-in, tapping the address area falls back to region
        // selection.
        LoginHelper.login("ayse@example.com", "Test1234", "a-token-the-shop-has-forgotten")
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        categories.findViewById<View>(R.id.vAddressContainer).performClick()
        support.idle()
        // The sign-out comes before the assertion so later tests start signed out. The started
        // intent is already held by the shadow, so it is not affected.
        LoginHelper.logout()
        assertEquals(SelectRegionActivity::class.java.name, shadowOf(categories).nextStartedActivity.component!!.className)
    }
}
