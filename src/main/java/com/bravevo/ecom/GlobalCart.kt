/*
 * GlobalCart keeps one process-wide copy of the user's cart and chosen address, reached through
 * getInstance. Cart data comes in from the web service through updateCartFromWS, or from callers
 * through updateCart and updateCartNoEvent, and only updateCart posts the new product count on the
 * event bus. The many getters read fields of the stored UserCart and fall back to defaults (zero,
 * an empty string, an empty list, or fixed limits of 50 and 100) when a value is missing. clear
 * runs at construction, so a cart with an empty product list and a Cart object exists before any
 * server data arrives.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.Cart
import com.bravevo.ecom.db.model.CartDiscounts
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.db.model.core.CampaignDetail
import com.bravevo.ecom.utils.CartUpdateListeners
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils

import io.reactivex.disposables.Disposable

import timber.log.Timber

class GlobalCart {

    /**
     * Only this class assigns it: clear sets a new UserCart and the update methods skip null, so
     * after construction it never holds null.
     */
    var userCart: UserCart? = null
        private set
    /**
     * Null until updateAddress has stored a value.
     */
    var address: CAddress? = null
        private set

    init {
        clear()
    }

    companion object {
        /**
         * Volatile pairs with the double check in getInstance. The outer check avoids locking once
         * the instance exists, and the inner one stops two racing threads from each creating an
         * instance.
         */
        @Volatile
        private var mInstance: GlobalCart? = null

        @JvmStatic
        fun getInstance(): GlobalCart {

            if (mInstance == null) {
                synchronized(GlobalCart::class.java) {
                    if (mInstance == null) {
                        mInstance = GlobalCart()
                    }
                }
            }
            return mInstance!!
        }

        /**
         * The JvmName is needed because the default getter name, getInstance, would clash with the
         * function above on the JVM.
         */
        val instance: GlobalCart @JvmName("instanceValue") get() = getInstance()
    }

    fun updateAddress(address: CAddress?) {

        // A null argument is ignored, so once set, address can be replaced but never cleared, not
        // even by clear.
        if (address == null) {
            return
        }

        this.address = address
    }

    fun updateCart(userCart: UserCart?) {

        if (userCart == null) {
            return
        }

        this.userCart = userCart
        // The event is posted after assignment, so cartProductsNumber already counts the new cart.
        postEventBus()
    }

    /**
     * Same as updateCart but posts no event, so bus subscribers keep the old count until the next
     * posting update.
     */
    fun updateCartNoEvent(userCart: UserCart?) {

        if (userCart == null) {
            return
        }

        this.userCart = userCart
    }

    /**
     * Delegates to updateCart, so it also posts the event.
     */
    fun updateCartProducts(userCart: UserCart?) {
        updateCart(userCart)
    }

    val cartProducts: List<Product>?
        get() = if (userCart == null) {
            null
        } else userCart!!.products

    private fun postEventBus() {
        EventBusUtils.post(EBCartMessage(cartProductsNumber))
    }

    fun hasProduct(cProduct: Product?): Boolean {
        return Product.findProduct(userCart?.products?.toList(), cProduct) != -1
    }

    fun getProduct(cProduct: Product?): Product? {
        // Returns the matching element stored in the cart rather than the argument, so callers see
        // the cart's own copy of the product's state.
        val prodPos = Product.findProduct(userCart?.products, cProduct)
        return if (prodPos == -1) {
            null
        } else userCart?.products?.get(prodPos)

    }

    // Syncs the cart with the product's amount: drops it at zero, adds it when it is new
    fun checkProduct(cProduct: Product): Int {
        // A null product list is searched as empty, giving -1, so the product can only be added.
        val productIndex = Product.findProduct(userCart?.products?.toList() ?: emptyList(), cProduct)

        // With an amount of 0 and an existing entry, the entry is removed. With 2.0 and no entry,
        // the product is added. With 2.0 and an existing entry, nothing changes. No event is
        // posted either way.
        if (cProduct.currentAmount == 0.0f && productIndex != -1) {
            userCart?.removeProduct(productIndex)
        } else if (cProduct.currentAmount > 0 && productIndex == -1) {
            userCart?.addProduct(cProduct)
        }
        return cartProductsNumber
    }

    @JvmOverloads
    fun updateCartFromWS(listener: OnCartUpdateListener?, listenerError: OnCartUpdateErrorListener? = null): Disposable {
        // The caller owns the returned Disposable and must dispose it to cancel the request. On
        // success updateCart runs before the listener, so the event is posted first. If data is
        // null, the listener gets the unchanged previous cart.
        return RxUtils.androidDefaults(App.netComponent.provideBravevoCoreWS().getUserCart())
                .subscribe({ ucResult ->
                    if (ucResult.isSuccess) {
                        updateCart(ucResult.data)
                        if (listener != null) {
                            listener.onCartUpdated(userCart)
                        }

                    } else {

                        if (listenerError != null) {
                            // Server-reported errors are wrapped in an Exception built from the
                            // errors' text. Transport failures below are passed through unchanged.
                            listenerError.onCartUpdatedError(Exception(ucResult.errors.toString()))
                        }
                        Timber.e("GlobalCart-RestResult: %s", ucResult.errors)
                    }
                }) { t ->
                    Timber.e(t, "GlobalCart")
                    if (listenerError != null) {
                        listenerError.onCartUpdatedError(t)
                    }
                }

    }

    interface OnCartUpdateErrorListener : CartUpdateListeners.Failed

    interface OnCartUpdateListener : CartUpdateListeners.Updated

    val cartProductsNumber: Int get() {
        return if (userCart?.products == null) {
            0
        } else userCart!!.products!!.size
    }

    val serviceFee: Float
        get() = if (userCart?.shippingFee == null) 0f else userCart!!.shippingFee!!

    val serviceFeeWithoutDiscount: Float get() = if (userCart?.shippingFeeWithoutDiscount == null) 0f else userCart!!.shippingFeeWithoutDiscount!!


    fun getCartMinOrderLimit(): Float {
        // With no cart, the order minimum falls back to 50 and the free-service limit to 100.
        return if (userCart?.minOrderLimit == null) 50f else userCart!!.minOrderLimit
    }

    fun getFreeServiceMinLimit(): Float {
        return if (userCart?.freeShippingLimit == null) 100f else userCart!!.freeShippingLimit
    }

    fun getTillFreeShipping(): Float {
        return if (userCart?.tillFreeShipping == null) 0f else userCart!!.tillFreeShipping
    }

    fun getTillMinOrder(): Float {
        return if (userCart?.tillMinOrder == null) 0f else userCart!!.tillMinOrder
    }

    fun getCampaignDiscount(): Float {
        return if (userCart?.campaignDiscountTotal == null) 0f else userCart!!.campaignDiscountTotal
    }

    val couponDiscount: Float
        get() = if (userCart?.couponDiscountTotal == null) 0f else userCart!!.couponDiscountTotal

    val totalRulesDiscount: Float
        get() = if (userCart?.totalRulesDiscount == null) 0f else userCart!!.totalRulesDiscount

    fun getCartProductTotal(): Float {
        return if (userCart?.productTotal == null) 0f else userCart!!.productTotal!!
    }

    fun getBagCount(): Int {
        return if (userCart?.cart?.bagCount == null) 0 else userCart!!.cart!!.bagCount
    }

    val recommendedBagCount: Int get() {
        return if (userCart?.cart?.recommendedBagCount == null) 0 else userCart!!.cart!!.recommendedBagCount
    }

    fun getBagPriceTotal(): Float {
        // Returns 0 while the cart has no Cart object, even if bagPriceTotal holds a value.
        return if (userCart == null || userCart?.cart == null) {
            0f
        } else if (userCart?.bagPriceTotal == null) 0f else userCart!!.bagPriceTotal
    }

    val cartTotal: Float get() {
        return if (userCart?.cartTotal == null) 0f else userCart!!.cartTotal!!
    }

    fun getCartSubtotal(): Float {
        return if (userCart?.subTotal == null) 0f else userCart!!.subTotal
    }

    fun getCartSubtotalWithoutDiscount(): Float {
        return if (userCart?.subTotalWithoutDiscount == null) 0f else userCart!!.subTotalWithoutDiscount!!
    }

    fun getCartProductTotalWithoutDiscount(): Float {
        return if (userCart?.productTotalWithoutDiscount == null) 0f else userCart!!.productTotalWithoutDiscount!!
    }

    fun getCartCampaignDetails(): List<CampaignDetail> {
        return if (userCart?.campaignDetails == null) ArrayList() else userCart!!.campaignDetails!!
    }

    val deliveryAddress: String get() {
        // This is the address id stored on the cart, not readable text. For the text, see
        // getDeliveryAddressFullAddress.
        return if (userCart?.cart?.idAddressDelivery == null) "" else userCart!!.cart!!.idAddressDelivery!!
    }

    val carrierId: String get() {
        return if (userCart?.cart?.idCarrier == null) "" else userCart!!.cart!!.idCarrier!!
    }

    fun getDeliveryAddressFullAddress(): String {
        // Reads the text from the address set by updateAddress, and returns an empty string until
        // one is set.
        return if (userCart === null || address?.fullAddress === null) "" else address!!.fullAddress!!
    }

    fun getApplicableDiscounts(): List<CartDiscounts>? {
        // Both discount lists stay null until updateAddress has stored an address, whatever the
        // cart holds.
        return if (userCart === null || address === null) null else userCart?.applicableDiscounts
    }

    fun getAppliedDiscounts(): List<CartDiscounts>? {
        return if (userCart === null || address === null) null else userCart?.appliedDiscounts
    }

    fun clear() {
        // Replaces the cart without posting an event, so subscribers keep the last posted count.
        userCart = UserCart()
        userCart?.products = ArrayList()
        userCart?.cart = Cart()
    }
}
