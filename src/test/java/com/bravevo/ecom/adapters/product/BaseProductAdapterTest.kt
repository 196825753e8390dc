/*
 * Robolectric tests of ProductAdapter's shared list logic on eight products, p1 to p8, each priced
 * 1. The first test checks where banner slots fall among the products. The second checks how a
 * product card's add-to-cart button behaves for a guest and then for a signed-in user. Picasso
 * gets a singleton before each test, and the After hook logs out because the second test signs in.
 */
package com.bravevo.ecom.adapters.product

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.core.CSlider
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseProductAdapterTest {

    /**
     * Built per test. JUnit 4 makes a new instance for each test method, so banners, items and
     * listeners do not carry over between tests.
     */
    private val adapter = ProductAdapter(1).apply {
        setItems((1..8).map { Product(id = "p$it", name = "P$it", price = 1f) })
    }

    /**
     * runCatching is there because Picasso.setSingletonInstance throws once a singleton exists,
     * which is the case from the second test on in the same process.
     */
    @Before
    fun setUp() {
        // Picasso.get() needs its PicassoProvider, which Robolectric does not start
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).build()) }
    }

    @After
    fun tearDown() = LoginHelper.logout()

    @Test
    fun bannersOpenTheListAndFollowEverySixProducts() {
        adapter.setBanner((1..3).map { CSlider(imageUrl = "b$it") })

        // 8 products give room for 2 banners: at 0 and after the first six products
        assertEquals(10, adapter.realItemCount)
        // Positions 0 and 7 are banners. Position 0 is a banner, positions 1 to 6 hold six
        // products, position 7 is a banner, and positions 8 and 9 hold the last two products. The
        // third banner gets no slot.
        assertEquals(listOf(0, 7), (0 until 10).filter { adapter.isAds(it) })
    }

    @Test
    fun quantityButtonsAskAGuestToLogInAndStepTheAmountForAUser() {
        var loginAsked = 0
        val increased = mutableListOf<Pair<Product, Int>>()
        adapter.setShouldUserLoginListener { loginAsked++ }
        adapter.setOnIncreaseClickedListener { p, i -> increased.add(p to i) }
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val vh = adapter.onCreateViewHolder(parent, BaseProductAdapter.TYPE_PRODUCT)
        // No banners are set in this test, so adapter positions and item indexes are expected to
        // line up.
        adapter.onBindViewHolder(vh, 2)
        val product = adapter.getItem(2)

        vh.itemView.findViewById<View>(R.id.btn_addToCart).performClick()
        assertEquals(1, loginAsked)
        // As a guest, the click only calls the login listener. The quantity stays at 0.
        assertEquals(0f, product.quantity)

        LoginHelper.login("u@example.com", "secret", "token-1")
        // With a step of 0.5, one click as a user must raise the quantity from 0 to 0.5. It must
        // also pass the product and position 2 to the increase listener exactly once.
        product.stepAmount = 0.5f
        vh.itemView.findViewById<View>(R.id.btn_addToCart).performClick()
        assertEquals(0.5f, product.quantity)
        assertTrue(increased.single() == (product to 2))
    }
}
