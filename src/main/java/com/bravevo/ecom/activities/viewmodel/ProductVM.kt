/*
 * Backs a product screen by loading product details, related products and favorites, refreshing
 * the cart and saving product notes, and publishes each result through its LiveData fields. Cart
 * quantity changes are batched: updateProductInCartWS merges them into productsUpdateQueue, a
 * repeating Timer starts draining it, and each finished request chains the next one until the
 * queue is empty. The queue, the isUpdating flag and the timer are shared by these steps, and the
 * queue is changed on the main thread. The instance registers on the event bus when created and
 * unregisters in onCleared, which also cancels the timer.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.jet.JetProductNoteRequest
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter
import com.bravevo.ecom.utils.thread.doOnUI
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ProductVM : BaseVM() {
    val fetchedProduct = MutableLiveData<Product?>()
    val relatedProducts = MutableLiveData<List<Product>?>()
    val cartProducts = MutableLiveData<UserCart?>()
    val isUpdatingMLD = MutableLiveData<Boolean>()
    /**
     * Returns the same LiveData object as the property, under the JVM name isUpdatingLiveData for
     * Java callers.
     */
    @JvmName("isUpdatingLiveData") fun isUpdatingMLD() = isUpdatingMLD
    val cartUpdated = MutableLiveData<GlobalCart?>()
    val isCartEmptied = MutableLiveData<Boolean?>()
    val newFavFetched = MutableLiveData<List<Product>?>()

    /**
     * True from the moment a product is taken off the queue until a response finds the queue
     * empty; timer ticks do nothing while it is set.
     */
    private var isUpdating = false
    /**
     * Holds at most one entry per product id, because updateProductInCartWS merges repeated
     * changes into the existing entry.
     */
    var productsUpdateQueue: ArrayList<Product> = ArrayList()
    /**
     * Null whenever no timer is scheduled, which lets startTimer decide whether it must create
     * one.
     */
    var timer: Timer? = null

    init {
        EventBusUtils.safeRegister(this)
    }

    fun getProductFromWS(id: String) {
        loadingHUD.value = true
        val subscribe = RxUtils.androidDefaults(mBravevoWS.GetProductDetails(id))
            .subscribe({
                checkForErrWarMes.value = it
                // Uses the value from Product.cartContainesProduct when it is non-null, and
                // otherwise the fetched product as is.
                fetchedProduct.value = Product.cartContainesProduct(
                    GlobalCart.instance.cartProducts, it.data
                ) ?: it.data

                loadingHUD.value = false
            }, {
                // A failed request clears the product and asks the screen to finish.
                fetchedProduct.value = null
                finishActivity.value = true

                loadingHUD.value = false
            })
        addDisposable(subscribe)
    }

    fun updateProductInCartWS(product: Product) {
        if (isUpdatingMLD.value == false) {
            isUpdatingMLD.value = true
        }

        // Linear search by id, so that a repeated tap updates the queued entry instead of queueing
        // a second request for the same product.
        var productPosition = -1
        for ((index, cProduct) in productsUpdateQueue.withIndex()) {
            if (cProduct.id == product.id) {
                productPosition = index
                break
            }
        }

        if (productPosition == -1) {
            productsUpdateQueue.add(product)
        } else {
            // Only the quantity is copied. For example, a queue holding A with quantity 1 becomes
            // A with quantity 3 after A is updated to 3, and only one request is sent.
            productsUpdateQueue[productPosition].quantity = product.quantity
        }

        // start timer only for first item or if timer == null
        startTimer(product.id == productsUpdateQueue.firstOrNull()?.id)
    }

    /**
     * The timer restarts when none exists or when the changed product is at the head of the queue.
     * Each tap on the head product pushes the first tick back by DEF_DEBOUNCE_DELAY. A new timer
     * for a non-head product fires at once. A tap on another product while a timer exists leaves
     * it alone.
     */
    private fun startTimer(isFirstInQueue: Boolean){
        if (timer == null || isFirstInQueue) {
            stopTimer()
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // The timer keeps firing every DEF_DEBOUNCE_DELAY. Ticks during a request are
                    // skipped, because each request chains the next one itself. The tick hands over
                    // to the main thread, where the queue is changed too.
                    doOnUI { if (!isUpdating) updateFromQueueOnWS() }
                }
            }, if (isFirstInQueue) Constants.DEF_DEBOUNCE_DELAY else 0L, Constants.DEF_DEBOUNCE_DELAY)
        }
    }

    /**
     * Cancelling drops pending ticks, and resetting to null makes the next startTimer build a
     * fresh Timer.
     */
    private fun stopTimer(){
        timer?.cancel()
        timer = null
    }

    /**
     * Sends one product at a time. An empty queue clears isUpdating, so later ticks can start the
     * next batch.
     */
    private fun updateFromQueueOnWS() {
        if (productsUpdateQueue.isEmpty()) {
            isUpdating = false
            return
        }
        val oldProduct = productsUpdateQueue.removeFirst()
        isUpdating = true
        val subscribe: Disposable = RxUtils.androidDefaults(mBravevoWS.UpdateProduct(UpdateProductRequest.fromProduct(oldProduct)))
            .subscribe({
                checkForErrWarMes.value = it
                // The cart is published here only when a successful response also carries
                // warnings.
                if (it.isSuccess && !it.warnings.isNullOrEmpty()) {
                    cartProducts.value = it.data
                }

                // check in case of fast consequently adding the product
                if (productsUpdateQueue.isEmpty()) {
                    isUpdating = false

                    isUpdatingMLD.value = false
                    if (it.isSuccess && it.data != null) {
                        GlobalCart.instance.updateCartProducts(it.data!!)
                        isCartEmptied.value = it.data?.products?.isEmpty()

                    } else {
                        // An unsuccessful response, or one without data, goes to updateCartFromWS
                        // with two nulls.
                        GlobalCart.instance.updateCartFromWS(null, null)
                    }
                } else {
                    // isUpdating stays true during this wait, so the timer ticks keep skipping
                    // while the chain runs.
                    doAfter(Constants.DEF_DEBOUNCE_DELAY) {
                        updateFromQueueOnWS()
                    }
                }
            }, {
                // The failed product has already been removed and is not queued again. The chain
                // goes on with the remaining entries.
                Timber.e(it)
                // check in case of fast consequently adding the product
                if (productsUpdateQueue.isEmpty()) {
                    isUpdating = false
                    isUpdatingMLD.value = false
                } else {
                    doAfter(Constants.DEF_DEBOUNCE_DELAY) {
                        updateFromQueueOnWS()
                    }
                }
            })
        addDisposable(subscribe)
    }

    fun getRelatedProducts(id: String) {
        loadingHUD.value = true
        val subscribe = RxUtils.androidDefaults(mBravevoWS.relatedProducts(id))
            .subscribe({
                checkForErrWarMes.value = it
                // Null data becomes an empty list, and the product itself is removed from its own
                // related products.
                relatedProducts.value = (it.data ?: emptyList()).toMutableList().apply {
                    removeAll { prod -> prod.id == id }
                }
            }, { relatedProducts.value = null; loadingHUD.value = false }, { loadingHUD.value = false })
        addDisposable(subscribe)
    }

    fun addToFavorites(id: String) {
        loadingHUD.value = true
        val subscribe = RxUtils.androidDefaults(mBravevoWS.addToFavorite(id))
            .subscribe({
                checkForErrWarMes.value = it
                if (it.isSuccess) {
                    // The server list is fetched again whether or not the call succeeded; the
                    // loading HUD is cleared only on error or completion.
                    GlobalFavorite.instance.changedIsFav(id, true)
                }
                getFavoriteList()
            }, { Timber.e(it); loadingHUD.value = false }, { loadingHUD.value = false })
        addDisposable(subscribe)
    }

    fun removeFromFavorites(id: String) {
        loadingHUD.value = true
        val subscribe = RxUtils.androidDefaults(mBravevoWS.deleteFromFavorite(id))
            .subscribe({
                checkForErrWarMes.value = it
                if (it.isSuccess) {
                    GlobalFavorite.instance.changedIsFav(id, false)
                }
                getFavoriteList()
            }, { Timber.e(it); loadingHUD.value = false }, { loadingHUD.value = false })
        addDisposable(subscribe)
    }

    fun getFavoriteList() {
        // Nothing is fetched for a guest user.
        if (!LoginHelper.isUserLoggedIn()) return
        addDisposable(GlobalFavorite.instance.updateFavs(true))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {
        // Republishes the shared favorites list whenever the bus delivers a favorites change.
        newFavFetched.value = GlobalFavorite.instance.favs
    }

    fun refreshCart() {
        isUpdatingMLD.value = true

        val subscribe = RxUtils.androidDefaults(mBravevoWS.getUserCart())
            .subscribe({
                checkForErrWarMes.value = it
                GlobalCart.instance.updateCart(it.data)
                isUpdatingMLD.value = false
            }, {
                // On failure, the current cart is applied again so observers of GlobalCart still
                // get a refresh.
                GlobalCart.instance.updateCart(GlobalCart.instance.userCart)
                isUpdatingMLD.value = false
            })
        addDisposable(subscribe)
    }

    fun updateProductNote(product: Product) {
        isUpdatingMLD.value = true

        val subscribe = RxUtils.androidDefaults(mBravevoWS.updateProductNote(
            JetProductNoteRequest(product.id, product.customerNote)
        ))
            .subscribe({
                // An unsuccessful save shows an error toast and applies the current cart again. A
                // thrown error is only logged.
                if (it.isSuccess) {
                    GlobalCart.instance.updateCart(it.data)
                } else {
                    showToastRes.value = R.string.error
                    GlobalCart.instance.updateCart(GlobalCart.instance.userCart)
                }
                isUpdatingMLD.value = false
            }, {
                Timber.e(it)
                isUpdatingMLD.value = false
            })
        addDisposable(subscribe)
    }

    /**
     * True while no cart update is running; a null value counts as not updating.
     */
    fun getCanContinue(): Boolean = !(isUpdatingMLD.value ?: false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdatedEvent(event: EBCartMessage) {
        // The shared cart is published 100 ms after each cart event rather than at once.
        doAfter(100L) {
            cartUpdated.value = GlobalCart.instance
        }
    }

    /**
     * Unregistering stops event delivery to a cleared instance. Stopping the timer ends the
     * repeating ticks, which would otherwise go on after the screen is gone.
     */
    override fun onCleared() {
        super.onCleared()
        EventBusUtils.safeUnregister(this)

        stopTimer()
    }
}
