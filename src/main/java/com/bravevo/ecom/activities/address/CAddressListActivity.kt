/*
 * Shows the user's addresses in a RecyclerView and lets them add, edit or delete one. initUI
 * builds the adapter and initData loads the list from the web service into it. Each row's
 * more-options callback opens an edit or delete dialog. Delete asks for confirmation, calls the
 * service and removes the row only when the server returns true. Adding and editing happen in
 * AddressCRUActivity, and a RESULT_OK coming back from it reloads the whole list.
 */
package com.bravevo.ecom.activities.address

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.DividerItemDecoration

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.AddressAdapter
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager

import kotlinx.android.synthetic.main.activity_address_list.*

import timber.log.Timber

public class CAddressListActivity : BaseActivity() {

    /**
     * Assigned in prepareAdapter; the load callbacks and dialogs write to it, so reading it before
     * initUI has run throws.
     */
    private lateinit var newAdapter: AddressAdapter

    override fun initUI() {
        super.initUI()
        prepareAdapter()
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()
        updateAddressList()
    }

    private fun updateAddressList() {
        // The HUD is hidden in the error or completion callback, not in the item callback.
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getUserAddresses())
                .subscribe({
                    checkForErrWarMes(it)
                    // Replaces all rows with the server list, and a missing payload clears the
                    // list.
                    newAdapter.setItems(it.data ?: listOf())
                }, {
                    // On error the rows already shown stay as they are; the failure is only
                    // logged.
                    UpdateAddressErrorLogger.accept(it)
                    hideLoadingHUD()
                }, {
                    hideLoadingHUD()
                }))
    }

    private fun prepareAdapter() {
        rv_addressList.layoutManager = ALinearLayoutManager(this)
        rv_addressList.setHasFixedSize(true)
        // Keeps up to 5 off-screen row views cached for reuse.
        rv_addressList.setItemViewCacheSize(5)
        rv_addressList.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        newAdapter = AddressAdapter()
        // The adapter passes the row's address and its adapter position, which both dialogs carry
        // through to the edit or delete step.
        newAdapter.setOnMoreOptionsFunc { address, i ->
            showEditDeleteAddressDialog(address, i)
        }
        rv_addressList.adapter = newAdapter
    }

    private fun showEditDeleteAddressDialog(address: CAddress, position: Int) {

        MaterialDialog(context)
                .title(text = address.alias)
                .positiveButton(R.string.edit) {
                    // The item is read from the adapter by position when the button is pressed,
                    // not taken from the captured address.
                    AddressCRUActivity.start(activity, newAdapter.getItem(position))
                }
                .neutralButton(R.string.dialog_remove_address_title, getString(R.string.delete)) {
                    showDeleteAddressDialog(address, position)
                }
                .cancelable(true)
                .negativeButton(R.string.cancel)
                .show()

    }

    private fun showDeleteAddressDialog(address: CAddress, position: Int) {
        MaterialDialog(context)
                .title(R.string.dialog_remove_address_title)
                .message(R.string.dialog_remove_address_message)
                .positiveButton(R.string.delete) {
                    tryToDeleteAddress(address, position)
                }
                .negativeButton(R.string.cancel)
                .show()
    }

    private fun tryToDeleteAddress(address: CAddress, position: Int) {
        // An address without an id cannot be sent to deleteAddress, so nothing happens and no HUD
        // is shown.
        if (address.id == null) {
            return
        }
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.deleteAddress(address.id!!))
                .subscribe({
                    // When the server returns false, the row stays and only the HUD is hidden,
                    // with no message to the user.
                    if (it.data) {
                        newAdapter.removeChild(position)
                    }
                    hideLoadingHUD()
                }, {
                    // A failed delete is logged and the row stays in the list.
                    Timber.e(it)
                    hideLoadingHUD()
                }))
    }

    @OnClick(R.id.tv_addAddress)
    internal fun onAddAddressFabClicked() {
        // Opens the form for a new address; the RESULT_OK it returns is handled in
        // onActivityResult.
        AddressCRUActivity.startForNew(activity, false)
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        // Only request codes REQUEST_CODE_NEW and REQUEST_CODE_EDIT are handled here, and the list
        // is reloaded only on RESULT_OK. Any other code goes to the base class.
        if (requestCode != AddressCRUActivity.REQUEST_CODE_NEW && requestCode != AddressCRUActivity.REQUEST_CODE_EDIT) {
            super.onActivityResult(
                    requestCode,
                    resultCode,
                    data
            )
            return
        } else if (resultCode == Activity.RESULT_OK) {
            /*Adress Updated or added, update List*/
            updateAddressList()
        }
    }

    override fun needsToRefontTitle() = true

    override fun getLayoutID() = R.layout.activity_address_list

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen without asking for a result.
            context.startActivity(Intent(context, CAddressListActivity::class.java))
        }
    }

}
