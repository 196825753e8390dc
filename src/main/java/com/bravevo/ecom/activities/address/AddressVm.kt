/*
 * Loads a user's saved addresses, the places for a shop and geo id, and the shop id for a geo id
 * from the web service, and exposes each result as LiveData. Every request is wrapped by
 * RxUtils.androidDefaults and registered with addDisposable so the base class can dispose of it.
 * On success, the whole response goes to checkForErrWarMes first and its data second. A null
 * payload or a failed request becomes an empty list or empty string, so observers always get a
 * value. shopExists also saves a found shop id to EasySharedPref and Constants.CURRENT_SHOP_ID.
 */
package com.bravevo.ecom.activities.address

import androidx.lifecycle.MutableLiveData

import com.bravevo.ecom.Constants
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.db.model.core.CPlace
import com.bravevo.ecom.utils.RxUtils

class AddressVm : BaseVM() {

    val places = MutableLiveData<List<CPlace>>()
    val shopId = MutableLiveData<String>()
    val shopExists = MutableLiveData<Boolean>()
    val userAddress = MutableLiveData<List<CAddress>>()

    /**
     * Set to true only when the request in shopExists fails; every other path through shopExists
     * sets it to false.
     */
    val openErrorDialog = MutableLiveData<Boolean>()

    fun getUserAddresses(shopId: String = "") {
        val disposable = RxUtils.androidDefaults(mBravevoWS.getUserAddresses(shopId))
                .subscribe({ result ->
                    checkForErrWarMes.value = result
                    // A response without data is published as an empty list, the same value the
                    // error branch gives.
                    userAddress.value = result.data ?: listOf()
                }, {
                    // A failed request does not set checkForErrWarMes, so observers see only the
                    // empty list.
                    userAddress.value = listOf()
                })
        addDisposable(disposable)
    }

    fun getAddresses(shopId: String = "", geoId: String = "") {
        val disposable = RxUtils.androidDefaults(mBravevoWS.getClientAddresses(shopId, geoId))
                .subscribe({ result ->
                    checkForErrWarMes.value = result
                    places.value = result.data ?: listOf()
                }, {
                    places.value = listOf()
                })
        addDisposable(disposable)
    }

    fun getShopId(geoId: String) {
        val disposable = RxUtils.androidDefaults(mBravevoWS.getShopId(geoId))
                .subscribe({ result ->
                    checkForErrWarMes.value = result
                    shopId.value = result.data ?: ""
                }, {
                    shopId.value = ""
                })
        addDisposable(disposable)
    }

    fun shopExists() {
        val geoId = EasySharedPref.geoId
        // With no stored geo id, no request is made: the shop is reported missing and no error
        // dialog is asked for.
        if (geoId.isNullOrEmpty()) {
            shopExists.value = false
            openErrorDialog.value = false
        } else {
            addDisposable(RxUtils.androidDefaults(mBravevoWS.getShopId(geoId))
                    .subscribe({
                        checkForErrWarMes.value = it
                        val shopId = it.data
                        // Blank ids count as missing, so a payload of "  " gives false and leaves
                        // the stored shop id unchanged.
                        shopExists.value = !shopId.isNullOrBlank()
                        if (!shopId.isNullOrBlank()) {
                            EasySharedPref.setShopId(shopId)
                            Constants.CURRENT_SHOP_ID = shopId
                        }
                        openErrorDialog.value = false
                    }, {
                        // On error shopExists is not set, so observers of that field keep its
                        // previous value.
                        openErrorDialog.value = true
                    }))
        }

    }

}
