/*
 * Runs the logic behind the 3D market bridge: it parses JSON messages from the page, answers on
 * sendThreeDMessage and signals checkout on goToCheckout, two PublishSubjects that ThreeDActivity
 * subscribes to. The first key present picks the action, checked in the order getToken, getCart,
 * checkOut, id. Cart changes go to the UpdateProduct web call. The returned cart replaces
 * GlobalCart's cart and is sent back, and on failure the stored cart is resent.
 */
package com.bravevo.ecom.activities.threed

import android.net.Uri
import com.google.gson.JsonParser
import com.bravevo.ecom.App
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.db.model.threed.ThreeDMessage
import com.bravevo.ecom.utils.RxUtils

import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class ThreeDActivityVM : BaseVM() {
    /**
     * This is the name under which the page's script finds the bridge object.
     */
    val threeDFunctionName = "parent"
    val urlToLoad: String = App.instance.getString(R.string.threed_market_url)
    /** The market page's origin: replies are posted to it alone, so no page of another origin reads them. */
    val threeDOrigin: String = Uri.parse(urlToLoad).let { "${it.scheme}://${it.encodedAuthority}" }
    /** The token goes only to a page that no network can alter on its way: one over https, or from this device. */
    private val isPageSecure = Uri.parse(urlToLoad).let { it.scheme == "https" || it.host == "127.0.0.1" || it.host == "localhost" }

    val goToCheckout = PublishSubject.create<Boolean>()

    val sendThreeDMessage = PublishSubject.create<String>()

    fun handleMessageFromThreedMarket(message: String) {
        try {
            // parse throws on malformed text and asJsonObject throws on JSON that is not an
            // object; the catch below logs both, so such a message gets no reply.
            val jo = JsonParser().parse(message).asJsonObject
            if (jo.isJsonObject) {
                when{
                    jo.has("getToken") ->{
                        sendTokenMessage()
                    }
                    jo.has("getCart") ->{
                        sendGlobalCart()
                    }
                    jo.has("checkOut") ->{
                        sendGoToCheckout()
                    }
                    jo.has("id") ->{
                        // For example, {"id":"42","quantity":2} sets product 42 to 2. Without
                        // quantity, jo["quantity"] is null and the call throws, which the catch
                        // logs.
                        val id = jo["id"].asString
                        val quantity = jo["quantity"].asFloat
                        updateCartProduct(id, quantity)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun sendGoToCheckout() {
        goToCheckout.onNext(true)
    }

    private fun sendTokenMessage() {
        val message = ThreeDMessage(type = "token")
        // A page that fails isPageSecure still gets a token message, but its token is null.
        message.token = if (isPageSecure) LoginHelper.token() else null
        sendThreeDMessage.onNext(message.asJson)
    }

    private fun sendGlobalCart(){
        sendUserCart(
            GlobalCart.instance.userCart
        )
    }

    private fun sendUserCart(userCart: UserCart?) {
        val message = ThreeDMessage(type = "cart")
        message.cart = userCart
        sendThreeDMessage.onNext(message.asJson)
    }

    private fun updateCartProduct(productId: String, amount: Float) {
        addDisposable(
            RxUtils.androidDefaults(mBravevoWS.UpdateProduct(UpdateProductRequest(productId, amount)))
                .subscribe({ result ->
                    result.data?.let {
                        GlobalCart.instance.updateCart(it)
                        sendUserCart(it)
                    }
                }, {
                    // On failure the web page gets the last known cart back
                    sendGlobalCart()
                    Timber.e(it)
                })
        )
    }
}
