/*
 * Shows strings as card rows and filters them by case-insensitive substring against a stored copy
 * of the full list. setOriginalList stores that copy and shows it. filter shows the matching
 * subset, or restores the full copy when the keyword is null or empty. The filtering flag records
 * whether a subset is showing.
 */
package com.bravevo.ecom.adapters.common

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.utils.DateUtils
import com.mbh.hfradapter.HFRAdapter

class CardStringAdapter(val list: List<String> = listOf()) : HFRAdapter<String, CardStringAdapter.VH>(list.toMutableList()) {

    private var originalList: MutableList<String> = arrayListOf()

    private var filtering = false

    /**
     * Turning filtering off restores the full list through filter(null); turning it on only sets
     * the flag and leaves the items as they are.
     */
    fun setFiltering(filtering : Boolean) {
        this.filtering = filtering
        if (!filtering) {
            this.filter(null)
        }
    }

    val isFiltering: Boolean
        get() = this.filtering

    override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
        vh?.bind(items[position]);
    }

    override fun viewHolder(view: View?, type: Int): VH {
        return VH(view!!);
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_text_arrow_card
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(string : String) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = string
        }
    }

    fun setOriginalList(originalList: List<String>) {
        this.originalList = originalList.toMutableList()
        setItems(originalList)
    }

    /**
     * Both sides are lowercased with DateUtils.getLocale(), so the keyword "sho" matches "Shoes".
     */
    fun filter(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            this.filtering = false
            setItems(originalList)
        } else {
            this.filtering = true
            setItems(originalList.filter {
                it.toLowerCase(DateUtils.getLocale()).contains(keyword.toLowerCase(DateUtils.getLocale()))
            })
        }
    }
}
