/*
 * Sends a new delivery time slot for an order, sending a null id or slot as an empty string, and
 * finishes the activity on any response.
 */
package com.bravevo.ecom.activities.viewmodel

import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.utils.RxUtils

class TimeSlotVM : BaseVM() {

    fun updateOrderDeliveryTime(orderId: String?, currentTimeSlot: String?) {
        loadingHUD.value = true
        val dispose = RxUtils.androidDefaults(mBravevoWS.updateOrderDeliveryTime(orderId ?: "", currentTimeSlot ?: ""))
                .subscribe({
                    checkForErrWarMes.value = it
                    finishActivity.value = true
                }, {
                    loadingHUD.value = false
                }, {
                    // The success handler leaves the loading flag on, so completion is what clears
                    // it on that path.
                    loadingHUD.value = false
                })
        addDisposable(dispose)
    }

}
