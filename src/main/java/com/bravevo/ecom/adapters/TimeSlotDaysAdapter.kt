/*
 * Binds one tab per DateTimeSlot day, marking days with no quota left as full and highlighting one
 * selected day. setItems computes each day's isFull flag before handing the list to HFRAdapter.
 * bind then reads that flag and the selected index to pick the text colour and border. The
 * selection lives only in isSelectedIndex, which setSelectedIndex changes before rebinding every
 * row.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.DateTimeSlot
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.getColorCompat
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.DateUtils
import com.mbh.hfradapter.HFRAdapter

class TimeSlotDaysAdapter : HFRAdapter<DateTimeSlot, TimeSlotDaysAdapter.VH>() {

    /**
     * -1 means no day is selected, since no row position ever equals it.
     */
    private var isSelectedIndex: Int = -1

    override fun onBindItemViewHolder(viewHolder: VH?, position: Int, type: Int) {
        viewHolder?.bind(position == isSelectedIndex, items[position])
    }

    override fun layoutId(type: Int): Int = R.layout.item_tab

    override fun onCreateItemFillWidth(): Boolean = false

    override fun viewHolder(view: View, type: Int): VH = VH(view)

    override fun setItems(newIems: List<DateTimeSlot>?) {
        // A day is full when none of its slots has any quota left
        newIems?.let {
            it.forEach {
                // all returns true on an empty list, so a day with no slots counts as full. A null
                // slot list leaves isFull null, which bind treats as not full.
                it.isFull = it.timeSlots?.all { it.quote ?: 0 <= 0 }
            }
        }
        super.setItems(newIems)
    }

    fun setSelectedIndex(index: Int) {
        isSelectedIndex = index
        // Rebinds every row rather than only the old and new ones, so the previously selected tab
        // loses its green styling.
        notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(isSelected: Boolean, day: DateTimeSlot) {
            itemView.findViewById<TextView>(R.id.tv_tabDayFull).setHidden(!(day.isFull ?: false))

            // A full day always gets grey text and a black border, even when it sits at the
            // selected index, so it never looks selected.
            if (day.isFull != true) {

                when(isSelected) {
                    true -> {
                        itemView.findViewById<TextView>(R.id.tv_tabMonth).setTextColor(itemView.context.getColorCompat(R.color.green))
                        itemView.findViewById<LinearLayout>(R.id.ll_days).background = ContextCompat.getDrawable(itemView.context, R.drawable.green_border_bg)
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tv_tabMonth).setTextColor(itemView.context.getColorCompat(R.color.darker_grey))
                        itemView.findViewById<LinearLayout>(R.id.ll_days).background = ContextCompat.getDrawable(itemView.context, R.drawable.black_border_bg)
                    }
                }

            } else {
                itemView.findViewById<TextView>(R.id.tv_tabMonth).setTextColor(itemView.context.getColorCompat(R.color.darker_grey))
                itemView.findViewById<LinearLayout>(R.id.ll_days).background = ContextCompat.getDrawable(itemView.context, R.drawable.black_border_bg)
            }

            itemView.findViewById<TextView>(R.id.tv_tabDay).apply {
                text = DateUtils.serverFormattedDateDay(day.date)
                bold()
            }

            itemView.findViewById<TextView>(R.id.tv_tabMonth).apply {
                text = DateUtils.serverFormattedDateMonthOnly(day.date)
                bold()
            }

            itemView.findViewById<TextView>(R.id.tv_tabDayOfWeek).apply {
                // Only the first two rows get a relative label. From position 2 on, for example
                // the third row, the weekday of that row's date is shown instead.
                text = when(this@VH.position) {
                    0 -> itemView.context.getString(R.string.today)
                    1 -> itemView.context.getString(R.string.tomorrow)
                    else -> DateUtils.serverFormattedDateWeekDay(day.date)
                }
                bold()
            }
        }
    }
}
