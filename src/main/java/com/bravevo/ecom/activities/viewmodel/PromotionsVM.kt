/*
 * Loads the promotions list, one promotion's details and one promotion's products, and publishes
 * each into its own LiveData. Each fetch sets the loading flag, clears it when a response or error
 * arrives, passes the whole response to checkForErrWarMes, then posts its data. Failed fetches
 * still post a value: an empty list, or null for details. updateProductInCartWS sends a product
 * update and on success refreshes the shared GlobalCart. Every subscription is handed to
 * addDisposable.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.Promotion
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class PromotionsVM : BaseVM() {

    /**
     * Set to the response's data on success and to null when the request fails.
     */
    val fetchedPromotionDetails = MutableLiveData<Promotion>()
    val fetchedPromotions = MutableLiveData<List<Promotion>>()
    val fetchedPromotionProducts = MutableLiveData<List<Product>>()

    fun getPromotions() {
        loadingHUD.value = true
        val dispose = RxUtils.androidDefaults(mBravevoWS.getPromotions())
            .subscribe({
                loadingHUD.value = false
                checkForErrWarMes.value = it
                fetchedPromotions.value = it.data
            }, {
                loadingHUD.value = false
                // A failed request still publishes a value, an empty list, so observers get one
                // after every request, even on failure.
                fetchedPromotions.value = emptyList()
            }, {
            })
        addDisposable(dispose)
    }

    /**
     * Does not touch the loading flag; on a successful response GlobalCart is updated with the
     * returned products, otherwise the errors are only logged.
     */
    fun updateProductInCartWS(product: Product) {
        val dispose = RxUtils.androidDefaults(mBravevoWS.UpdateProduct(UpdateProductRequest.fromProduct(product)))
            .subscribe({
                checkForErrWarMes.value = it
                if (it.isSuccess) {
                    GlobalCart.instance.updateCartProducts(it.data)
                    Timber.i("Product Sent to WS: ${product.id}-${product.name}")
                } else {
                    Timber.e("UpdateProduct ${it.errors}")
                }
            }, {
                Timber.e(it)
            })
        addDisposable(dispose)
    }

    fun getPromotionDetails(id: String) {
        loadingHUD.value = true
        val dispose = RxUtils.androidDefaults(mBravevoWS.getPromotionDetails(id))
            .subscribe({
                loadingHUD.value = false
                checkForErrWarMes.value = it
                fetchedPromotionDetails.value = it.data
            }, {
                loadingHUD.value = false
                fetchedPromotionDetails.value = null
            }, {
            })
        addDisposable(dispose)
    }

    fun getPromotionProducts(id: String) {
        loadingHUD.value = true
        val dispose = RxUtils.androidDefaults(mBravevoWS.getPromotionProducts(id))
            .subscribe({
                loadingHUD.value = false
                checkForErrWarMes.value = it
                fetchedPromotionProducts.value = it.data
            }, {
                loadingHUD.value = false
                fetchedPromotionProducts.value = emptyList()
            }, {
            })
        addDisposable(dispose)
    }

}
