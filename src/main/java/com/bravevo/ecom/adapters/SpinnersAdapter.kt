package com.bravevo.ecom.adapters

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CPlace
import com.mbh.hfradapter.HFRAdapter

/**
 * Each row is one spinner listing a whole List<CPlace>, so the row position in the RecyclerView is
 * one level of the place picker.
 */
class SpinnersAdapter(
    private val isBg: Boolean = true,
    private var saveSelectedIndex: Boolean = true) : HFRAdapter<List<CPlace>, SpinnersAdapter.SpinnerBgVH>() {

    var onSpinnerItemSelectedListener: OnSpinnerItemSelectedListener? = null

    //This array is used to save selected spinner positions to be used when redrawing the RecycleView
    var listOfSelectedGeonames : Array<String> = arrayOf()

    // The index last selected in each row, by row position, so a holder bound to another row
    // restores that row's own selection
    private val selectedIndexes = mutableMapOf<Int, Int>()

    interface OnSpinnerItemSelectedListener {
        fun onSpinnerItemSelectedListener(positionOfItemInRv: Int, selectedItem: CPlace, isLeaf: Boolean)
    }

    inner class SpinnerBgVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * -1 means the bound row has not had a selection yet. bind() turns it into a valid index
         * or 0.
         */
        var selectedIndex = -1
        val context: Context

        init {
            ButterKnife.bind(this, itemView)
            context = itemView.context
        }

        fun bind(listOfItems: List<CPlace>, positionOfItemInRv: Int, isBg: Boolean, onSpinnerItemSelectedListener: OnSpinnerItemSelectedListener?, saveSelectedIndex: Boolean, selectedIndexFromAddress: Int = -1) {
            // A match from the stored geonames overrides the row's own memory. -1, the default
            // or a failed indexOfFirst, keeps the row's value.
            selectedIndex = selectedIndexes[positionOfItemInRv] ?: -1
            if(selectedIndexFromAddress >= 0) {
                selectedIndex = selectedIndexFromAddress
            }
            if(!isBg) {
                itemView.findViewById<FrameLayout>(R.id.v_spinnerContainer).setBackgroundResource(0)
            }
            itemView.findViewById<AppCompatSpinner>(R.id.spinner_place).adapter = ArrayAdapter<String>(context, R.layout.item_country_spinner, listOfItems.map { it.name })

            // The previous bind's listener is removed before setSelection, so restoring the index
            // on a recycled holder cannot report through a listener tied to an older list or row.
            itemView.findViewById<AppCompatSpinner>(R.id.spinner_place).onItemSelectedListener = null
            itemView.findViewById<AppCompatSpinner>(R.id.spinner_place).setOnTouchListener(null)
            // Restore only when the index fits the new list. For example, index 5 with 3 items
            // falls back to 0, the spinner's first entry.
            if(saveSelectedIndex && selectedIndex > -1 && selectedIndex < listOfItems.size) {
                itemView.findViewById<AppCompatSpinner>(R.id.spinner_place).setSelection(selectedIndex)
            } else {
                selectedIndex = 0
            }

            itemView.findViewById<AppCompatSpinner>(R.id.spinner_place).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                    selectedIndex = position
                    selectedIndexes[positionOfItemInRv] = position
                    val item = listOfItems[position]
                    onSpinnerItemSelectedListener?.apply {
                        // The item is reported as a leaf only when its depth equals
                        // Constants.ADDRESS_MAX_DEPTH.
                        onSpinnerItemSelectedListener(positionOfItemInRv, item, item.depth == Constants.ADDRESS_MAX_DEPTH)
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {
                    // do nothing
                }
            }


        }
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_spinner_rounded_corner
    }

    override fun viewHolder(view: View, type: Int): SpinnerBgVH {
        return SpinnerBgVH(view)
    }

    override fun onBindItemViewHolder(viewHolder: SpinnerBgVH, position: Int, type: Int) {

        var selectedIndexFromAddress = -1
        // An empty string marks a slot that has no stored geoname or has already been used. Rows
        // past the array's end are skipped.
        if (listOfSelectedGeonames.size > position && listOfSelectedGeonames[position] != "") {
            val selectedGeoname = listOfSelectedGeonames[position]
            val listOfItems = items[position]
            selectedIndexFromAddress = listOfItems.indexOfFirst { it.id == selectedGeoname }
            // The stored geoname is only applied once; later redraws use the row's own selected index
            listOfSelectedGeonames[position] = ""
        }

        viewHolder.bind(
            getItem(position),
            position,
            isBg,
            onSpinnerItemSelectedListener = onSpinnerItemSelectedListener,
            saveSelectedIndex = saveSelectedIndex,
            selectedIndexFromAddress = selectedIndexFromAddress)
    }

}
