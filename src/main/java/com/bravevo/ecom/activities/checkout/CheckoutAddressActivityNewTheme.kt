/*
 * initUI wires the address list, the carrier choice and the continue button, and observes
 * AddressVm's address LiveData, which onResume reloads on every return. Each reload clears the
 * selection and both CheckoutTracker address flags. initData loads the carriers, keeps the
 * supported ones, labels the two carrier options and preselects the cart's current carrier, or
 * home delivery when it has none. Picking an address or a carrier sends it to the server at once,
 * and on success updates GlobalCart and the tracker. The continue button checks the tracker and
 * selectedCarrier before opening the time-slot step.
 */
package com.bravevo.ecom.activities.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.AddressCRUActivity
import com.bravevo.ecom.activities.address.AddressVm
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.FragmentAddressListAdapter
import com.bravevo.ecom.db.model.Carrier
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.ui.widget.ChangeCarrierView
import com.bravevo.ecom.ui.widget.CheckoutProgressButton
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

/**
 * First checkout step: the delivery (and invoice) address and the carrier, both sent to the cart
 * before the time-slot step opens.
 */
class CheckoutAddressActivityNewTheme : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Activity) {
            context.startActivity(Intent(context, CheckoutAddressActivityNewTheme::class.java))
        }
    }

    private lateinit var addressVm: AddressVm
    private val addressAdapter = FragmentAddressListAdapter()
    private var carriers: List<Carrier> = listOf()
    /**
     * Null until an updateCarrier call succeeds. While it is null, continue shows an error toast
     * instead of moving on.
     */
    private var selectedCarrier: Carrier? = null

    override fun getLayoutID(): Int = R.layout.activity_checkout_address_new_theme

    override fun initUI() {
        super.initUI()
        findViewById<View>(R.id.v_checkoutTop).run {
            // Only the address step of the progress header is marked on this screen.
            findViewById<CheckoutProgressButton>(R.id.cpb_address).isSelected = true
            findViewById<CheckoutProgressButton>(R.id.cpb_timeslot).isSelected = false
            findViewById<CheckoutProgressButton>(R.id.cpb_payment).isSelected = false
            findViewById<ImageView>(R.id.iv_firstLine).tint(resources.getColor(R.color.dark_grey))
        }

        findViewById<RecyclerView>(R.id.rv_addresses).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_addresses).adapter = addressAdapter
        // Picking a row sends it to the server right away through updateAddress, without waiting
        // for continue.
        addressAdapter.onAddressSelectedListener = { updateAddress(it) }

        findViewById<View>(R.id.tv_addAddress).setOnClickListener {
            // When the new address screen closes, onResume reloads the list, so the new address
            // appears.
            AddressCRUActivity.startForNew(activity, false)
        }

        findViewById<ChangeCarrierView>(R.id.v_changeCarrier).run {
            ll_deliverToHouse.setOnClickListener { selectCarrier(Carrier.TYPE_ADDRESS_DELIVERY) }
            ll_comeAndTake.setOnClickListener { selectCarrier(Carrier.TYPE_COME_AND_TAKE) }
        }

        findViewById<View>(R.id.btn_continueToComplete).setOnClickListener {
            // The tracker check comes first. A missing carrier is reported only once the tracker
            // lets the user proceed.
            if (!CheckoutTracker.canProceedFragment())
                toast(R.string.please_select_address)
            else if (selectedCarrier == null)
                toast(R.string.error)
            else {
                FBAnalytics.logCheckoutStepAddress(selectedCarrier?.name ?: "")
                // The delivery address handed on is GlobalCart's, which updateAddress sets on
                // success.
                CheckoutTimeslotActivityNewTheme.startWithTransition(
                    activity,
                    findViewById(R.id.v_checkoutTop),
                    GlobalCart.getInstance().deliveryAddress,
                    selectedCarrier
                )
            }
        }

        addressVm = ViewModelProviders.of(this).get(AddressVm::class.java)
        prepareWithBaseVM(addressVm)
        // Every emission resets the selection and both address flags, so after each reload the
        // user has to pick an address again.
        addressVm.userAddress.observe(this, Observer {
            addressAdapter.setItems(it)
            addressAdapter.deselectAll()
            CheckoutTracker.setDeliveryAddressSelected(false)
            CheckoutTracker.setInvoiceAddressSelected(false)
        })
        prepareToolbarBackground()
    }

    /**
     * Addresses are read again on every return, so one added meanwhile shows up.
     */
    override fun onResume() {
        super.onResume()
        // A null shop id is sent as an empty string.
        addressVm.getUserAddresses(Constants.CURRENT_SHOP_ID ?: "")
    }

    override fun initData() {
        super.initData()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCarriers()).subscribe({ result ->
            checkForErrWarMes(result)
            // Unsupported carriers are dropped before anything reads the list, so selectCarrier
            // can only find supported ones.
            carriers = (result.data ?: listOf()).filter { Carrier.isSupportedType(it) }
            val view = findViewById<ChangeCarrierView>(R.id.v_changeCarrier)
            // The choice is offered only when the shop also lets the customer come and take.
            view.setHidden(carriers.none { it.type == Carrier.TYPE_COME_AND_TAKE })
            carriers.forEach {
                when (it.type) {
                    Carrier.TYPE_ADDRESS_DELIVERY -> {
                        if (!it.image.isNullOrEmpty()) view.iv_deliverToHouse.loadImage(it.image)
                        if (!it.name.isNullOrEmpty()) view.tv_deliverToHouse.text = it.name
                    }
                    Carrier.TYPE_COME_AND_TAKE -> {
                        if (!it.image.isNullOrEmpty()) view.iv_comeAndTake.loadImage(it.image)
                        if (!it.name.isNullOrEmpty()) view.tv_comeAndTake.text = it.name
                    }
                }
            }
            // Example: if the cart's carrierId matches a come-and-take carrier, that type is
            // preselected. With no match or a null carrierId, home delivery is preselected.
            val current = carriers.firstOrNull { it.id == GlobalCart.getInstance().carrierId }
            selectCarrier(current?.type ?: Carrier.TYPE_ADDRESS_DELIVERY)
        }, {
            // carriers stays empty after a failure, so carrier taps do nothing and continue keeps
            // showing the error toast.
            Timber.e(it)
            toast(R.string.error)
        }))
    }

    private fun selectCarrier(type: Int) {
        // The first carrier of the type is used. A type with no carrier returns without any
        // request.
        val carrier = carriers.firstOrNull { it.type == type } ?: return
        // Tapping the carrier that is already selected sends no request.
        if (carrier == selectedCarrier) return
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.updateCarrier(carrier.id ?: "")).subscribe({ result ->
            hideLoadingHUD()
            checkForErrWarMes(result)
            // On failure selectedCarrier and the view's selection keep their previous values.
            if (result.isSuccess) {
                GlobalCart.getInstance().updateCart(result.data)
                selectedCarrier = carrier
                findViewById<ChangeCarrierView>(R.id.v_changeCarrier).setSelected = type
                CheckoutTracker.setDeliveryTypeSelected(true)
            }
        }, {
            hideLoadingHUD()
            Timber.e(it)
            toast(R.string.error)
        }))
    }

    /**
     * The chosen address serves both for delivery and for the invoice.
     */
    private fun updateAddress(address: CAddress) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(
            mBravevoWS.updateDeliverInvoiceAddresses(address.id ?: "", address.id ?: "")
        ).subscribe({ result ->
            hideLoadingHUD()
            checkForErrWarMes(result)
            // Both flags follow the result, so a failed update also clears flags that an earlier
            // pick had set.
            CheckoutTracker.setDeliveryAddressSelected(result.isSuccess)
            CheckoutTracker.setInvoiceAddressSelected(result.isSuccess)
            if (result.isSuccess) {
                GlobalCart.getInstance().updateAddress(address)
                GlobalCart.getInstance().updateCart(result.data)
            } else addressAdapter.deselectAll()
        }, {
            hideLoadingHUD()
            Timber.e(it)
            // A network error deselects the row without touching the tracker flags.
            addressAdapter.deselectAll()
            toast(R.string.error)
        }))
    }
}
