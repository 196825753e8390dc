/*
 * Checks that LoginHelper.login stores the user and token, and that logout clears the token, the
 * cart and the current address, counting the EBLoginLogoutUpdate events both post. The test
 * registers itself on the default EventBus in setUp. That runs after TestSupport has taken earlier
 * subscribers off the bus, and the test unregisters itself in tearDown.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.eventbus.EBLoginLogoutUpdate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginHelperTest {
    /**
     * Counts EBLoginLogoutUpdate events received while this test is registered.
     */
    private var events = 0

    @Subscribe
    fun onLoginLogout(event: EBLoginLogoutUpdate) {
        events++
    }

    @get:Rule
    val support = TestSupport()

    @Before
    fun setUp() = EventBus.getDefault().register(this)

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        LoginHelper.logout()
    }

    @Test
    fun loginStoresTheUserAndLogoutForgetsIt() {
        LoginHelper.login("ayse@example.com", "Test1234", "token-1")

        assertTrue(LoginHelper.isUserLoggedIn())
        assertEquals("token-1", LoginHelper.token())
        assertEquals("ayse@example.com", EasySharedPref.getUserName())

        // A cart and an address are stored first, so logout has something to clear.
        GlobalCart.getInstance().updateCart(UserCart(products = mutableListOf(Product(id = "p1", quantity = 1f))))
        Constants.CURRENT_ADDRESS = CAddress(id = "a1")
        LoginHelper.logout()

        assertFalse(LoginHelper.isUserLoggedIn())
        assertEquals("", LoginHelper.token())
        assertEquals("", EasySharedPref.getToken())
        assertEquals(0, GlobalCart.getInstance().cartProductsNumber)
        assertNull(Constants.CURRENT_ADDRESS)
        // One event comes from login and one from logout.
        assertEquals(2, events)
    }

    @Test
    fun aStoredTokenMeansLoggedIn() {
        // A token written straight to shared preferences, without login, already counts as logged
        // in.
        EasySharedPref.setUserInfoWithToken("ayse@example.com", "Test1234", "token-2")

        assertTrue(LoginHelper.isUserLoggedIn())
        assertEquals("token-2", LoginHelper.token())
    }
}
