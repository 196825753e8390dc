package com.bravevo.ecom.activities.address.AddressBottomSheet

import android.view.View
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.address.AddressCRUActivity
import com.bravevo.ecom.activities.address.CAddressListActivity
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

@RunWith(RobolectricTestRunner::class)
class AddressBottomSheetTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() {
        LoginHelper.logout()
        Constants.CURRENT_SHOP_ID = ""
    }

    private fun openSheet(): Pair<CAddressListActivity, AddressBottomSheet> {
        AccountTests.signIn()
        val addresses = App.netComponent.provideBravevoCoreWS().getUserAddresses().blockingFirst().data
        val host = Robolectric.buildActivity(CAddressListActivity::class.java).setup().get()
        val sheet = AddressBottomSheet(addresses)
        sheet.show(host.supportFragmentManager, "addresses")
        support.idle()
        sheet.rv_myAddresses.measure(0, 0)
        sheet.rv_myAddresses.layout(0, 0, 1080, 1920)
        return host to sheet
    }

    @Test
    fun pickingAnAddressMovesToItsShop() {
        val (_, sheet) = openSheet()
        sheet.rv_myAddresses.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        support.idle()
        assertTrue(support.backend.requests().contains("POST /api/App/ResolveShop?geoId=34-02-01"))
        assertEquals("s2", EasySharedPref.shop)
        assertEquals("Levent", EasySharedPref.getShopName())
        assertEquals("s2", Constants.CURRENT_SHOP_ID)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun editOpensTheAddressForm() {
        val (host, sheet) = openSheet()
        sheet.rv_myAddresses.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_edit).performClick()
        support.idle()
        val edit = shadowOf(host).nextStartedActivityForResult
        assertEquals(AddressCRUActivity::class.java.name, edit.intent.component!!.className)
        assertEquals(AddressCRUActivity.REQUEST_CODE_EDIT, edit.requestCode)
        assertFalse(sheet.isAdded)
    }
}
