/*
 * Supplies one TimeSlotFragment page per day to a pager, each built from that day's slot list.
 * Fragments are cached in a SparseArray by position, filled by both getItem and instantiateItem.
 * setAll then pushes new slot lists into the cached fragments' adapters.
 */
package com.bravevo.ecom.adapters

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.db.model.DateTimeSlot

class TimeSlotFragmentsAdapter(
        fm: FragmentManager,
        private val showOnly: Boolean = false,
        var timeSlots : List<DateTimeSlot>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return timeSlots.size
    }

    val fragments = SparseArray<TimeSlotFragment>()

    /**
     * Builds a fragment only on the first request for a position and reuses it afterwards. A null
     * slot list becomes an empty one.
     */
    override fun getItem(position: Int): Fragment {
        if (fragments.get(position) == null) {
            fragments.put(position,
                    TimeSlotFragment.newInstance(showOnly, timeSlots[position].timeSlots ?: emptyList()))
        }
        return fragments.get(position)
    }

    /**
     * Pages the pager restored from saved state skip getItem, so every page it shows is cached here.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { fragments.put(position, it as TimeSlotFragment) }
    }

    fun setAll(timeSlots: List<DateTimeSlot>) {
        // Only days whose page the pager has shown have a cached fragment to update.
        timeSlots.forEachIndexed { index, slot ->
            fragments.get(index)?.adapterTimeSlots?.setItems(slot.timeSlots)
        }
    }

    /**
     * Returning POSITION_NONE makes the pager drop and re-instantiate these pages on every data
     * change.
     */
    override fun getItemPosition(obj: Any): Int {
        return if (obj is TimeSlotFragment)
            POSITION_NONE
        else super.getItemPosition(obj)
    }
}
