/*
 * End-to-end checkout tests. Every test starts signed in for shop "s1". They either set server
 * state directly through the web service (ws) or drive the screens, then check the backend's
 * request log, the GlobalCart singleton and the next started intent. The helpers build on one
 * another: fillCart sets the cart, cartToFirstAddressByK1 adds the address and carrier, and
 * readyCart adds a time slot and opens the payment screen, so the payment tests begin at the final
 * step. The main looper is advanced explicitly with idleFor, because replies and delayed UI work
 * are posted to it.
 */
package com.bravevo.ecom.activities.checkout

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.cart.Cart2Activity
import com.bravevo.ecom.activities.order.OrderSummaryActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.userinfo.AccountTests
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.requests.LoginRequest
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Cart, bags, checkout steps, payment and the order summary, driven from the screens against the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    @get:Rule
    val support = TestSupport()

    /**
     * Being a getter, ws reads App.netComponent each time a test uses it, after the rule has
     * started. It does not read it once when the test instance is built, before rules run.
     */
    private val ws get() = App.netComponent.provideBravevoCoreWS()

    @Before
    fun setUp() {
        // The shop id is a global constant, set before signing in so that every later call uses
        // shop "s1".
        Constants.CURRENT_SHOP_ID = "s1"
        // The sign-in goes through the real service call, and the data field of its reply is
        // handed to LoginHelper as the token.
        LoginHelper.login("ayse@example.com", "Test1234",
            ws.login(LoginRequest("ayse@example.com", "Test1234")).blockingFirst().data)
    }

    @After
    fun tearDown() {
        // Two seconds of looper time let pending delayed work finish while still signed in, before
        // logout clears the session.
        idle(2000)
        LoginHelper.logout()
    }

    /**
     * idleFor runs every main-looper task due within the given span of virtual time, 300 ms unless
     * the caller asks for more.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * This matches by prefix, because query values such as address or slot ids vary between runs.
     */
    private fun sent(prefix: String) = support.backend.requests().any { it.startsWith(prefix) }

    /**
     * This sets product p1 to the given amount on the server, then copies the server's cart into
     * GlobalCart so screens built afterwards see it without fetching first.
     */
    private fun fillCart(amount: Float) {
        ws.UpdateProduct(UpdateProductRequest("p1", amount)).blockingFirst()
        GlobalCart.getInstance().updateCart(ws.getUserCart().blockingFirst().data)
    }

    /**
     * The first idle lets the list bind its rows so the view holder exists. The second lets the
     * requests the click triggers complete.
     */
    private fun click(rv: RecyclerView, position: Int) {
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * The latest dialog is cast to MaterialDialog, so this throws if any other kind of dialog was
     * shown last.
     */
    private fun positive() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    @Test
    fun aProductAddedFromAListIsQueuedAndSentToTheCart() {
        // A bare Activity serves only as the context that startCategory starts from. Its started
        // intent then builds the product screen.
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ProductActivity.startCategory(home, Category.fromJson("{\"id\":\"c11\",\"name\":\"Meyve\"}"))
        val products = Robolectric.buildActivity(ProductActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle()
        val list = products.findViewById<RecyclerView>(R.id.rv_productList)
        // Only rows that are laid out have view holders, so mapNotNull drops unbound positions
        // before the row is looked up by its product name.
        val row = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .first { it.findViewById<TextView>(R.id.tv_productName)?.text == "Elma Starking" }
        row.findViewById<View>(R.id.btn_increase).performClick()
        // The wait uses real time, not looper time: DEF_DEBOUNCE_DELAY plus a 500 ms margin. The
        // following idle then lets the queued update go out.
        Thread.sleep(Constants.DEF_DEBOUNCE_DELAY + 500)
        idle()
        // One press of the increase button sends an amount of 0.5 for p1, and GlobalCart then
        // counts one product.
        assertEquals("{\"productId\":\"p1\",\"amount\":0.5}", support.backend.lastBody("/api/Cart/UpdateProduct"))
        assertEquals(1, GlobalCart.getInstance().cartProductsNumber)
    }

    @Test
    fun cartShowsTheLinesAndTheBagCountReachesTheCart() {
        fillCart(10f)
        val cart = Robolectric.buildActivity(Cart2Activity::class.java).setup().get()
        idle()
        val list = cart.findViewById<RecyclerView>(R.id.rv_cartProducts)
        assertEquals("Elma Starking", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_productName).text.toString())

        // Increasing the first cart line must send an UpdateProduct PUT right away. Here only a
        // 300 ms idle follows, with no debounce wait.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_increase).performClick()
        idle()
        assertTrue(sent("PUT /api/Cart/UpdateProduct"))

        cart.findViewById<View>(R.id.tv_bagCount).performClick()
        val bagIntent = shadowOf(cart).nextStartedActivity
        val bag = Robolectric.buildActivity(BagActivity::class.java, bagIntent).setup().get()
        // The expected count is taken before the click: the recommended bag count plus the one
        // increase pressed below.
        val count = GlobalCart.getInstance().recommendedBagCount + 1
        bag.btn_increaseBag.performClick()
        bag.btn_bagOk.performClick()
        idle()
        // The bag count travels as a query value, and GlobalCart must hold the same number
        // afterwards.
        assertTrue(sent("PUT /api/Cart/UpdateBagCount?bagCount=$count"))
        assertEquals(count, GlobalCart.getInstance().getBagCount())
        assertTrue(bag.isFinishing)
    }

    @Test
    fun checkoutBelowTheMinimumOrderAmountIsRefused() {
        // Half a unit of p1 keeps the cart total below the shop's minimum order amount.
        fillCart(0.5f)
        val cart = Robolectric.buildActivity(Cart2Activity::class.java).setup().get()
        // The longer idle lets the cart load fully. The continue button is still shown, so the
        // refusal has to come from the click, not from a hidden button.
        idle(2000)
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.tv_goToNext).visibility)
        cart.findViewById<View>(R.id.tv_goToNext).performClick()
        idle()
        assertTrue((ShadowDialog.getLatestDialog() as MaterialDialog).isShowing)
        // The dialog is showing and nothing was started, so checkout did not advance.
        assertNull(shadowOf(cart).nextStartedActivity)
    }

    @Test
    fun addressCarrierAndTimeSlotLeadToPayment() {
        fillCart(10f)
        val address = Robolectric.buildActivity(CheckoutAddressActivityNewTheme::class.java).setup().get()
        // Picking the first address sends both the carrier k1 and the delivery and invoice address
        // update, checked by prefix since the address id varies.
        click(address.findViewById(R.id.rv_addresses), 0)
        assertTrue(sent("PUT /api/Cart/UpdateCarrier?carrierId=k1"))
        assertTrue(sent("PUT /api/Cart/UpdateDeliveryAndInvoiceAddress?deliveryAddressId="))
        address.findViewById<View>(R.id.btn_continueToComplete).performClick()

        val slots = Robolectric.buildActivity(CheckoutTimeslotActivityNewTheme::class.java,
            shadowOf(address).nextStartedActivity).setup().get()
        idle(500)
        // The slot request carries the chosen carrier and the delivery address id that GlobalCart
        // now holds.
        assertTrue(sent("GET /api/Shops/AvailableTimeSlots?carrierId=k1&deliveryAddressId=${GlobalCart.getInstance().deliveryAddress}"))
        // The slot lists live in fragments, so the page is found as the first fragment whose view
        // contains rv_timeSlots.
        val page = slots.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.rv_timeSlots) != null }
        click(page.requireView().findViewById(R.id.rv_timeSlots), 0)
        // The slot is only sent to the server after the confirmation dialog's positive button is
        // pressed.
        positive()
        assertTrue(sent("PUT /api/Cart/UpdateDeliveryTimeSlot?deliveryTimeSlotId="))
        slots.findViewById<View>(R.id.btn_continueToComplete).performClick()
        assertEquals(CheckoutPaymentActivityNewTheme::class.java.name,
            shadowOf(slots).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSlotTheServerRefusesDoesNotLeadToPayment() {
        cartToFirstAddressByK1()
        val slots = Robolectric.buildActivity(CheckoutTimeslotActivityNewTheme::class.java).setup().get()
        idle(500)
        // Switching the carrier on the server after the slots have loaded makes the k1 slot picked
        // below invalid for the cart.
        ws.updateCarrier("k2").blockingFirst() // meanwhile, on another device
        val page = slots.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.rv_timeSlots) != null }
        click(page.requireView().findViewById(R.id.rv_timeSlots), 0)
        positive()
        // The server's refusal text must reach a dialog, and continuing afterwards must start
        // nothing.
        assertTrue(AccountTests.texts(ShadowDialog.getLatestDialog()).contains("Bu teslimat zamanı seçtiğiniz teslimat şeklinin değil."))
        slots.findViewById<View>(R.id.btn_continueToComplete).performClick()
        assertNull(shadowOf(slots).nextStartedActivity)
    }

    @Test
    fun slotsForAnAddressGoneMeanwhileSayWhy() {
        val addressId = cartToFirstAddressByK1()
        // The address is deleted after the cart points at it but before the slot screen opens, so
        // loading the slots fails and the dialog must carry the server's message.
        ws.deleteAddress(addressId).blockingFirst() // meanwhile, on another device
        Robolectric.buildActivity(CheckoutTimeslotActivityNewTheme::class.java).setup()
        idle(500)
        assertTrue(AccountTests.texts(ShadowDialog.getLatestDialog()).contains("Adres bulunamadı."))
    }

    /** A cart of ten p1 to the first address with carrier k1, as the address step leaves it; the address id. */
    private fun cartToFirstAddressByK1(): String {
        // This takes the first saved address. The !! throws if its id is null.
        val addressId = ws.getUserAddresses().blockingFirst().data[0].id!!
        // The same address is used for both delivery and invoice.
        ws.updateDeliverInvoiceAddresses(addressId, addressId).blockingFirst()
        ws.updateCarrier("k1").blockingFirst()
        fillCart(10f)
        return addressId
    }

    private fun readyCart(): CheckoutPaymentActivityNewTheme {
        val addressId = cartToFirstAddressByK1()
        // The slots are flattened across every group the service returns, a missing list counting
        // as empty. The first slot with a quote above zero is picked, and a null quote counts as
        // 0.
        val slot = ws.getAvailableDeliveryTime("k1", addressId).blockingFirst().data
            .flatMap { it.timeSlots ?: listOf() }.first { (it.quote ?: 0) > 0 }
        ws.updateDeliveryTimeSlot(slot.id!!).blockingFirst()
        val payment = Robolectric.buildActivity(CheckoutPaymentActivityNewTheme::class.java).setup().get()
        idle()
        return payment
    }

    @Test
    fun payingAtTheDoorPlacesTheOrderAndItsSummaryShowsIt() {
        val payment = readyCart()
        // In this data the first payment row is payment method pm1.
        click(payment.findViewById(R.id.rv_paymentTypes), 0)
        assertTrue(sent("PUT /api/Cart/UpdatePaymentMethod?paymentMethodId=pm1"))
        payment.findViewById<View>(R.id.cb_acceptPolicy).performClick()
        payment.findViewById<View>(R.id.btn_continueToComplete).performClick()
        idle()
        // Paying at the door creates the order directly, and the intent started next carries
        // PAYMENT_CONFIRMED true and the new order id.
        assertTrue(sent("POST /api/CoDPayment/CreateOrder"))
        val home = shadowOf(payment).nextStartedActivity
        assertTrue(home.getBooleanExtra(CheckoutPaymentWVActivityNew.PAYMENT_CONFIRMED, false))
        val orderId = home.getStringExtra(CheckoutPaymentWVActivityNew.ORDER_ID)!!

        val summary = Robolectric.buildActivity(OrderSummaryActivity::class.java,
            Intent().putExtra("orderId", orderId)).setup().get()
        idle()
        assertTrue(sent("GET /api/Orders/$orderId"))
        val total = ws.getOrderDetails(orderId).blockingFirst().data.total
        // The summary shows the server's order total after the "₺ " prefix, compared through the
        // string form of the total.
        assertEquals("₺ $total", summary.findViewById<TextView>(R.id.tv_totalAllPrice).text.toString())
    }

    @Test
    fun cardPaymentOpensTheBankPageAndAFailureClosesIt() {
        val payment = readyCart()
        // The third payment row is the card option, which shows the card fields filled below.
        click(payment.findViewById(R.id.rv_paymentTypes), 2)
        mapOf(R.id.et_cardHolder to "Ayse Yilmaz", R.id.et_cardNumber to "4111111111111111",
            R.id.et_cardMonth to "12", R.id.et_cardYear to "30", R.id.et_cardCvv to "123")
            .forEach { (id, text) -> payment.findViewById<EditText>(id).setText(text) }
        payment.findViewById<View>(R.id.cb_acceptPolicy).performClick()
        payment.findViewById<View>(R.id.btn_continueToComplete).performClick()
        idle()
        // A card payment goes through PayWithThreeD, and the screen then starts the bank page
        // activity.
        assertTrue(sent("POST /api/CCPayment/PayWithThreeD"))

        val bank = Robolectric.buildActivity(CheckoutPaymentWVActivityNew::class.java,
            shadowOf(payment).nextStartedActivity).setup().get()
        val web = bank.findViewById<WebView>(R.id.wv_payment)
        // onPageFinished is called directly with the failure URL, because no page loads under
        // Robolectric. Reaching that URL must finish the bank screen.
        shadowOf(web).webViewClient.onPageFinished(web, "http://127.0.0.1:18080/api/CCPayment/ThreeDFail")
        assertTrue(bank.isFinishing)

        // A fresh instance is built from the same intent, so the success URL is tried on a screen
        // that has not finished.
        val paid = Robolectric.buildActivity(CheckoutPaymentWVActivityNew::class.java, bank.intent).setup().get()
        val page = paid.findViewById<WebView>(R.id.wv_payment)
        shadowOf(page).webViewClient.onPageFinished(page, "http://127.0.0.1:18080/api/CCPayment/ThreeDSuccess?orderId=o7")
        // The order id is read from the success URL's query and passed on as ORDER_ID.
        assertEquals("o7", shadowOf(paid).nextStartedActivity.getStringExtra(CheckoutPaymentWVActivityNew.ORDER_ID))

        // the service reaches the bank's result pages too
        ws.ThreeDFail().blockingAwait()
        assertTrue(sent("GET /api/CCPayment/ThreeDFail"))
    }
}
