/*
 * Backs the cart fragment: it sends product, note and refresh requests through mBravevoWS, writes
 * results into the GlobalCart singleton and exposes state as LiveData. Every request first
 * publishes into updatePublishSubject, which sets isUpdating true and clears it after a quiet
 * period, so canContinue blocks actions while changes are in flight. Cart change events arrive
 * over EventBus, which is registered in init and unregistered in onCleared, and they are relayed
 * to cartUpdated.
 */
package com.bravevo.ecom.activities.cart

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.jet.JetProductNoteRequest
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class CartFragmentVM : BaseVM() {

    private val updatePublishSubject: PublishSubject<Boolean> = PublishSubject.create()

    val cartUpdated = MutableLiveData<GlobalCart>()
    val isUpdating = MutableLiveData<Boolean>()
    val isCartEmptied = MutableLiveData<Boolean>()

    /**
     * A null isUpdating, as before any publish, counts as idle, so this starts out true.
     */
    val canContinue: Boolean
        get() = !(isUpdating.value ?: false)

    init {
        EventBusUtils.safeRegister(this)

        // isUpdating stays true until no update has been published for 1.5 seconds
        val disposable = RxUtils.androidDefaults(
                updatePublishSubject
                        .map {
                            // Runs for each emission whatever its value, so even publishing false
                            // marks the cart as updating. Debounce then emits only after 1.5 s of
                            // silence: publishes at 0 ms and 1000 ms clear the flag at 2500 ms.
                            isUpdating.value = true
                            it
                        }
                        .debounce(1500, TimeUnit.MILLISECONDS)

        ).subscribe(
                {
                    isUpdating.value = false
                },
                {
                    Timber.e(it)
                }
        )

        addDisposable(disposable)
    }

    /**
     * The value passed is never read downstream, and any call only restarts the busy window.
     */
    fun publishIsUpdating(isUpdating: Boolean) {
        updatePublishSubject.onNext(isUpdating)
    }

    fun updateProduct(product: Product) {
        updatePublishSubject.onNext(true)
        val disposable = RxUtils.androidDefaults(
                mBravevoWS.UpdateProduct(UpdateProductRequest.fromProduct(product))
        ).subscribe(
                { result : RestResult<UserCart> ->
                    checkForErrWarMes.value = result
                    if (result.isSuccess) {
                        GlobalCart.getInstance().updateCartProducts(result.data)
                        // Null when the returned cart has no product list, and otherwise true
                        // exactly when the list is empty.
                        isCartEmptied.value = result.data.products?.isEmpty()
                    } else {
                        // On failure the cart already held is passed back through updateCart in
                        // place of the rejected result, and an error toast is requested.
                        GlobalCart.getInstance().updateCart(
                                GlobalCart.getInstance().userCart
                        )
                        showToastRes.value = R.string.error
                    }
                },
                {
                    Timber.e(it)
                }
        )

        addDisposable(disposable)
    }

    fun updateProductNote(product: Product) {
        updatePublishSubject.onNext(true)
        val disposable = RxUtils.androidDefaults(
                mBravevoWS.updateProductNote(
                        JetProductNoteRequest(product.id, product.customerNote)
                )
        ).subscribe(
                { result : RestResult<UserCart> ->
                    if (result.isSuccess) {
                        GlobalCart.getInstance().updateCart(result.data)
                    } else {
                        showToastRes.value = R.string.error
                        GlobalCart.getInstance().updateCart(
                                GlobalCart.getInstance().userCart
                        )
                    }
                },
                {
                    Timber.e(it)
                }
        )

        addDisposable(disposable)
    }

    fun refreshCart() {
        updatePublishSubject.onNext(true)
        val disposable = RxUtils.androidDefaults(
                mBravevoWS.getUserCart()
        ).subscribe(
                { t: RestResult<UserCart> ->
                    checkForErrWarMes.value = t
                    GlobalCart.getInstance().updateCart(t.data)
                },
                { GlobalCart.getInstance().updateCart(
                        GlobalCart.getInstance().userCart
                )},
                {}
        )

        addDisposable(disposable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdatedEvent(event: EBCartMessage) {
        // Reads the singleton when doAfter runs its block rather than taking any data from the
        // event itself.
        doAfter(100) {
            cartUpdated.value = GlobalCart.getInstance()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the safeRegister in init, so the bus no longer holds this cleared view model.
        EventBusUtils.unregister(this)
    }

}
