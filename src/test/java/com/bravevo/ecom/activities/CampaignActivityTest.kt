/*
 * Opens CampaignActivity as a tapped slider ad for campaign c5 would. It checks that the screen
 * fetches the campaign-tagged categories and that tapping the one listed category starts
 * ProductActivity for it.
 */
package com.bravevo.ecom.activities

import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.product.ProductActivityTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CampaignActivityTest {

    @get:Rule
    val support = TestSupport()

    @Test
    fun campaignCategoriesFromASlideOpenTheirProducts() {
        val activity = Robolectric.buildActivity(CampaignActivity::class.java, ProductActivityTest.tapAd(support, "c5")).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Categories/Tags?tag=campaign"))

        // The campaign list lives in the fragment added under tag 101010.
        val rv = activity.supportFragmentManager.findFragmentByTag("101010")!!.requireView().findViewById<RecyclerView>(R.id.rv_campaigns)
        assertEquals(1, rv.adapter!!.itemCount)
        // Measuring and laying out the list creates its view holders, which
        // findViewHolderForAdapterPosition needs.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ProductActivity::class.java.name, next.component!!.className)
        // The category travels as JSON text in the CATEG_NAME extra, so the quoted id is searched
        // for.
        assertTrue(next.getStringExtra("CATEG_NAME")!!.contains("\"c5\""))
    }
}
