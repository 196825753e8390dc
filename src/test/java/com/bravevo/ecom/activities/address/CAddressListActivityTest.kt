/*
 * Tests the address list screen and the add and edit form it opens, against the fake backend.
 * `rows` lays out the list so view holders exist. `pick` answers the region picker directly,
 * handing the form a PickerSelectedItem without running the picker. The first test deletes one of
 * two addresses, shows that saving is refused until all three region levels are picked, and feeds
 * the form's OK result back to the list, which then holds two rows. The other tests cover an
 * unreachable list and editing address "a1".
 */
package com.bravevo.ecom.activities.address

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.network.NetComponent
import com.bravevo.ecom.ui.widget.customviews.ImagedTextView
import com.bravevo.ecom.ui.widget.customviews.UEditText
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CAddressListActivityTest {

    @get:Rule
    val support = TestSupport()

    @After
    fun signOut() = LoginHelper.logout()

    /**
     * The list is laid out on every call so that `findViewHolderForAdapterPosition` has bound rows
     * to return.
     */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_addressList).also {
        it.measure(0, 0); it.layout(0, 0, 1080, 1920)
    }

    /** The region picker answers the pick of one level. */
    private fun pick(cru: AddressCRUActivity, field: Int, id: String, name: String) {
        cru.findViewById<View>(field).performClick()
        val picker = shadowOf(cru).nextStartedActivityForResult
        // The field must launch the region picker for a result.
        assertEquals(ListFullScreenActivity::class.java.name, picker.intent.component!!.className)
        // The result is routed by the picker's request intent, with RESULT_OK and the chosen id
        // and name under the picker's key.
        shadowOf(cru).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra(ListFullScreenActivity.keyPickerSelectedItem, PickerSelectedItem(id, name)))
    }

    @Test
    fun listDeleteAndAddAddresses() {
        AccountTests.signIn()
        val activity = Robolectric.buildActivity(CAddressListActivity::class.java).setup().get()
        support.idle()
        assertEquals(2, rows(activity).adapter!!.itemCount)

        // The more button of the first row opens a dialog; its neutral button leads to a second
        // dialog, which `AccountTests.click` confirms. Together these delete "a1".
        rows(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ib_addressMoreButton).performClick()
        AccountTests.click(AccountTests.dialog(), WhichButton.NEUTRAL)
        AccountTests.click(AccountTests.dialog())
        support.idle()
        assertTrue(support.backend.requests().contains("DELETE /api/Addresses/a1"))
        assertEquals(1, rows(activity).adapter!!.itemCount)

        activity.findViewById<View>(R.id.fab_addAddress).performClick()
        support.idle()
        val add = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddressCRUActivity.REQUEST_CODE_NEW, add.requestCode)
        val cru = Robolectric.buildActivity(AddressCRUActivity::class.java, add.intent).setup().get()
        // With only the street filled in, save sends no POST.
        cru.findViewById<UEditText>(R.id.uet_addressStreet).text = "Bahariye Cad. No:9"
        cru.findViewById<View>(R.id.btn_save).performClick()
        support.idle()
        assertFalse(support.backend.requests().contains("POST /api/Addresses"))

        pick(cru, R.id.itvCity, "34", "İstanbul")
        pick(cru, R.id.itvDistrict, "34-01", "Kadıköy")
        pick(cru, R.id.itvNeighborhood, "34-01-02", "Fenerbahçe")
        cru.findViewById<View>(R.id.btn_save).performClick()
        support.idle()
        // The body carries the neighbourhood id "34-01-02" from the last pick, and the form
        // reports RESULT_OK.
        assertTrue(support.backend.lastBody("/api/Addresses")!!.contains("\"geoNameId\":\"34-01-02\""))
        assertEquals(Activity.RESULT_OK, shadowOf(cru).resultCode)

        // The form's OK result, with no data, goes back under the list's add request, and the list
        // then shows two rows.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null)
        support.idle()
        assertEquals(2, rows(activity).adapter!!.itemCount)
    }

    @Test
    fun unreachableListLeavesTheScreenFree() {
        AccountTests.signIn()
        App.netComponent = NetComponent("http://127.0.0.1:1/api/") // nothing listens there
        Robolectric.buildActivity(CAddressListActivity::class.java).setup()
        support.idle()
        // After the failed load, no ProgressDialog is left showing.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().none { it.isShowing })
    }

    @Test
    fun editAnAddress() {
        AccountTests.signIn()
        // "a1" is read through the same web service, so the form is started with the stored
        // address.
        val a1 = App.netComponent.provideBravevoCoreWS().getSingleAddress("a1").blockingFirst().data
        val host = Robolectric.buildActivity(CAddressListActivity::class.java).setup().get()
        AddressCRUActivity.start(host, a1)
        val edit = shadowOf(host).nextStartedActivityForResult
        assertEquals(AddressCRUActivity.REQUEST_CODE_EDIT, edit.requestCode)
        val cru = Robolectric.buildActivity(AddressCRUActivity::class.java, edit.intent).setup().get()
        // The form opens filled in, with the neighbourhood title "Moda".
        assertEquals("Moda", cru.findViewById<ImagedTextView>(R.id.itvNeighborhood).title)

        cru.findViewById<UEditText>(R.id.uet_addressStreet).text = "Moda Cad. No:7"
        cru.findViewById<View>(R.id.btn_save).performClick()
        support.idle()
        // Saving an existing address sends a PUT. Reading "a1" again shows the new description,
        // and the form finishes.
        assertTrue(support.backend.requests().contains("PUT /api/Addresses/a1"))
        val saved = App.netComponent.provideBravevoCoreWS().getSingleAddress("a1").blockingFirst().data
        assertEquals("Moda Cad. No:7", saved.description)
        assertTrue(cru.isFinishing)
    }
}
