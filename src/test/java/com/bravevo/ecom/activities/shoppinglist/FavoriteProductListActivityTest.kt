/*
 * Robolectric tests of the favourites list screen against the backend that the TestSupport rule
 * exposes. In the first test a signed-in seed account opens the screen, and the test checks the
 * favourites request and the adapter's order. It then clicks one row's favourite button and
 * expects a delete request and a shorter list. The second test pauses and resumes the screen,
 * changes the shared GlobalCart, and expects the list to show the new quantity. Both tests sign in
 * first, and the After hook logs out so that no login carries into the next test.
 */
package com.bravevo.ecom.activities.shoppinglist

import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoriteProductListActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun logOut() = LoginHelper.logout()

    @Test
    fun listsFavouritesByNameAndRemovesOne() {
        AccountTests.signIn()
        val activity = Robolectric.buildActivity(FavoriteProductListActivity::class.java).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/Favourites"))
        val rv = activity.findViewById<RecyclerView>(R.id.rv_shoppingListProducts)
        val adapter = rv.adapter as ProductAdapter
        // Sorted by name: "Siyah Çay 1 kg" before "Tam Yağlı Süt 1 L".
        assertEquals(listOf("p19", "p7"), adapter.items.map { it.id })

        // The RecyclerView gets its measure and layout by hand, 1080 by 4000 pixels, enough for
        // both rows. Without a layout pass, findViewHolderForAdapterPosition(0) gives null and the
        // !! below throws.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.ib_favorite).performClick()
        support.idle()
        // The productId in the query is the first row's id, p19. This ties the click to the row at
        // position 0 after sorting.
        assertTrue(support.backend.requests().contains("DELETE /api/Favourites?productId=p19"))
        assertEquals(listOf("p7"), adapter.items.map { it.id })
    }

    @Test
    fun aListPausedAndResumedStillFollowsTheCart() {
        AccountTests.signIn()
        val screen = Robolectric.buildActivity(FavoriteProductListActivity::class.java).setup()
        support.idle()
        // Partly covered (say by a dialog-style screen), then uncovered: paused and resumed, not stopped.
        screen.pause().resume()
        // The new cart holds only p19, with quantity 3. The list has been paused and resumed, and
        // its p19 row must still take this quantity from the cart.
        GlobalCart.getInstance().updateCart(UserCart(products = mutableListOf(Product(id = "p19", quantity = 3f))))
        support.idle()
        val adapter = screen.get().findViewById<RecyclerView>(R.id.rv_shoppingListProducts).adapter as ProductAdapter
        assertEquals(3f, adapter.items.first { it.id == "p19" }.quantity)
    }
}
