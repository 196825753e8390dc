/*
 * Shows the selected address at the top of a screen and hands taps on its address and time-slot
 * areas to callbacks set by the host. The displayed address is kept in _selectedAddress, and each
 * setter goes through refreshAddressViews so the text and its visibility change together.
 * changeAddressClicked loads the logged-in user's saved addresses and shows them in a bottom
 * sheet, or opens region selection when there are none or nobody is logged in. It returns a
 * Disposable for the caller to own. showAvailableTimeSlotsClicked opens time slots for a geo id,
 * or shows a warning dialog that leads back into changeAddressClicked.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.TimeSlotActivity
import com.bravevo.ecom.activities.address.AddressBottomSheet.AddressBottomSheet
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.network.BravevoCoreWS
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.showUnknownErrorToast
import com.bravevo.ecom.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class TopAddressSlotView : LinearLayout {

    private lateinit var tvSelectedTimeSlot: TextView
    private lateinit var tvSelectedAddress: TextView
    private lateinit var vSelectedAddressContainer: View
    private var _selectedAddress: String? = null

    var onChangeAddressClicked: (() -> Unit)? = null
    var onShowTimeslotsClicked: (() -> Unit)? = null

    fun setAddressFromObject(fromAddress: CAddress?) {
        // Takes the name of the first geoNames entry; a null address or a missing or empty
        // geoNames list passes null.
        setAddressFromString(fromAddress?.geoNames?.firstOrNull()?.name)
    }

    fun setAddressFromString(fromString: String?) {
        _selectedAddress = fromString
        refreshAddressViews()
    }

    fun cleanAddress() {
        setAddressFromString(null)
    }

    fun changeAddressClicked(baseActivity: BaseActivity, bravevoCoreWS: BravevoCoreWS, fragmentManager: FragmentManager?): Disposable {
        // The loading HUD is shown before branching; on the logged-in path both the success and
        // error callbacks hide it again.
        baseActivity.showLoadingHUD()

        if (LoginHelper.isUserLoggedIn()) {
            return RxUtils.androidDefaults(bravevoCoreWS.getUserAddresses())
                    .subscribe(
                            {
                                baseActivity.hideLoadingHUD()

                                // A null or empty address list sends the user to
                                // SelectRegionActivity instead of showing an empty sheet.
                                if (it.data.isNullOrEmpty()) {
                                    SelectRegionActivity.start(context, true)
                                } else {
                                    // fragmentManager must be non-null whenever the user has
                                    // addresses, otherwise the !! throws inside the success
                                    // callback.
                                    AddressBottomSheet(it.data!!).also { bottomSheet ->
                                        bottomSheet.show(fragmentManager!!, bottomSheet.tag)
                                    }
                                }
                            }, {
                        baseActivity.showUnknownErrorToast()
                        baseActivity.hideLoadingHUD()
                    }
                    )
        } else {
            SelectRegionActivity.start(context, true)
            // Subscribing to an Observable that completes at once gives the logged-out path a
            // Disposable, so every caller can treat the return value the same way.
            return Observable.just(true).subscribe()
        }
    }

    fun showAvailableTimeSlotsClicked(baseActivity: BaseActivity, bravevoCoreWS: BravevoCoreWS, geoId: String) {
        // An empty geoId leads to the warning dialog rather than TimeSlotActivity.
        if (geoId.isEmpty()) {
            showOldUserNoGeoDialog(baseActivity, bravevoCoreWS)
        } else {
            TimeSlotActivity.startForTopView(context, geoId)
        }
    }

    private fun showOldUserNoGeoDialog(activity: BaseActivity, bravevoCoreWS: BravevoCoreWS) {
        MaterialDialog(activity).show {
            title(R.string.warning)
            message(R.string.must_choose_region_again)
            positiveButton(R.string.ok) {
                // The Disposable is handed to the activity through addDisposable, so the activity
                // owns the address request started from the dialog.
                activity.addDisposable(changeAddressClicked(activity, bravevoCoreWS, activity.supportFragmentManager))
            }
        }
    }

    private fun refreshAddressViews() {
        tvSelectedAddress.text = _selectedAddress
        // setHidden gets true only for a non-null empty string: "" gives true, while null (from
        // cleanAddress) and "Zone A" both give false.
        tvSelectedAddress.setHidden(_selectedAddress != null && _selectedAddress!!.isEmpty())
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }


    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.v_top_address_slot_view, this, true)

        tvSelectedTimeSlot = view.findViewById(R.id.tvSelectedTimeSlot)
        tvSelectedAddress = view.findViewById(R.id.tvSelectedAddress)
        vSelectedAddressContainer = view.findViewById(R.id.vAddressContainer)

        // These click listeners only forward the tap and do nothing while the matching callback is
        // null.
        view.findViewById<LinearLayout>(R.id.vTimeslotsContainer).setOnClickListener {
            onShowTimeslotsClicked?.invoke()
        }

        view.findViewById<ConstraintLayout>(R.id.vAddressContainer).setOnClickListener {
            onChangeAddressClicked?.invoke()
        }

        // Load attributes
        val attributes = context.obtainStyledAttributes(
                attrs, R.styleable.TopAddressSlotView, defStyle, 0
        )

        attributes.recycle()

        tvSelectedAddress.bold()

        // Replaces only the first space in the title with a line break, so "Selected time slot"
        // becomes "Selected" above "time slot". A null text stays null.
        findViewById<TextView>(R.id.tvSelectedTimeSlotTitle).text = findViewById<TextView>(R.id.tvSelectedTimeSlotTitle).text?.toString()?.replaceFirst(" ", "\n")
    }
}
