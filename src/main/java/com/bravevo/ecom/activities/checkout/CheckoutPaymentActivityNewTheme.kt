/*
 * initUI marks all three progress steps, wires the provider radio list, the contract checkbox and
 * the links, registers this activity as the CheckoutTracker listener, and resets the payment and
 * policy flags. initData loads the payment providers. Picking one sends UpdatePaymentMethod, whose
 * result sets the tracker's payment flag. That flag and the policy checkbox drive the button
 * colour through the listener callbacks. pay() checks the tracker and picks a server call by
 * provider type. pay(call, card) then opens CheckoutPaymentWVActivityNew when HTML comes back, or
 * the main activity with the order id.
 */
package com.bravevo.ecom.activities.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.base.BaseRadioAdapter
import com.bravevo.ecom.db.model.CreditCard
import com.bravevo.ecom.db.model.PaymentProviders
import com.bravevo.ecom.db.model.PaymentResult
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.ui.widget.CheckoutProgressButton
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import io.reactivex.Observable
import timber.log.Timber

/**
 * Last checkout step: the payment method, the contracts, then paying at the door or by card
 * (3-D Secure or SetCard pages open in CheckoutPaymentWVActivityNew).
 */
class CheckoutPaymentActivityNewTheme : BaseActivity(),
    CheckoutTracker.Companion.OnCheckoutCanCompleteListener {

    companion object {
        fun startWithTransition(context: Activity, view: View) {
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context, Pair.create(view, "top_transition")
            )
            context.startActivity(
                Intent(context, CheckoutPaymentActivityNewTheme::class.java),
                optionsCompat.toBundle()
            )
        }
    }

    /**
     * Its selectedItem decides in pay() which payment call is made.
     */
    private val paymentAdapter = BaseRadioAdapter<PaymentProviders>()

    override fun getLayoutID(): Int = R.layout.activity_checkout_payment_new_theme

    override fun initUI() {
        super.initUI()
        findViewById<View>(R.id.v_checkoutTop).run {
            findViewById<CheckoutProgressButton>(R.id.cpb_address).isSelected = true
            findViewById<CheckoutProgressButton>(R.id.cpb_timeslot).isSelected = true
            findViewById<CheckoutProgressButton>(R.id.cpb_payment).isSelected = true
            findViewById<ImageView>(R.id.iv_firstLine).tint(resources.getColor(R.color.green))
        }

        findViewById<RecyclerView>(R.id.rv_paymentTypes).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_paymentTypes).adapter = paymentAdapter
        paymentAdapter.setOnSelectedItemChangedListener(object : BaseRadioAdapter.OnSelectedItemChangedListener {
            override fun selectedItemChanged(selectedItemIndex: Int) {
                // Every change of selection sends a server request at once.
                updatePaymentMethod(paymentAdapter.getItem(selectedItemIndex))
            }
        })

        // The checkbox state goes straight to the tracker, which decides whether checkout can
        // complete.
        findViewById<CheckBox>(R.id.cb_acceptPolicy).setOnCheckedChangeListener { _, checked ->
            CheckoutTracker.setAcceptedPolicyCondition(checked)
        }
        findViewById<View>(R.id.tv_policy).setOnClickListener {
            // Each link passes the server call for one contract text together with the title to
            // show.
            showPolicyPage(mBravevoWS.OnlineSellingContract(), getString(R.string.remotely_sale_licenses))
        }
        findViewById<View>(R.id.tv_preliminaryForm).setOnClickListener {
            showPolicyPage(mBravevoWS.PreliminaryInformationForm(), getString(R.string.preliminary_information_form))
        }

        // This screen is registered before the flags are reset, so it gets the callbacks for these
        // resets as well.
        CheckoutTracker.setOnCheckoutCanCompleteListener(this)
        // Both flags start false every time the UI is built, so a provider has to be picked and
        // the policy accepted on this visit.
        CheckoutTracker.setPaymentTypeSelected(false)
        CheckoutTracker.setAcceptedPolicyCondition(false)

        findViewById<View>(R.id.btn_continueToComplete).setOnClickListener { pay() }
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.paymentProviders()).subscribe({
            checkForErrWarMes(it)
            paymentAdapter.setItems(it.data?.paymentProviders ?: listOf())
        }, {
            Timber.e(it)
            toast(R.string.error)
        }))
    }

    /**
     * Green marks the button as ready. The click is still checked again in pay().
     */
    override fun onCheckoutCanComplete() {
        findViewById<CardView>(R.id.btn_continueToComplete).setCardBackgroundColor(resources.getColor(R.color.green))
    }

    override fun onCheckoutCannotComplete() {
        findViewById<CardView>(R.id.btn_continueToComplete).setCardBackgroundColor(resources.getColor(R.color.darker_grey))
    }

    private fun updatePaymentMethod(provider: PaymentProviders) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.UpdatePaymentMethod(provider.id ?: "")).subscribe({
            hideLoadingHUD()
            checkForErrWarMes(it)
            CheckoutTracker.setPaymentTypeSelected(it.isSuccess)
            if (it.isSuccess) {
                GlobalCart.getInstance().updateCart(it.data)
                FBAnalytics.logCheckoutStepPayment(provider)
            }
            // This runs even when the update failed, so the card form follows the tapped provider,
            // not the cart.
            findViewById<View>(R.id.v_cardContainer).setHidden(provider.type != PaymentProviders.TYPE_CREDIT_CARD)
        }, {
            hideLoadingHUD()
            Timber.e(it)
            CheckoutTracker.setPaymentTypeSelected(false)
            toast(R.string.error)
        }))
    }

    /**
     * Trimmed text, so a field holding only spaces counts as empty.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun pay() {
        // The payment flag and the policy flag are checked before any field is read.
        if (!CheckoutTracker.canCompleteCheckout()) {
            toast(R.string.select_payment_and_accept)
            return
        }
        // A null selection, or any type other than the two below, falls through to CreateOrder.
        when (paymentAdapter.selectedItem?.type) {
            PaymentProviders.TYPE_CREDIT_CARD -> {
                val card = CreditCard(null, text(R.id.et_cardHolder), text(R.id.et_cardNumber),
                    text(R.id.et_cardMonth), text(R.id.et_cardYear), true, text(R.id.et_cardCvv))
                // Only emptiness is tracked. For example, a card number of "1" counts as entered.
                CheckoutTracker.setCardHolderEntered(card.holderName.isNotEmpty())
                CheckoutTracker.setCardNumberEntered(card.number.isNotEmpty())
                CheckoutTracker.setCardMonthEntered(card.expireMonth.isNotEmpty())
                CheckoutTracker.setCardYearEntered(card.expireYear.isNotEmpty())
                CheckoutTracker.setCardCvvEntered(card.cvv.isNotEmpty())
                // The card is passed along so the web view step gets it with the bank's page.
                if (CheckoutTracker.canCompleteCheckoutWithCreditCard()) pay(mBravevoWS.PayWithThreeD(card), card)
                else toast(R.string.fields_cannot_be_empty)
            }
            PaymentProviders.TYPE_SET_CARD -> pay(mBravevoWS.PayWithSetCard(), null)
            else -> pay(mBravevoWS.CreateOrder(), null)
        }
    }

    /**
     * A card payment answers with the bank's page, shown in the web view; paying at the door
     * answers with the placed order, whose summary the home screen opens.
     */
    private fun pay(call: Observable<RestResult<PaymentResult>>, card: CreditCard?) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(call).subscribe({ result ->
            hideLoadingHUD()
            checkForErrWarMes(result)
            // An unsuccessful answer stops here, after checkForErrWarMes has handled it.
            if (!result.isSuccess) return@subscribe
            val html = result.data?.html
            // A blank or missing HTML page means no bank step is needed, and the order is treated
            // as placed.
            if (!html.isNullOrBlank()) {
                if (card == null) CheckoutPaymentWVActivityNew.start(context, html)
                else CheckoutPaymentWVActivityNew.start(context, html, card)
            } else {
                FBAnalytics.logFinishCheckout(GlobalCart.getInstance())
                // The tracker is reset so the next checkout starts with no flags set.
                CheckoutTracker.resetTracker()
                // The order id may be null if the answer has none.
                goToMainActivity(true, Bundle().apply {
                    putBoolean(CheckoutPaymentWVActivityNew.PAYMENT_CONFIRMED, true)
                    putString(CheckoutPaymentWVActivityNew.ORDER_ID, result.data?.orderId)
                })
                // Finishing this screen keeps back navigation from returning to a paid checkout.
                finish()
            }
        }, {
            hideLoadingHUD()
            Timber.e(it)
            toast(R.string.error)
        }))
    }
}
