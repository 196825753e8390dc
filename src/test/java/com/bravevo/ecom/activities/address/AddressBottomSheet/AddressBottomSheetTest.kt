/*
 * Tests the address bottom sheet that the category screen's address bar opens for a signed-in
 * user. `openSheet` signs in and builds the category screen into `screen`, so a test can recreate
 * it. It then opens the sheet, checks that addresses were requested and lays out the sheet's list
 * so row holders exist. The `@After` hook logs out and clears `Constants.CURRENT_SHOP_ID`, which
 * picking an address sets.
 */
package com.bravevo.ecom.activities.address.AddressBottomSheet

import android.view.View
import android.widget.TextView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.address.AddressCRUActivity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.db.EasySharedPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AddressBottomSheetTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() {
        LoginHelper.logout()
        Constants.CURRENT_SHOP_ID = ""
    }

    /**
     * Set only by `openSheet`; tests must call it before using `screen`.
     */
    private lateinit var screen: ActivityController<CategoryActivity>

    /** The sheet as the category screen's address bar opens it for a signed-in user. */
    private fun openSheet(): Pair<CategoryActivity, AddressBottomSheet> {
        AccountTests.signIn()
        screen = Robolectric.buildActivity(CategoryActivity::class.java).setup()
        val host = screen.get()
        host.findViewById<View>(R.id.vAddressContainer).performClick()
        support.idle()
        assertTrue(support.backend.requests().any { it.startsWith("GET /api/Addresses") })
        // `single()` fails the test unless exactly one sheet is attached.
        val sheet = host.supportFragmentManager.fragments.filterIsInstance<AddressBottomSheet>().single()
        // A zero measure spec is UNSPECIFIED in both directions. The fixed layout afterwards gives
        // the list room to bind its rows.
        sheet.rv_myAddresses.measure(0, 0)
        sheet.rv_myAddresses.layout(0, 0, 1080, 1920)
        return host to sheet
    }

    @Test
    fun pickingAnAddressMovesToItsShop() {
        val (host, sheet) = openSheet()
        // Row 1 is the second address. Picking it shows "Levent", loads categories a second time,
        // resolves the shop for "34-02-01", stores "s2" in the prefs and in Constants, and
        // dismisses the sheet.
        sheet.rv_myAddresses.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        support.idle()
        assertEquals("Levent", host.findViewById<TextView>(R.id.tvSelectedAddress).text.toString())
        assertEquals(2, support.backend.requests().count { it == "GET /api/Categories" })
        assertTrue(support.backend.requests().contains("POST /api/App/ResolveShop?geoId=34-02-01"))
        assertEquals("s2", EasySharedPref.shop)
        assertEquals("Levent", EasySharedPref.getShopName())
        assertEquals("s2", Constants.CURRENT_SHOP_ID)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun sheetReCreatedWithItsScreenListsTheAddressesAgain() {
        openSheet()
        // The sheet is recreated with its screen and lists the two addresses again.
        screen.recreate()
        support.idle()
        val sheet = screen.get().supportFragmentManager.fragments.filterIsInstance<AddressBottomSheet>().single()
        assertEquals(2, sheet.rv_myAddresses.adapter!!.itemCount)
    }

    @Test
    fun editOpensTheAddressForm() {
        val (host, sheet) = openSheet()
        // The edit icon on the first row starts the address form for a result with the edit
        // request code, and the sheet closes.
        sheet.rv_myAddresses.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_edit).performClick()
        support.idle()
        val edit = shadowOf(host).nextStartedActivityForResult
        assertEquals(AddressCRUActivity::class.java.name, edit.intent.component!!.className)
        assertEquals(AddressCRUActivity.REQUEST_CODE_EDIT, edit.requestCode)
        assertFalse(sheet.isAdded)
    }
}
