/*
 * Tests the search screen, started with a keyword extra. Once the main looper moves past the input
 * delay, the screen posts the search, logs the request with its result count, and lists the
 * matching products. A tap on a row logs the chosen product and opens its details. A keyword with
 * no matches shows the not-found label over an empty list.
 */
package com.bravevo.ecom.activities.product

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.adapters.product.ProductAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @get:Rule
    val support = TestSupport()

    private fun search(keyword: String): SearchActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("keyword", keyword)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        // The keyword is submitted after a second; the search waits for the typing to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // 1100 ms goes past the one-second submit delay. support.idle then lets the search and log
        // requests be answered before the screen is returned.
        support.idle()
        return activity
    }

    @Test
    fun searchesLogsAndOpensAResult() {
        val activity = search("süt")
        val requests = support.backend.requests()
        assertTrue(requests.contains("POST /api/Products/Search"))
        assertTrue(support.backend.lastBody("/api/Products/Search")!!.contains("süt"))
        // The log body records two results, which match p7 and p8 in the list below.
        assertTrue(support.backend.lastBody("/api/App/LogRequest")!!.contains("\"resultCount\":2"))

        val rv = activity.findViewById<RecyclerView>(R.id.rv_products)
        assertEquals(listOf("p7", "p8"), (rv.adapter as ProductAdapter).items.map { it.id })
        assertTrue(activity.findViewById<View>(R.id.tv_productNotFound).visibility != View.VISIBLE)

        // A 4000 px tall layout gives row 0 a view holder. Its click sends a second log naming p7
        // before the details screen starts.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(support.backend.lastBody("/api/App/LogRequest")!!.contains("\"targetProductId\":\"p7\""))
        assertEquals(ProductDetailsCardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun noMatchShowsTheNotFoundLabel() {
        // The keyword matches no product, so the label must be visible and the adapter empty.
        val activity = search("xyzzy")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_productNotFound).visibility)
        assertEquals(0, (activity.findViewById<RecyclerView>(R.id.rv_products).adapter as ProductAdapter).items.size)
    }
}
