/*
 * Shows brands as checkable rows and keeps each brand's selection in its own isSelected flag.
 * Tapping a row flips that flag and redraws the whole list. It then passes every selected brand to
 * the callback set through setMBrandSelectedFunc. getSelectedBrands and deselectAll read and clear
 * those same flags.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Brand
import com.bravevo.ecom.ui.extension.bold
import com.mbh.hfradapter.HFRAdapter

class FiltersRVAdapter : HFRAdapter<Brand, FiltersRVAdapter.ViewHolder>() {

    override fun viewHolder(view: View?, type: Int): ViewHolder {
        return ViewHolder(view!!)
    }

    override fun onBindItemViewHolder(holder: ViewHolder?, position: Int, type: Int) {
        // The callback is handed over at each bind, so one set after rows are shown reaches them
        // only when they are bound again; the notifyDataSetChanged after each toggle causes that
        // rebind.
        holder?.bind(items[position], position, mBrandSelectedFunc)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_filter_rb
    }

    private var mBrandSelectedFunc: ((selected: List<Brand>) -> Unit)? = null

    fun setMBrandSelectedFunc(func: (List<Brand>) -> Unit) {
        mBrandSelectedFunc = func
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(data: Brand, position: Int, mBrandsSelectedFunc: ((selected: List<Brand>) -> Unit)?) {

            itemView.findViewById<TextView>(R.id.tv_filter).bold()
            // A brand with a null or empty name is shown under the others string resource rather
            // than as a blank label.
            itemView.findViewById<TextView>(R.id.tv_filter).text = if (data.name.isNullOrEmpty()) itemView.context.getString(R.string.others) else data.name
            itemView.findViewById<CheckBox>(R.id.rb_filter).isChecked = data.isSelected
            // Toggle this brand and report the currently selected brands
            itemView.findViewById<LinearLayout>(R.id.ll_itemFilter).setOnClickListener {
                setSelectedBrand(position)
                mBrandsSelectedFunc?.invoke(items.filter { it.isSelected })
            }
        }

    }

    fun setSelectedBrand(position: Int) {
        // Flips the flag in place, then rebinds all rows so that each checkbox matches its brand's
        // flag again.
        items[position]?.isSelected = !items[position]?.isSelected!!
        notifyDataSetChanged()
    }

    fun getSelectedBrands(): ArrayList<Brand> {
        val list = ArrayList<Brand>()
        list.addAll(items)
        // The new list holds the same Brand objects, so changing their flags also changes the
        // adapter's rows.
        return ArrayList(list.filter { it.isSelected })
    }

    fun deselectAll() {
        // Clears every flag without calling the callback, so the listener does not see this reset.
        items.forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
    }

}
