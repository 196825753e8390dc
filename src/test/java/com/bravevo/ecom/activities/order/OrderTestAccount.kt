package com.bravevo.ecom.activities.order

import android.app.Activity
import com.bravevo.ecom.App
import com.bravevo.ecom.db.model.requests.DeliveryTimeRequest
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The seeded account (a delivered order o1): orders placed as checkout does; tests sign out after. */
object OrderTestAccount {
    private val ws get() = App.netComponent.provideBravevoCoreWS()

    /** Places an order due tomorrow (so still cancelable and its slot switchable) as checkout does; its id. */
    fun placeOrder(): String {
        ws.UpdateProduct(UpdateProductRequest("p7", 5f)).blockingFirst()
        val address = ws.getUserAddresses().blockingFirst().data!!.first().id!!
        ws.UpdateDeliveryAddress(address).blockingFirst()
        ws.updateCarrier("k1").blockingFirst()
        val slot = ws.getAvailableDeliveryTime("k1", address).blockingFirst().data!!.first().timeSlots!!.first().id
        ws.UpdateDeliveryTime(DeliveryTimeRequest(slot)).blockingFirst()
        ws.UpdatePaymentMethod("pm1").blockingFirst()
        check(ws.OrderComplete().blockingFirst().data == true)
        return ws.getUserOrders().blockingFirst().data!!.first().id!!
    }

    /** Lets the main looper run what is due within the next half second (layout passes, short delays). */
    fun settle() = ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)

    /** A screen to start others from, as the app's own screens start them. */
    fun host(): Activity {
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }
}
