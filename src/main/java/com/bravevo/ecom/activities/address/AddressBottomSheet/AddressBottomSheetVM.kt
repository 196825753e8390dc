/*
 * Switches the app to the shop that serves a chosen address. It fetches the shop id from the web
 * service, stores it in preferences and in Constants, posts a shop-changed event and flags ads and
 * categories for a refresh. It reports the outcome through isAddressSelected.
 */
package com.bravevo.ecom.activities.address.AddressBottomSheet

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalAds
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalCategory
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBShopChanged
import com.bravevo.ecom.utils.eventbus.EventBusUtils

class AddressBottomSheetVM : BaseVM() {
    /**
     * Gets true only after every step of a successful switch, and false when the request fails.
     */
    val isAddressSelected = MutableLiveData<Boolean>()


    fun getShopId(address: CAddress) {
        // address.geoNameId must be non-null, or the call throws before any request is sent.
        val disposable = RxUtils.androidDefaults<RestResult<String>>(
                mBravevoWS.getShopId(address.geoNameId!!)
            )
            .subscribe({
                // The full result goes to checkForErrWarMes before anything is stored.
                checkForErrWarMes.setValue(it)
                // The shop name is taken from the last geoNames entry, so geoNames must be
                // non-null and non-empty.
                EasySharedPref.setShopIdAndName(it.data, address.geoNames!!.last().name, address.geoNameId)
                Constants.CURRENT_SHOP_ID = it.data
                EventBusUtils.safePost(EBShopChanged())
                // Ads and categories are marked to reload on their next use, not reloaded now.
                GlobalAds.getInstance().shouldRefreshNextTime()
                GlobalCategory.getInstance().shouldRefreshNextTime()

                if (LoginHelper.isUserLoggedIn()) {
                    // the result of the cart refresh is not needed here
                    GlobalCart.getInstance().updateCartFromWS(
                        object : GlobalCart.OnCartUpdateListener {
                            override fun onCartUpdated(userCart: UserCart?) {}
                        },
                        object : GlobalCart.OnCartUpdateErrorListener {
                            override fun onCartUpdatedError(error: Throwable?) {}
                        })
                }
                // This is set last, so the observing sheet closes only after the new shop is
                // stored and announced.
                isAddressSelected.value = true

            }, {
                // On failure nothing is stored, and the previous shop stays current.
                isAddressSelected.value = false
            })
        addDisposable(disposable)
    }


}
