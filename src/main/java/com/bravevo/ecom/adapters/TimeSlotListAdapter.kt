/*
 * Renders Timeslot items as rows of R.layout.item_timeslot_3 on top of HFRAdapter, which supplies
 * getItems and calls layoutId, viewHolder and onBindItemViewHolder. The adapter keeps one shared
 * selected index. setSelectedIndex and deselectAll store it and call notifyDataSetChanged, so
 * every visible row is rebound. Each bind compares its position with that index and passes the
 * result to VH.bind. VH.bind styles the row from the showOnly flag, the slot's quote and the
 * selection.
 */
package com.bravevo.ecom.adapters

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.ui.extension.getColorCompat
import com.bravevo.ecom.ui.extension.setHidden
import com.mbh.hfradapter.HFRAdapter

class TimeSlotListAdapter (val isSelectable : Boolean = true,
                           val showOnly : Boolean = false) : HFRAdapter<Timeslot, TimeSlotListAdapter.VH>() {

    /**
     * Position of the one highlighted row, or -1 for none. Positions start at 0, so -1 matches no
     * row, which is how deselectAll clears the highlight.
     */
    private var isSelectedIndex : Int = -1

    override fun layoutId(type: Int): Int {
        return R.layout.item_timeslot_3
    }

    override fun onBindItemViewHolder(viewHolder: VH?, position: Int, type: Int) {
        viewHolder?.let {

            // Example: after setSelectedIndex(2), only position 2 binds with isSelected true, and
            // every other position gets false.
            val isSelected = position == isSelectedIndex

            val item = getItems()[position]
            viewHolder.bind(isSelected, item)
        }
    }

    override fun viewHolder(view: View, type: Int): VH {
        return VH(view)
    }

    fun deselectAll(){
        setSelectedIndex(-1)
    }

    /**
     * The index is not range-checked, so a value past the end simply matches no row. A full rebind
     * is needed because the previously highlighted row must also be restyled as unselected.
     */
    fun setSelectedIndex(index : Int){
        isSelectedIndex = index
        notifyDataSetChanged()
    }

    /**
     * This is an inner class so that bind can read the adapter's showOnly flag.
     */
    inner class VH(mView: View) : RecyclerView.ViewHolder(mView) {
        @SuppressLint("SetTextI18n")
        fun bind(isSelected: Boolean, timeSlot: Timeslot) {

            // The title is the slot's start and end joined by " - ".
            itemView.findViewById<TextView>(R.id.tv_tsTitle).text = timeSlot.timeStart + " - " + timeSlot.timeEnd

            // In display-only mode the item frame is always disabled and both cards are
            // transparent, so the selection has no visible effect.
            if(showOnly){

                with(itemView.findViewById<FrameLayout>(R.id.v_timeSlot_item)){
                    setEnabled(false)
                }

                itemView.findViewById<CardView>(R.id.v_timeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.transparent))
                itemView.findViewById<CardView>(R.id.v_innerTimeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.transparent))
                itemView.findViewById<TextView>(R.id.tv_tsTitle).setTextColor(getColorCompat(itemView.context, R.color.black))

                // quote must be non-null here or !! throws. A quote of 0 or less marks the slot as
                // full: the title moves to the end and shrinks to 13sp, and the v_timeSlotFull
                // card is shown.
                if(timeSlot.quote!! <= 0){
                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        gravity = Gravity.END
                    }
                    itemView.findViewById<CardView>(R.id.v_timeSlotFull).setHidden(false)
                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        textSize = 13f
                        setTextColor(getColorCompat(itemView.context, R.color.dark_grey))
                    }
                }else{
                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        gravity = Gravity.CENTER
                    }
                    itemView.findViewById<CardView>(R.id.v_timeSlotFull).setHidden(true)
                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        textSize = 15f
                    }
                }

            } else {

                // In selectable mode a full slot gets the same full styling and is also disabled
                // and made transparent, so it looks like a display-only row and cannot be picked.
                if(timeSlot.quote!! <= 0){
                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        gravity = Gravity.END
                    }
                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        textSize = 13f
                    }
                    itemView.findViewById<CardView>(R.id.v_timeSlotFull).setHidden(false)

                    with(itemView.findViewById<FrameLayout>(R.id.v_timeSlot_item)){
                        setEnabled(false)
                    }

                    itemView.findViewById<TextView>(R.id.tv_tsTitle).setTextColor(getColorCompat(itemView.context, R.color.dark_grey))

                    itemView.findViewById<CardView>(R.id.v_timeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.transparent))
                    itemView.findViewById<CardView>(R.id.v_innerTimeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.transparent))

                }else{

                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        gravity = Gravity.CENTER
                    }
                    with(itemView.findViewById<TextView>(R.id.tv_tsTitle)) {
                        textSize = 15f
                    }
                    itemView.findViewById<CardView>(R.id.v_timeSlotFull).setHidden(true)

                    // Every branch sets each property explicitly because view holders are
                    // recycled. Without this line, a view last bound to a full slot would stay
                    // disabled.
                    with(itemView.findViewById<FrameLayout>(R.id.v_timeSlot_item)){
                        setEnabled(true)
                    }

                    // A selected slot gets light green cards with white text. An unselected slot
                    // gets a black outer card, a white inner card and black text.
                    if(isSelected){
                        itemView.findViewById<CardView>(R.id.v_timeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.light_green))
                        itemView.findViewById<CardView>(R.id.v_innerTimeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.light_green))
                        itemView.findViewById<TextView>(R.id.tv_tsTitle).setTextColor(getColorCompat(itemView.context, R.color.white))
                    }else{
                        itemView.findViewById<CardView>(R.id.v_timeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.black))
                        itemView.findViewById<CardView>(R.id.v_innerTimeSlot_fragment).setCardBackgroundColor(getColorCompat(itemView.context, R.color.white))
                        itemView.findViewById<TextView>(R.id.tv_tsTitle).setTextColor(getColorCompat(itemView.context, R.color.black))
                    }
                }
            }
        }
    }
}
