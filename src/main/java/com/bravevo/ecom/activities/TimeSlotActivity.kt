/*
 * Shows delivery time slots as a horizontal row of days above a pager with one page per day, for
 * an existing order, for a geo id, or from the shared cart's carrier and address. preInitUI reads
 * the launch extras; initUI then either loads carriers first (geo id without order) or loads slots
 * straight away. Carrier loading chains into slot loading when it completes, and each slot result,
 * including a locally built failure, ends in preparePagerAdapter. The day row and the pager keep
 * each other's selection in step. When slots are selectable, picking one in a page fragment asks
 * for confirmation and then sends the chosen slot for the order to the server.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.adapters.TimeSlotDaysAdapter
import com.bravevo.ecom.adapters.TimeSlotFragmentsAdapter
import com.bravevo.ecom.db.model.Carrier
import com.bravevo.ecom.db.model.DateTimeSlot
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.extension.italic
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.DateUtils
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCarrierChange
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter
import com.mbh.hfradapter.ALinearLayoutManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_time_slot.*
import timber.log.Timber

/**
 * Receives slot taps from the pager's fragments through the listener interface and owns all
 * network calls for this screen.
 */
class TimeSlotActivity : BaseActivity(), TimeSlotFragment.OnTimeslotListFragmentInteractionListener {

    companion object {

        /**
         * Intent extra keys read back in preInitUI; each starter sets either the order key or the
         * geo key, never both.
         */
        private val KEY_ORDER_ID = "oid"
        private val KEY_GEO_ID = "gid"

        private val KEY_SHOW_ONLY = "showOnly"

        /**
         * Does nothing when the context is null, so callers may pass a possibly detached context.
         */
        @JvmStatic
        fun startForOrder(context: Context?, orderId: String) {
            if (context != null) {
                val intent = Intent(context, TimeSlotActivity::class.java)
                intent.putExtra(KEY_ORDER_ID, orderId)
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun startForGeoId(context: Context?, geoId: String) {
            if (context != null) {
                val intent = Intent(context, TimeSlotActivity::class.java)
                intent.putExtra(KEY_GEO_ID, geoId)
                context.startActivity(intent)
            }
        }

        /**
         * Same as startForGeoId but adds the show-only flag, which is handed to the fragments
         * adapter when it is first built.
         */
        @JvmStatic
        fun startForTopView(context: Context?, geoId: String) {
            if (context != null) {
                val intent = Intent(context, TimeSlotActivity::class.java)
                intent.putExtra(KEY_GEO_ID, geoId)
                intent.putExtra(KEY_SHOW_ONLY, true)
                context.startActivity(intent)
            }
        }
    }

    lateinit var timeSlotDaysAdapter: TimeSlotDaysAdapter

    var adapter: TimeSlotFragmentsAdapter? = null

    private var showOnly = false

    private var orderId = ""
    private var geoId = ""
    /**
     * Stays empty until getCarriers picks a carrier; while empty, the geo branch in
     * getAvailableTimeSlots cannot be taken.
     */
    private var carrierId = ""

    /**
     * Set together with selectedTimeSlot on each tap; the id is sent to the server and the text is
     * only shown in the confirmation dialog.
     */
    private var currentTimeSlotId = ""
    private var selectedTimeSlot = ""

    /**
     * Computed in initUI; false for every geo-id launch, so taps on slots are ignored there.
     */
    private var isSelectable = true

    override fun getLayoutID(): Int {
        return R.layout.activity_time_slot
    }

    override fun preInitUI() {
        super.preInitUI()
        orderId = intent?.getStringExtra(KEY_ORDER_ID) ?: ""
        geoId = intent?.getStringExtra(KEY_GEO_ID) ?: ""
        showOnly = intent?.getBooleanExtra(KEY_SHOW_ONLY, false) ?: false
    }

    override fun initUI() {
        super.initUI()

        // Example: startForOrder leaves geoId "" so slots can be chosen; startForGeoId sets it so
        // the list is view-only.
        isSelectable = geoId.isEmpty()

        // Only a geo-id launch without an order offers a carrier choice; every other launch loads
        // slots at once and hides the carrier row.
        if (orderId.isEmpty() && !geoId.isEmpty()) {
            getCarriers()
        } else {
            getAvailableTimeSlots()
            ll_carrier.setHidden(true)
        }

        /*****************************************************************************************/
        //ib_close
        ib_close.setOnClickListener {
            onBackPressed()
        }

        /*****************************************************************************************/
        //rv_days
        rv_days.layoutManager = ALinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        timeSlotDaysAdapter = TimeSlotDaysAdapter()
        rv_days.adapter = timeSlotDaysAdapter

        // Day taps drive the pager, and page changes below drive the day row back, so either
        // control can lead.
        timeSlotDaysAdapter.setOnItemClickedListener { view, position ->
            timeSlotDaysAdapter.setSelectedIndex(position)
            viewPager.currentItem = position
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Also fires after a day tap sets currentItem; setting the same index again is
            // harmless.
            override fun onPageSelected(position: Int) {
                timeSlotDaysAdapter.setSelectedIndex(position)
                rv_days.scrollToPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun getCarriers() {
        showLoadingHUD()
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.getCarriers())
                        .subscribe(
                                { result ->
                                    checkForErrWarMes(result)
                                    hideLoadingHUD()
                                    if (result.isSuccess) {
                                        // Carriers of unsupported types are dropped before any
                                        // choice is made.
                                        val allCarriers = result.data.filter { Carrier.isSupportedType(it) }

                                        // The carrier switch is shown only when a come-and-take
                                        // carrier exists; address delivery is the starting choice
                                        // in both branches.
                                        if (allCarriers.any { it.type == Carrier.TYPE_COME_AND_TAKE }) {
                                            carrierId = allCarriers.first { it.type == Carrier.TYPE_ADDRESS_DELIVERY }.id!!
                                            v_changeCarrier.setSetSelected(Carrier.TYPE_ADDRESS_DELIVERY)

                                            allCarriers.forEach {
                                                when (it.type) {
                                                    Carrier.TYPE_ADDRESS_DELIVERY -> with(v_changeCarrier) {
                                                        if (!it.image.isNullOrEmpty())
                                                            iv_deliverToHouse.loadImage(it.image)

                                                        if (!it.name.isNullOrEmpty())
                                                            tv_deliverToHouse.text = it.name
                                                    }
                                                    Carrier.TYPE_COME_AND_TAKE -> with(v_changeCarrier) {
                                                        if (!it.image.isNullOrEmpty())
                                                            iv_comeAndTake.loadImage(it.image)

                                                        if (!it.name.isNullOrEmpty())
                                                            tv_comeAndTake.text = it.name
                                                    }
                                                }
                                            }

                                            addCarrierListeners(allCarriers)
                                        } else {
                                            carrierId = allCarriers.first { it.type == Carrier.TYPE_ADDRESS_DELIVERY }.id!!
                                            v_changeCarrier.setHidden(true)
                                        }
                                    } else {
                                        // carrierId stays empty here, and onComplete still runs
                                        // slot loading, which then falls through to the cart or
                                        // failure branch.
                                        toast(R.string.error)
                                    }
                                },
                                { error ->
                                    hideLoadingHUD()
                                    // After onError the completion callback does not run, so no
                                    // slots are requested on a transport error.
                                    Timber.e(error)
                                    toast(R.string.error)
                                },
                                {
                                    // Slot loading waits for completion so that carrierId is
                                    // already set for the geo branch.
                                    hideLoadingHUD()
                                    getAvailableTimeSlots()
                                }
                        )

        )
    }

    private fun getAvailableTimeSlots() {
        val availableTimeSlot: Observable<RestResult<List<DateTimeSlot>>> =
                when {
                    // Branches are tried in order: geo id with a chosen carrier, then order only,
                    // then the cart's carrier and address.
                    orderId.isEmpty() && !geoId.isEmpty() && carrierId.isNotEmpty() -> mBravevoWS.getAvailableDeliveryTimeByGeoId(geoId, carrierId)
                    !orderId.isEmpty() && geoId.isEmpty() -> mBravevoWS.getAvailableDeliveryTimeByOrder(orderId)
                    !GlobalCart.getInstance().carrierId.isNullOrBlank() && !GlobalCart.getInstance().deliveryAddress.isNullOrBlank() -> mBravevoWS.getAvailableDeliveryTime(GlobalCart.getInstance().carrierId, GlobalCart.getInstance().deliveryAddress)
                    else -> Observable.just(RestResult.restResultFail<List<DateTimeSlot>>(emptyList()).apply {
                        errors = listOf(getString(R.string.error))
                    })
                }

        addDisposable(
                RxUtils.androidDefaults(availableTimeSlot)
                        .subscribe(
                                { restResult ->
                                    timeSlotDaysAdapter.setLoading(false)
                                    checkForErrWarMes(restResult)
                                    // Null data is treated as no days.
                                    preparePagerAdapter(restResult.data ?: emptyList())
                                },
                                { error ->
                                    Timber.e(error)
                                    timeSlotDaysAdapter.setLoading(false)
                                    toast(R.string.error)
                                }
                        )
        )
    }

    private fun preparePagerAdapter(dateTimeSlot: List<DateTimeSlot>) {
        //Set days on Screen
        timeSlotDaysAdapter.setItems(dateTimeSlot)
        // Every reload, including after a carrier switch, resets the selection to the first day.
        timeSlotDaysAdapter.setSelectedIndex(0)

        if (adapter == null) {
            // The adapter is built once; later loads replace its data, so showOnly and the page
            // limit keep their first values.
            adapter = TimeSlotFragmentsAdapter(supportFragmentManager, showOnly, dateTimeSlot)
            viewPager.setAdapter(adapter)
            // Keeps every day's page alive, e.g. 7 days keeps all 7 fragments instead of only the
            // neighbours.
            viewPager.offscreenPageLimit = dateTimeSlot.size
        } else {
            adapter?.setAll(dateTimeSlot)
        }

        // Delayed so the pager has taken the new pages before it is moved back to the first one.
        doAfter(100) {
            viewPager.currentItem = 0
        }
    }

    private fun addCarrierListeners(carriers: List<Carrier>) {
        v_changeCarrier.ll_deliverToHouse.setOnClickListener {
            // A tap on the already selected carrier does nothing, avoiding a repeated reload.
            if (v_changeCarrier.setSelected != Carrier.TYPE_ADDRESS_DELIVERY) {
                val newCarrierId = carriers.first { it.type == Carrier.TYPE_ADDRESS_DELIVERY }.id!!

                v_changeCarrier.setSetSelected(Carrier.TYPE_ADDRESS_DELIVERY)
                tv_comeAndTakeTitle.setHidden(true)

                carrierId = newCarrierId
                // Other screens are told about the new carrier before the slots for it are
                // fetched.
                EventBusUtils.safePost(EBCarrierChange(carrierId))

                getAvailableTimeSlots()
            }
        }

        v_changeCarrier.ll_comeAndTake.setOnClickListener {
            if (v_changeCarrier.setSelected != Carrier.TYPE_COME_AND_TAKE) {
                val newCarrierId = carriers.first { it.type == Carrier.TYPE_COME_AND_TAKE }.id!!

                v_changeCarrier.setSetSelected(Carrier.TYPE_COME_AND_TAKE)
                // The come-and-take title is shown only while that carrier is chosen and is hidden
                // again on switching back.
                tv_comeAndTakeTitle.setHidden(false)
                tv_comeAndTakeTitle.italic()

                carrierId = newCarrierId
                EventBusUtils.safePost(EBCarrierChange(carrierId))

                getAvailableTimeSlots()
            }
        }
    }

    private fun tryToUpdateTimeSlotForCurrentOrder() {
        // Without a chosen slot id the user is only reminded to pick one.
        if (currentTimeSlotId.isNotBlank())
            MaterialDialog(context)
                    .title(R.string.note)
                    .message(text = getString(R.string.formatted_change_time_zone_message, selectedTimeSlot))
                    .positiveButton(R.string.ok) {
                        // The server call is made only after the user confirms the new time.
                        changeTimeZoneOnWS()
                    }
                    .negativeButton(R.string.cancel)
                    .show()
        else
            toast(R.string.please_select_delivery_time)
    }

    private fun changeTimeZoneOnWS() {
        showLoadingHUD()
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.updateOrderDeliveryTime(orderId, currentTimeSlotId))
                        .subscribe(
                                { result ->
                                    hideLoadingHUD()
                                    if (result.isSuccess) {
                                        toast(R.string.done)
                                        onBackPressed()
                                    } else {
                                        // A refused change keeps the screen open, with its reasons.
                                        checkForErrWarMes(result)
                                    }
                                },
                                {
                                    hideLoadingHUD()
                                    // A transport error shows a generic message and leaves the
                                    // screen open.
                                    showErrWarMesDialog(listOf(getString(R.string.error)), 0, "X")
                                })
        )
    }

    /**
     * Fades in on entry and uses no animation on exit.
     */
    override fun activityInAnimation() {
        overridePendingTransition(R.anim.fade_in, 0)
    }

    override fun activityOutAnimation() {
        overridePendingTransition(0, 0)
    }

    override fun onTimeslotListFragmentInteraction(item: Timeslot) {
        // Slots listed for a geo id belong to no order, so there is nothing to move.
        if (!isSelectable) return
        // A slot with a null id yields an empty id, which tryToUpdateTimeSlotForCurrentOrder
        // treats as nothing chosen.
        currentTimeSlotId = item.id ?: ""
        // Example: start "10:00" and end "12:00" give the formatted date followed by "10:00 -
        // 12:00".
        selectedTimeSlot = "${DateUtils.serverFormattedDate(item.date)} ${item.timeStart} - ${item.timeEnd}"

        tryToUpdateTimeSlotForCurrentOrder()
    }
}
