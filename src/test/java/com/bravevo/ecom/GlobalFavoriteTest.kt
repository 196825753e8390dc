/*
 * Checks GlobalFavorite's refresh. The list is fetched once from the backend replacement and kept
 * in memory until a forced refresh, and a failed fetch leaves it empty, so the next unforced call
 * fetches again. setUp clears the shared list and tearDown logs out.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.requests.LoginRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalFavoriteTest {
    @get:Rule
    val support = TestSupport()
    private val favorite = GlobalFavorite.getInstance()

    @Before
    fun setUp() = favorite.clear()

    @After
    fun tearDown() = LoginHelper.logout()

    /**
     * Idles the main looper after asking, so work posted there finishes before the asserts.
     */
    private fun refresh(force: Boolean) {
        favorite.updateFavs(force)
        support.idle()
    }

    @Test
    fun refreshesTheUsersFavouritesOnceAndAgainWhenAsked() {
        val ws = App.netComponent.provideBravevoCoreWS()
        LoginHelper.login("ayse@example.com", "Test1234", ws.login(LoginRequest("ayse@example.com", "Test1234")).blockingFirst().data)
        refresh(false)
        assertEquals(listOf("p7", "p19"), favorite.favs.map { it.id })

        // Adds a third favourite on the server directly, without going through GlobalFavorite.
        ws.addToFavorite("p1").blockingFirst()
        refresh(false) // served from memory
        assertEquals(2, favorite.favs.size)
        refresh(true)
        assertEquals(3, favorite.favs.size)
    }

    @Test
    fun aFailedRefreshEmptiesTheListAndRetriesNextTime() {
        refresh(false) // no one is logged in: the server refuses
        assertEquals(0, favorite.favs.size)

        val token = App.netComponent.provideBravevoCoreWS().login(LoginRequest("ayse@example.com", "Test1234")).blockingFirst().data
        // The token is stored directly instead of through LoginHelper.login, and that is enough
        // for the next refresh to succeed.
        EasySharedPref.setUserInfoWithToken("ayse@example.com", "Test1234", token) // the request sends it
        refresh(false)
        assertEquals(2, favorite.favs.size)
    }
}
