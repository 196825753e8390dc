/*
 * Loads either one order's details or the user's order list from the web service and publishes the
 * result through LiveData for the screen to observe. Each request sets loadingHUD to true before
 * it starts and back to false in both callbacks. On success the whole response also goes to
 * checkForErrWarMes. On failure the matching LiveData is set to null, so observers must treat null
 * as a failed load.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.MutableLiveData

import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.utils.RxUtils

class OrderSummaryVM : BaseVM() {
    // order details
    val fetchedOrder: MutableLiveData<Order> = MutableLiveData()
    fun getOrderDetailsFromWS(id: String) {
        loadingHUD.value = true
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.getOrderDetails(id)).subscribe(
                        {
                            // The response is posted for message checking before the order, so
                            // observers see any message first.
                            checkForErrWarMes.value = it
                            fetchedOrder.value = it.data
                            loadingHUD.value = false
                        },
                        { _ ->
                            fetchedOrder.value = null
                            loadingHUD.value = false
                        }
                )
        )
    }

    //orders List
    val fetchedOrderList: MutableLiveData<List<Order>> = MutableLiveData()
    fun getUserOrders() {
        loadingHUD.value = true
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.getUserOrders()).subscribe(
                        {
                            loadingHUD.value = false
                            checkForErrWarMes.value = it
                            fetchedOrderList.value = it.data
                            loadingHUD.value = false
                        },
                        { _ ->
                            loadingHUD.value = false
                            // Null tells observers the list could not be loaded, as distinct from
                            // an empty list.
                            fetchedOrderList.value = null
                        }
                )
        )
    }
}
