/*
 * Tests the category product list, built from an intent whose CATEG_NAME extra holds the category
 * as JSON. The checks cover the product request, price sorting, the brand, attribute, discount and
 * unbranded filters, and the filter dialog's check state while scrolling. They also cover the
 * category's ad slider and spoken search. The companion's start and tapAd take the TestSupport
 * rule as an argument so other test classes can call them, and tapAd returns the intent an ad tap
 * fires without checking where it points. Lists and pagers are measured and laid out by hand,
 * because findViewHolderForAdapterPosition finds nothing for rows that were never laid out.
 */
package com.bravevo.ecom.activities.product

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.dialogs.FilterDialog
import com.bravevo.ecom.activities.dialogs.FiltersBottomSheet
import com.bravevo.ecom.adapters.FilterAdapter
import com.bravevo.ecom.adapters.TitledRVAdapter
import com.bravevo.ecom.adapters.product.BaseProductAdapter
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Brand
import com.bravevo.ecom.db.model.Product
import com.mbh.glideslider.SliderLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductActivityTest {

    @get:Rule
    val support = TestSupport()

    private fun start(categoryJson: String) = start(support, categoryJson)

    companion object {
        fun start(support: TestSupport, categoryJson: String): ProductActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), ProductActivity::class.java)
                .putExtra("CATEG_NAME", categoryJson)
            val activity = Robolectric.buildActivity(ProductActivity::class.java, intent).setup().get()
            support.idle()
            return activity
        }

        /** The screen that a tap on the first slide or, with [banner], the first banner of a category's list opens. */
        fun tapAd(support: TestSupport, categoryId: String, banner: Boolean = false): Intent {
            // Only the id is put in the category JSON, which is all tapAd needs to load that
            // category's ads and list.
            val activity = start(support, """{"id":"$categoryId"}""")
            val ad = if (banner) {
                val list = activity.findViewById<RecyclerView>(R.id.rv_productList)
                // The list is laid out at 1080x1920 so its rows get view holders. The first
                // position whose view type is TYPE_BANNER must then take the grid's full span
                // count.
                list.measure(0, 0); list.layout(0, 0, 1080, 1920)
                val adapter = list.adapter!!
                val at = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == BaseProductAdapter.TYPE_BANNER }
                val grid = list.layoutManager as GridLayoutManager
                assertEquals(grid.spanCount, grid.spanSizeLookup.getSpanSize(at))
                list.findViewHolderForAdapterPosition(at)!!.itemView
            } else {
                // The slider's first child is its ViewPager. Laying it out at 1080x400 creates the
                // first page's view, which is what gets clicked.
                val pager = activity.findViewById<SliderLayout>(R.id.slider_layout).getChildAt(0) as ViewPager
                pager.measure(0, 0); pager.layout(0, 0, 1080, 400)
                pager.getChildAt(0)
            }
            ad.performClick()
            return shadowOf(activity).nextStartedActivity
        }
    }

    /**
     * Reads the adapter's current items, so each check sees the list as it is filtered or sorted
     * at that moment.
     */
    private fun ProductActivity.products() = (findViewById<RecyclerView>(R.id.rv_productList).adapter as ProductAdapter).items

    @Test
    fun listsACategorysProductsAndSortsThem() {
        val activity = start("""{"id":"c1","name":"Meyve & Sebze"}""")
        assertTrue(support.backend.requests().contains("GET /api/Products?categoryId=c1"))
        assertEquals("Meyve & Sebze", activity.tv_toolbarTitle.text.toString())
        // Category c1 returns six products. After the ascending price sort, the prices must
        // already equal their sorted copy.
        assertEquals(6, activity.products().size)

        activity.v_orderPriceAsc.performClick()
        val prices = activity.products().map { it.price!! }
        assertEquals(prices.sorted(), prices)
    }

    @Test
    fun filtersByBrandAndBackToAll() {
        val activity = start("""{"id":"c2","name":"Süt & Kahvaltılık"}""")
        assertEquals(6, activity.products().size)

        // Filtering by the brand "Yayla" keeps p7, p8 and p12, in that order.
        activity.filterProductsWithBrandList(listOf("Yayla"))
        assertEquals(listOf("p7", "p8", "p12"), activity.products().map { it.id })

        // A second filter starts from the whole list again, not from the filtered one.
        activity.filterProductsWithAttrList(null)
        assertEquals(6, activity.products().size)

        // The filter sheet's "discounted" choice keeps what sells below its old price.
        activity.findViewById<View>(R.id.layout_filters).performClick()
        support.idle()
        // The filter sheet is found by its "filters" tag. Its other-filters list is laid out so
        // each row's label can be matched and the discounted row clicked.
        val other = (activity.supportFragmentManager.findFragmentByTag("filters") as FiltersBottomSheet).rv_otherFilters
        other.measure(0, 0); other.layout(0, 0, 1080, 1000)
        (0 until other.adapter!!.itemCount).map { other.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_filter).text == "İndirimli" }
            .findViewById<View>(R.id.ll_itemFilter).performClick()
        assertEquals(listOf("p8"), activity.products().map { it.id })

        // A product with no brand is offered under the unbranded label, and picking that finds it.
        activity.backupProductList.add(Product(id = "p0"))
        val dialog = FilterDialog(activity, activity.backupProductList).apply { setFilterDialogListener(activity) }
        (dialog.rv_attributes.adapter as TitledRVAdapter).items[0].items
            .single { it.title == activity.getString(R.string.unbranded) }.setChecked(true)
        // The dialog's first section holds the brand choices. Checking the unbranded entry there
        // and pressing the button leaves only p0.
        dialog.btn_filterDialog.performClick()
        assertEquals(listOf("p0"), activity.products().map { it.id })
    }

    @Test
    fun filterChecksStayOnTheirOwnRowsWhileScrolling() {
        val activity = start("""{"id":"c2","name":"Süt & Kahvaltılık"}""")
        // checkedList is reached through the class, not through a dialog, so it is cleared before
        // twelve products with brands B1 to B12 and one attribute each are offered.
        FilterAdapter.checkedList.clear()
        val products = (1..12).map { Product(id = "p$it", brand = Brand("b$it", null, "B$it"), attributes = listOf(Product.Attribute("A$it", "v$it"))) }
        val dialog = FilterDialog(activity, products).show()
        fun RecyclerView.boxes() = (0 until childCount).map { getChildAt(it).findViewById<CheckBox>(R.id.cb_brand) }
        // sized lays a list out at exactly 1080 wide and the given height, which decides how many
        // rows are bound at once.
        fun RecyclerView.sized(height: Int) = apply {
            measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            layout(0, 0, 1080, height)
        }

        // the brand grid: rows of checked brands, scrolled off and shown for other brands, are not checked
        val brands = dialog.rv_brandFilterDialog.sized(60)
        // Only the bound rows are clicked. checkedList then holds exactly B1 to B6, so those are
        // the rows bound at 60 px. After a 1000 px scroll, the recycled rows that now show other
        // brands must all be unchecked.
        brands.boxes().forEach { it.performClick() }
        brands.scrollBy(0, 1000)
        assertEquals(listOf(false), brands.boxes().map { it.isChecked }.distinct())
        assertEquals((1..6).map { "B$it" }, FilterAdapter.checkedList)

        // the sections: checked brands stay checked after their section was scrolled off and back
        val sections = dialog.rv_attributes.sized(300)
        // brandBoxes looks up section 0 again on each call, because scrolling away can rebind or
        // recreate its inner list.
        fun brandBoxes() = sections.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_list).boxes()
        brandBoxes().forEach { it.performClick() }
        // Fifty 50 px steps in each direction move the brand section off screen and back. Its
        // boxes must all still be checked afterwards.
        repeat(50) { sections.scrollBy(0, 50) }
        repeat(50) { sections.scrollBy(0, -50) }
        assertEquals(listOf(true), brandBoxes().map { it.isChecked }.distinct())
    }

    @Test
    fun showsTheCategorysSliderAndFollowsItsLink() {
        val activity = start("""{"id":"c1","name":"Meyve & Sebze"}""")
        // The ads are requested with the category id as their key, and one slide is expected.
        // Clicking that slide opens the product details with a product JSON that contains p1.
        assertTrue(support.backend.requests().any { it.startsWith("GET /api/App/Ads?") && it.contains("key=c1") })
        val slider = activity.findViewById<SliderLayout>(R.id.slider_layout)
        assertEquals(View.VISIBLE, slider.visibility)
        val pager = slider.getChildAt(0) as ViewPager
        assertEquals(1, pager.adapter!!.count)

        pager.measure(0, 0); pager.layout(0, 0, 1080, 400)
        pager.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsCardActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("product")!!.contains("\"p1\""))
    }

    @Test
    fun spokenTextRunsTheSearch() {
        val activity = start("""{"id":"c3","name":"İçecek"}""")
        // The recogniser, as the search view's microphone starts it (request code 4000).
        val recogniser = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        activity.startActivityForResult(recogniser, 4000)
        // The recogniser intent is taken off the queue first, so the next nextStartedActivity call
        // returns the search screen.
        shadowOf(activity).nextStartedActivity
        // receiveResult hands the recogniser's answer to the activity under the matching request
        // code. The spoken word must come back as the keyword extra of a started SearchActivity.
        shadowOf(activity).receiveResult(
            recogniser, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("elma"))
        )
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("elma", search.getStringExtra("keyword"))
    }
}
