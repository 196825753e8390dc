/*
 * Tests the recipe list and the recipe details. The list is loaded while a TestScheduler holds
 * back computation work, and its first recipe's name is checked. Row 1 is then clicked to open the
 * details for r2. After signing in, a product is added to the cart through the web service and
 * handed to GlobalCart, and the badge on the open details screen must follow.
 */
package com.bravevo.ecom.activities.recipe

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.App
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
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
class RecipeTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    @Test
    fun listRecipesAndOpenOne() {
        // the answer comes after the first layout, as on a device: the header is in place by then
        val background = TestScheduler()
        // Computation work waits on the TestScheduler until triggerActions, so the list is
        // measured and laid out first. The handler is then set to trampoline, so the rest of the
        // test runs such work at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler { background }
        val list = Robolectric.buildActivity(RecipeActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_otherRecipes)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        background.triggerActions()
        support.idle()
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        assertTrue(support.backend.requests().contains("GET /api/MealRecipes"))
        assertEquals("Menemen", list.findViewById<TextView>(R.id.tv_firstRecipeName).text.toString())
        // The list is laid out again after its data arrived, so row 1 has a view holder to click.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val details = Robolectric.buildActivity(RecipeDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        support.idle()
        assertTrue(support.backend.requests().contains("GET /api/MealRecipes/r2"))
        assertEquals("Elmalı Kurabiye", details.findViewById<TextView>(R.id.tv_recipeTitle).text.toString())

        // the cart badge follows the cart
        AccountTests.signIn()
        // The cart is changed from outside the screen: the web service's answer goes to
        // GlobalCart.updateCart, and the details screen that is already open must show 1 on its
        // badge.
        GlobalCart.getInstance().updateCart(
            App.netComponent.provideBravevoCoreWS().UpdateProduct(UpdateProductRequest("p1", 1f)).blockingFirst().data)
        support.idle()
        assertEquals("1", details.findViewById<TextView>(R.id.badge_cartItems).text.toString())
    }
}
