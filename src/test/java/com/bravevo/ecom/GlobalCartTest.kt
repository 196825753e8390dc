/*
 * Exercises the GlobalCart singleton: totals and limits read from a stored UserCart, matching
 * products when amounts are synced, and loading the cart from the backend replacement. setUp
 * clears the shared cart before each test and tearDown logs out, since the singleton and the login
 * state outlive a test under Robolectric. The last test logs in through the server's own login
 * call before loading, because the first load, made anonymously, is expected to fail.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.requests.LoginRequest
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalCartTest {
    @get:Rule
    val support = TestSupport()
    private val cart = GlobalCart.getInstance()

    @Before
    fun setUp() = cart.clear()

    @After
    fun tearDown() = LoginHelper.logout()

    /**
     * Test products differ only in id and amount, and the amount goes into quantity.
     */
    private fun product(id: String, amount: Float) = Product(id = id, quantity = amount)

    @Test
    fun readsTotalsAndLimitsWithDefaultsForMissingOnes() {
        // With nothing loaded yet, the minimum order falls back to 50 and the total to 0.
        assertEquals(50f, cart.getCartMinOrderLimit())
        assertEquals(0f, cart.cartTotal)

        cart.updateCart(UserCart(products = mutableListOf(product("p1", 1f)), cartTotal = 30f, minOrderLimit = 40f,
            tillMinOrder = 10f, freeShippingLimit = 150f))

        assertEquals(30f, cart.cartTotal)
        assertEquals(40f, cart.getCartMinOrderLimit())
        assertEquals(10f, cart.getTillMinOrder())
        assertEquals(150f, cart.getFreeServiceMinLimit())
        // The UserCart above sets no service fee, so this 0 is the default for a missing value.
        assertEquals(0f, cart.serviceFee)
        assertEquals(1, cart.cartProductsNumber)

        // before any address is stored: no discounts and no address
        assertNull(GlobalCart().getApplicableDiscounts())
        assertEquals("", GlobalCart().getDeliveryAddressFullAddress())
    }

    @Test
    fun matchesProductsByIdWhenSyncingAmounts() {
        cart.updateCart(UserCart(products = mutableListOf(product("p1", 2f))))

        assertTrue(cart.hasProduct(product("p1", 0f)))
        assertEquals(2f, cart.getProduct(product("p1", 0f))!!.quantity)
        // checkProduct is expected to give 2 for a product the cart lacks and 1 for one it holds.
        assertEquals(2, cart.checkProduct(product("p2", 1f)))
        assertEquals(1, cart.checkProduct(product("p1", 0f)))
        // p1 with amount 0 was found above but p1 with amount 1 is not, so the amount of the probe
        // also counts here.
        assertFalse(cart.hasProduct(product("p1", 1f)))
    }

    @Test
    fun loadsTheServersCartAndReportsAFailedLoad() {
        var failed: Throwable? = null
        // The success listener is passed as null, so only the error listener hears back.
        cart.updateCartFromWS(null, object : GlobalCart.OnCartUpdateErrorListener {
            override fun onCartUpdatedError(error: Throwable?) { failed = error }
        })
        support.idle()
        assertNotNull(failed) // no one is logged in

        val ws = App.netComponent.provideBravevoCoreWS()
        LoginHelper.login("ayse@example.com", "Test1234", ws.login(LoginRequest("ayse@example.com", "Test1234")).blockingFirst().data)
        Constants.CURRENT_SHOP_ID = "s1"
        // Puts 2 of p1 in the server's cart for shop s1, so the load below has something to
        // return.
        ws.UpdateProduct(UpdateProductRequest("p1", 2f)).blockingFirst()
        var loaded: UserCart? = null
        cart.updateCartFromWS(object : GlobalCart.OnCartUpdateListener {
            override fun onCartUpdated(userCart: UserCart?) { loaded = userCart }
        })
        support.idle()

        // The listener gets the same object that GlobalCart then holds as its cart.
        assertSame(cart.userCart, loaded)
        assertEquals(1, cart.cartProductsNumber)
        assertEquals(29.8f, cart.getCartProductTotal(), 0.001f) // 2 kg at 14.90
        // The amount still needed is the minimum less the product total: 50 − 29.8 = 20.2.
        assertEquals(20.2f, cart.getTillMinOrder(), 0.001f) // the shop's minimum order is 50
    }
}
