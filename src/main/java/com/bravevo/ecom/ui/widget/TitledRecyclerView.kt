/*
 * Shows a title above a list of TitledRecyclerObject items and reports which ones the user has
 * selected. Every constructor funnels into init, which inflates the layout into this view and
 * wires a single AttributeListAdapter to the RecyclerView. After that, setList feeds items to the
 * adapter, setTitle fills the heading, and getCheckedObjects reads the adapter's selection back.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.AttributeListAdapter
import com.mbh.hfradapter.AGridLayoutManager

class TitledRecyclerView : LinearLayout {

    private lateinit var rv_list: RecyclerView
    private lateinit var tv_title: TextView
    /**
     * Created once in init and shared by setList and getCheckedObjects, so both work on the same
     * items and selection.
     */
    private lateinit var adapter: AttributeListAdapter

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Passing true for attachToRoot makes the layout's children part of this view, so the
        // findViewById calls below search those children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_titled_rv, this, true)
        // The view ids come from the flavour's R class
        tv_title = rootView.findViewById(com.bravevo.heybegross.R.id.tv_title)
        rv_list = rootView.findViewById(com.bravevo.heybegross.R.id.rv_list)
        rv_list.layoutManager = AGridLayoutManager(context, 2)

        this.adapter = AttributeListAdapter()

        rv_list.adapter = this.adapter
    }

    fun getCheckedObjects(): MutableList<TitledRecyclerObject> {
        // toMutableList builds a new list, so a caller that edits the result does not change the
        // adapter's own selection.
        return adapter.getSelectedObjects().toMutableList()
    }

    fun setTitle(title: String?) {
        tv_title.text = title
    }

    fun setList(list: List<TitledRecyclerObject>) {
        adapter.setItems(list)
    }
}
