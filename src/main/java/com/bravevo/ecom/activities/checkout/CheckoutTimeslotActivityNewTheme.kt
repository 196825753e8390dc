/*
 * Drives the delivery time-slot step of checkout. One web-service call fills both a horizontal day
 * list and a pager of per-day slot fragments. A slot picked in a fragment comes back through the
 * listener callback, is confirmed in a dialog and is posted to the service. For the come-and-take
 * carrier type it also loads pickup addresses and posts the chosen one. Carrier and delivery
 * address id live in companion fields shared by all instances, and onResume clears the two flags
 * that gate the continue button.
 */
package com.bravevo.ecom.activities.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.adapters.ComeAndTakeAdapter
import com.bravevo.ecom.adapters.TimeSlotDaysAdapter
import com.bravevo.ecom.adapters.TimeSlotFragmentsAdapter
import com.bravevo.ecom.db.model.Carrier
import com.bravevo.ecom.db.model.ComeAndTakeAdress
import com.bravevo.ecom.db.model.DateTimeSlot
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.ui.widget.CheckoutProgressButton
import com.bravevo.ecom.utils.DateUtils
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.thread.doAfter
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.activity_checkout_timeslot_new_theme.*
import timber.log.Timber

class CheckoutTimeslotActivityNewTheme : BaseActivity(),
    TimeSlotFragment.OnTimeslotListFragmentInteractionListener {

    companion object {

        /**
         * Companion state outlives any single activity; start() does not touch these, so a plain
         * start reuses whatever the last startWithTransition call stored.
         */
        private var selectedCarrier: Carrier? = null
        private var deliveryAddressId: String? = null

        fun start(context: Activity) {
            Intent(context, CheckoutTimeslotActivityNewTheme::class.java).apply {

            }.also {
                context.startActivity(it)
            }
        }

        fun startWithTransition(
            context: Activity,
            view: View,
            deliveryAddressId: String? = null,
            carrier: Carrier? = null
        ) {
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, Pair.create(view, "top_transition"));
            context.startActivity(
                Intent(
                    context,
                    CheckoutTimeslotActivityNewTheme::class.java
                ), optionsCompat.toBundle()
            )

            // startActivity only queues the launch, so the new activity's initUI runs after these
            // assignments and reads the values set here.
            this.deliveryAddressId = deliveryAddressId
            this.selectedCarrier = carrier
        }

    }

    lateinit var timeSlotDaysAdapter: TimeSlotDaysAdapter
    lateinit var adapter_comeAndTake: ComeAndTakeAdapter
    /**
     * Both flags turn true only after the matching server update reports success; the continue
     * button checks them before opening payment.
     */
    private var isComeAndTakeAdressSelected = false
    private var isTimeslotSelected = false

    /**
     * Stays blank until a slot is picked; tryToUpdateTimeSlotForCurrentOrder refuses to post while
     * it is blank.
     */
    private var currentTimeSlotId: String = ""
    private var selectedTimeSlot: String = ""
    private var isSelectable: Boolean = true

    override fun getLayoutID(): Int {
        return R.layout.activity_checkout_timeslot_new_theme
    }

    override fun initUI() {
        super.initUI()

        // Marks the address and timeslot steps of the progress header as reached and payment as
        // not yet reached.
        findViewById<View>(R.id.v_checkoutTop).run {
            findViewById<CheckoutProgressButton>(R.id.cpb_address).isSelected = true
            findViewById<CheckoutProgressButton>(R.id.cpb_timeslot).isSelected = true
            findViewById<CheckoutProgressButton>(R.id.cpb_payment).isSelected = false

            if (App.IsYunusFlavor)
                findViewById<ImageView>(R.id.iv_firstLine).tint(
                    resources.getColor(R.color.checkout_red)
                )
            else
                findViewById<ImageView>(R.id.iv_firstLine).tint(
                    resources.getColor(R.color.green)
                )

            // Tapping the finished address step returns to the previous screen.
            findViewById<CheckoutProgressButton>(R.id.cpb_address).setOnClickListener {
                onBackPressed()
            }

        }



        rv_days.layoutManager = ALinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        timeSlotDaysAdapter = TimeSlotDaysAdapter()
        rv_days.adapter = timeSlotDaysAdapter

        // Day list and pager are built from the same list, so a day's index is also its page
        // index; a tap moves the pager there.
        timeSlotDaysAdapter.setOnItemClickedListener(HFRAdapter.OnItemClickedListener { view, i ->
            timeSlotDaysAdapter.setSelectedIndex(i)
            viewPager.currentItem = i
        })

        // Keeps the highlighted day in step when the user swipes pages instead of tapping days.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                timeSlotDaysAdapter.setSelectedIndex(position)
            }

        })

        isSelectable = true

        // Reads the companion carrier, so the pickup-address section appears only when the last
        // startWithTransition passed a come-and-take carrier.
        if (selectedCarrier?.type == Carrier.TYPE_COME_AND_TAKE) setComeAndTakeLayout()

        // Payment opens only after a slot was accepted by the server, and for come-and-take also a
        // pickup address; otherwise a toast names what is missing.
        btn_continueToComplete.setOnClickListener {

            if (isTimeslotSelected)
                if (selectedCarrier?.type == Carrier.TYPE_COME_AND_TAKE) {
                    if (isComeAndTakeAdressSelected)
                        CheckoutPaymentActivityNewTheme.startWithTransition(
                            activity,
                            v_checkoutTop
                        )
                    else
                        toast("Lütfen adres seçiniz")
                } else
                    CheckoutPaymentActivityNewTheme.startWithTransition(activity, v_checkoutTop)
            else
                toast("Lütfen bir teslimat saati seçiniz")

        }

        prepareToolbarBackground()


    }

    override fun initData() {
        super.initData()
        getAvailableTimeSlots()
    }

    /**
     * Slots are requested for the carrier and address held in GlobalCart, not for the companion
     * fields.
     */
    private fun getAvailableTimeSlots() {
        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS.getAvailableDeliveryTime(
                    GlobalCart.instance.carrierId,
                    GlobalCart.instance.deliveryAddress
                )
            )
                .subscribe({
                    timeSlotDaysAdapter.setLoading(false)
                    checkForErrWarMes(it)
                    // A null data list becomes empty, which yields a day list and pager with no
                    // pages.
                    preparePagerAdapter(it.data ?: listOf())
                }, {
                    Timber.e(it)
                    // On error the loading state is cleared and an error shown, and the pager
                    // stays without an adapter.
                    timeSlotDaysAdapter.setLoading(false)
                    toast(R.string.error)
                })
        )
    }

    private fun preparePagerAdapter(dateTimeSlot: List<DateTimeSlot>) {
        timeSlotDaysAdapter.setItems(dateTimeSlot)
        timeSlotDaysAdapter.setSelectedIndex(0)

        viewPager.adapter = TimeSlotFragmentsAdapter(
            supportFragmentManager,
            false,
            dateTimeSlot
        )

        // All day pages are kept alive at once; with zero days ViewPager treats a limit below one
        // as its default of one.
        viewPager.offscreenPageLimit = dateTimeSlot.size

        // After a 100 ms delay the pager is set back to the first page, matching the day index
        // selected just above.
        doAfter(100) {
            viewPager.currentItem = 0
        }

    }

    private fun setComeAndTakeLayout() {
        layout_comeAndTake.visibility = View.VISIBLE

        adapter_comeAndTake = ComeAndTakeAdapter()
        rv_comeAndTakeAddress.layoutManager = LinearLayoutManager(context)
        rv_comeAndTakeAddress.adapter = adapter_comeAndTake

        getComeAndTakeAddressesFromWS()

        // Picking an address does not mark it chosen yet; the flag waits for the server reply.
        adapter_comeAndTake.setOnAddressSelectedListener { address, i ->
            updateComeAndTakeAddressToWS(address)
        }
    }

    private fun updateComeAndTakeAddressToWS(address: ComeAndTakeAdress) {
        addDisposable(

            RxUtils.androidDefaults(mBravevoWS.updatePickLocation(address.id!!))
                .subscribe(
                    { response ->

                        checkForErrWarMes(response)

                        hideLoadingHUD()

                        // A rejected address clears the list selection so the highlight matches
                        // the false flag.
                        if (response.isSuccess) isComeAndTakeAdressSelected = true
                        else {
                            adapter_comeAndTake.deselectAll()
                            isComeAndTakeAdressSelected = false
                        }


                    },

                    {

                        hideLoadingHUD()
                        isComeAndTakeAdressSelected = false

                    })
        )
    }

    /**
     * Needs startWithTransition to have stored a carrier with an id and an address id; if either
     * is null, the !! below throws before any request is made.
     */
    private fun getComeAndTakeAddressesFromWS() {
        showLoadingHUD()

        addDisposable(

            RxUtils.androidDefaults(
                mBravevoWS.getComeAndTakeAddresses(
                    selectedCarrier?.id!!,
                    deliveryAddressId!!
                )
            )

                .subscribe(
                    { response ->

                        checkForErrWarMes(response)

                        hideLoadingHUD()

                        // The empty label is hidden on success and shown again only when the
                        // returned list has no entries.
                        if (response.isSuccess) {
                            adapter_comeAndTake.setItems(response.data)
                            tv_comeAndTakeEmpty.visibility = View.GONE

                            if (response.data.isEmpty()) tv_comeAndTakeEmpty.visibility =
                                View.VISIBLE
                        }


                    },

                    {

                        hideLoadingHUD()

                    })
        )
    }

    /**
     * With a slot id present, the confirmation dialog shows its formatted label and only the OK
     * button posts it; otherwise a toast asks for a slot.
     */
    private fun tryToUpdateTimeSlotForCurrentOrder() = if (currentTimeSlotId.isNotBlank()) {
        MaterialDialog(context)
            .title(R.string.note)
            .message(
                text = getString(
                    R.string.formatted_change_time_zone_message,
                    selectedTimeSlot
                )
            )
            .positiveButton(R.string.ok) { changeTimeZoneOnWS() }
            .negativeButton(R.string.cancel)
            .show()
    } else {
        toast(R.string.please_select_delivery_time)
    }


    private fun changeTimeZoneOnWS() {
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(mBravevoWS.updateDeliveryTimeSlot(currentTimeSlotId))
                .subscribe({ result ->
                    hideLoadingHUD()
                    checkForErrWarMes(result)

                    // A failed response leaves the flag as it was, so a slot accepted earlier in
                    // this resume still lets the user continue.
                    if (result.isSuccess) {
                        isTimeslotSelected = true
                        btn_continueToComplete.setCardBackgroundColor(resources.getColor(R.color.green))
                    }

                }, {
                    hideLoadingHUD()
                    // Network or parsing errors show the generic error text in the shared error
                    // dialog rather than a toast.
                    showErrWarMesDialog(
                        listOf(getString(R.string.error)),
                        0,
                        "X"
                    )
                })
        )

    }

    /**
     * Runs on every return to this screen, including back from payment, so the slot and pickup
     * address must be confirmed again before continuing.
     */
    override fun onResume() {
        super.onResume()
        isTimeslotSelected = false
        isComeAndTakeAdressSelected = false
        btn_continueToComplete.setCardBackgroundColor(resources.getColor(R.color.darker_grey))
    }

    /**
     * A null id becomes blank, which makes the following call show a toast instead of the dialog.
     */
    override fun onTimeslotListFragmentInteraction(item: Timeslot) {
        currentTimeSlotId = item.id ?: ""
        // Label for the dialog: with timeStart "09:00" and timeEnd "12:00" it reads as the
        // server-formatted date followed by "09:00 - 12:00".
        selectedTimeSlot = DateUtils.serverFormattedDate(item.date) + " " + item.timeStart + " - " + item.timeEnd
        tryToUpdateTimeSlotForCurrentOrder()
    }


}
