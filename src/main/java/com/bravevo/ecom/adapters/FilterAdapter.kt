/*
 * Lists brand names as checkboxes and tracks the ticked ones in a list shared through the
 * companion object. Each bind first detaches the old listener and clears the box, then ticks it if
 * its label is in checkedList. It then attaches a listener that adds or removes the brand and
 * reports the new count to the registered FilterAdapterListener. An empty brand name is shown with
 * the unbranded label and is kept in checkedList as an empty string.
 */
package com.bravevo.ecom.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R

class FilterAdapter(context: Context, private var mBrandList: List<String>) : RecyclerView.Adapter<FilterAdapter.MyViewHolder>() {

    private var inflater: LayoutInflater

    companion object GetCheckedList{
        /**
         * The list lives in the companion object, so every FilterAdapter instance reads and writes
         * the same list and it outlives each adapter. It starts empty.
         */
        var checkedList = mutableListOf<String>()
    }

    private var filterAdapterListener: FilterAdapterListener? = null
    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): FilterAdapter.MyViewHolder {
        val itemView = inflater.inflate(R.layout.item_filter_dialog, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FilterAdapter.MyViewHolder, position: Int) {
        val brand = mBrandList[position]

        if(brand.isNotEmpty()){
            holder.cb_brand.text = brand
        }
        else{
            holder.cb_brand.text = holder.itemView.context.resources.getText(R.string.unbranded)
        }

        // A recycled row drops the listener and the check of the brand it showed before.
        holder.cb_brand.setOnCheckedChangeListener(null)
        holder.cb_brand.isChecked = false

        // check the box if the list is not empty, and the item is in the checkedList
        if(checkedList.isNotEmpty()){
            // Matching uses the shown label, so the unbranded row, whose label is the resource
            // text, is ticked when the list holds an empty string.
            for(b in checkedList){
                if(b == holder.cb_brand.text.toString()){
                    holder.cb_brand.isChecked = true
                }
                else if(b == "" && holder.cb_brand.text.toString() ==
                        holder.itemView.context.resources.getText(R.string.unbranded)){
                    holder.cb_brand.isChecked = true
                }
            }
        }

        // Each change reports checkedList.size together with the selected_brands text. For
        // example, ticking a new brand while the list holds two entries reports 3.
        holder.cb_brand.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                // The duplicate check compares the label text before that text is mapped to an
                // empty string for the unbranded row.
                if(!checkedList.contains(buttonView.text.toString())){
                    if (buttonView.text.toString() == holder.itemView.context.resources.getText(R.string.unbranded)){
                        checkedList.add("")
                        filterAdapterListener?.setCheckedCount(checkedList.size, holder.itemView.context.getString(R.string.selected_brands))
                    }else{
                        checkedList.add(buttonView.text.toString())
                        filterAdapterListener?.setCheckedCount(checkedList.size, holder.itemView.context.getString(R.string.selected_brands))
                    }
                }
            }
            else{
                if(checkedList.isNotEmpty()){
                    // The unbranded row removes the empty string, and other rows remove their
                    // label. Removing an entry that is not in the list leaves the list unchanged.
                    if (checkedList.contains(buttonView.text.toString()) ||
                        checkedList.contains("")){
                        if((buttonView.text.toString() == holder.itemView.context.resources.getText(R.string.unbranded))){
                            checkedList.remove("")
                            filterAdapterListener?.setCheckedCount(checkedList.size, holder.itemView.context.getString(R.string.selected_brands))
                        }else{
                            checkedList.remove(buttonView.text.toString())
                            filterAdapterListener?.setCheckedCount(checkedList.size, holder.itemView.context.getString(R.string.selected_brands))
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mBrandList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var cb_brand: CheckBox

        init {
            cb_brand = itemView.findViewById<View>(R.id.cb_brand) as CheckBox

        }
        override fun onClick(v: View) {

        }
    }

    interface FilterAdapterListener{
        fun setCheckedCount(count: Int, text: String)
    }

    /**
     * Only one listener is kept, and a new one replaces any earlier one. Until a listener is set,
     * count updates are skipped.
     */
    fun setFilterAdapterListener(filterAdapterListener: FilterAdapterListener){
        this.filterAdapterListener = filterAdapterListener
    }
}
