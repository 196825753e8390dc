/*
 * Shows a two-column grid of delivery time slots that arrive as JSON in the fragment arguments,
 * and lets the user pick one. newInstance serialises the list into the bundle, onCreate parses it
 * back into timeSlotsArray, and initData hands it to the adapter after a short loading delay. A
 * tap marks the slot as selected in the adapter and forwards it to the hosting context, which
 * onAttach requires to implement the listener interface. The fragment also listens on the event
 * bus for carrier changes and updates its empty-state view from the adapter's current item count.
 */
package com.bravevo.ecom.activities.checkout.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.adapters.TimeSlotListAdapter
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.italic
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.GridRecyclerView
import com.bravevo.ecom.utils.eventbus.EBCarrierChange
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter
import com.mbh.hfradapter.AGridLayoutManager
import com.mbh.hfradapter.HFRAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimeSlotFragment : BaseFragment() {

    companion object {
        const val ARG_SHOW_ONLY = "showOnly"
        const val ARG_TIME_SLOT = "slotArray"
        /**
         * Stores the slot list as a JSON string so it fits in a Bundle; showOnly defaults to false
         * and is later passed to the adapter in initUI.
         */
        @JvmStatic fun newInstance(
                showOnly: Boolean = false,
                timeSlotsArray: List<Timeslot>
        ): TimeSlotFragment {
            val fragment: TimeSlotFragment = TimeSlotFragment()
            val args = Bundle()
            args.putBoolean(ARG_SHOW_ONLY, showOnly)
            args.putString(ARG_TIME_SLOT, Gson().toJson(timeSlotsArray, List::class.java))
            fragment.arguments = args
            return fragment
        }
    }

    private var listener: OnTimeslotListFragmentInteractionListener? = null

    lateinit var adapterTimeSlots: TimeSlotListAdapter

    private var showOnly: Boolean = false
    private var isSelectable: Boolean = true

    private var timeSlotsArray = ArrayList<Timeslot>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so carrier events can arrive while no
        // view exists, which onCarrierChange handles with a null-safe lookup.
        EventBusUtils.safeRegister(this)

        // Without arguments, timeSlotsArray keeps the empty list it was declared with.
        arguments?.let {
            showOnly = it.getBoolean(ARG_SHOW_ONLY, false)
            val json = arguments?.getString(ARG_TIME_SLOT) ?: ""
            // The TypeToken keeps the element type at runtime, so Gson builds Timeslot objects
            // rather than generic maps.
            timeSlotsArray = Gson().fromJson<ArrayList<Timeslot>>(json, object :
                    TypeToken<ArrayList<Timeslot>>() {}.type)!!
        }
    }

    override fun layoutID(): Int = R.layout.fragment_timeslot_list

    override fun initUI() {
        super.initUI()

        requireView().findViewById<TextView>(R.id.tv_no_time_slot).bold()
        requireView().findViewById<TextView>(R.id.tv_no_time_slot).italic()

        requireView().findViewById<GridRecyclerView>(R.id.rv_timeSlots).layoutManager = AGridLayoutManager(context, 2)
        adapterTimeSlots = TimeSlotListAdapter(isSelectable, showOnly)
        requireView().findViewById<GridRecyclerView>(R.id.rv_timeSlots).adapter = adapterTimeSlots
        adapterTimeSlots.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View?, position: Int) {
                // The selection moves in the adapter before the host is called, so the host
                // receives the item at the tapped position.
                if (!isSelectable) return
                adapterTimeSlots.setSelectedIndex(position)
                listener?.onTimeslotListFragmentInteraction(item = adapterTimeSlots.items[position])
            }
        })

        adapterTimeSlots.setLoadingView(context, R.layout.progress_view)
    }

    override fun initData() {
        super.initData()

        // Relies on initUI having already created adapterTimeSlots; the lateinit property throws
        // if it is read before that.
        setTimeSlots()
    }

    override fun onResume() {
        super.onResume()
        // Clears any selection each time the fragment resumes, so returning to it shows no slot
        // chosen.
        adapterTimeSlots.deselectAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.safeUnregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarrierChange(ebCarrierChange: EBCarrierChange) {
        // After 200 ms, the empty-state view follows the adapter's real item count, not
        // timeSlotsArray. A fragment without its view by then (not yet built, or gone) skips it.
        doAfter(200) {
            view?.findViewById<LinearLayout>(R.id.ll_no_time_slot)?.setHidden(adapterTimeSlots.realItemCount > 0)
        }
    }

    private fun setTimeSlots() {
        // The empty-state view follows the parsed list at once; e.g. with three slots it is hidden
        // right away, while the grid shows its loading view until the items arrive 150 ms later.
        requireView().findViewById<LinearLayout>(R.id.ll_no_time_slot).setHidden(timeSlotsArray.isNotEmpty())
        adapterTimeSlots.isLoading = true
        doAfter(150) {
            adapterTimeSlots.setItems(timeSlotsArray)
            adapterTimeSlots.isLoading = false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host does not implement the interface, so listener is non-null for
        // as long as the fragment is attached.
        if (context is OnTimeslotListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so that a tap arriving afterwards reaches no host.
        listener = null
    }

    interface OnTimeslotListFragmentInteractionListener {
        fun onTimeslotListFragmentInteraction(item: Timeslot)
    }
}
