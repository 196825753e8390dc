/*
 * Shows a list of Brand rows, each with a bold name and a radio button that mirrors the brand's
 * isSelected flag. Tapping a row flips that brand's flag, redraws the whole list and passes every
 * currently selected brand to the callback set through setMCampaignDiscountSelectedFunc. The
 * selection lives only in the Brand items, so getSelectedCampaignDiscount and deselectAll read and
 * clear the same flags the rows draw.
 */
package com.bravevo.ecom.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Brand
import com.bravevo.ecom.ui.extension.bold
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_filter_rb.view.*

class OtherFiltersRVAdapter() : HFRAdapter<Brand, OtherFiltersRVAdapter.ViewHolder>() {

    override fun layoutId(viewType: Int): Int {
        return R.layout.item_filter_rb
    }

    override fun viewHolder(view: View?, viewType: Int): ViewHolder = ViewHolder(view!!)

    override fun onBindItemViewHolder(viewHolder: ViewHolder?, position: Int, viewType: Int) {
        // The callback is read at bind time, so a callback set after a row was bound reaches that
        // row only once it is bound again.
        viewHolder?.bind(items[position],position, mCampaignDiscountSelectedFunc)
    }

    private var mCampaignDiscountSelectedFunc: ((list: List<Brand>) -> Unit)? = null

    fun setMCampaignDiscountSelectedFunc(func: (List<Brand>) -> Unit) {
        mCampaignDiscountSelectedFunc = func
    }

    inner class ViewHolder : RecyclerView.ViewHolder {

        constructor(v: View) : super(v)

        fun bind(data: Brand, position: Int, mCampaignDiscountSelectedFunc: ((list: List<Brand>) -> Unit)?) {

            itemView.tv_filter.bold()
            itemView.tv_filter.text = data.name
            itemView.rb_filter.isChecked = data.isSelected

            itemView.ll_itemFilter.setOnClickListener{

                setSelectedCampaignDiscount(position)
                // Runs after the toggle, so the list already holds the new state; tapping the only
                // selected brand reports an empty list.
                mCampaignDiscountSelectedFunc?.invoke(items.filterTo(ArrayList()){it.isSelected })
            }
        }
    }

    fun setSelectedCampaignDiscount(position: Int){
        // Flips the flag in place; notifyDataSetChanged then rebinds every row so each radio
        // button matches its item.
        items[position]?.apply { isSelected = !items[position]?.isSelected!!}
        notifyDataSetChanged()
    }

    fun getSelectedCampaignDiscount(): ArrayList<Brand> =  this.items.filterTo(ArrayList()){it.isSelected }

    fun deselectAll(){
        // map is used only for its side effect; its result is discarded.
        this.items.map { it.isSelected = false }
        notifyDataSetChanged()
    }
}
