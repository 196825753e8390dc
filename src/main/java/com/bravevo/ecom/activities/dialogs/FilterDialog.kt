/*
 * Shows a bottom-sheet dialog for filtering a product list by brand and by attribute values, and
 * builds all of it during construction. The constructor finds the distinct brands and attribute
 * values in productsList. It feeds them to a TitledRVAdapter as titled sections, brands first and
 * then one section per attribute name, and also shows the brands in a separate FilterAdapter grid.
 * Pressing the apply button copies the checked items into the shared selectedList of
 * ProductActivity and CategoryTreeActivity. It then picks one of three FilterDialogListener
 * callbacks, depending on which sections have selections, and closes the sheet. If no listener has
 * been set, the callbacks are skipped without notice.
 */
package com.bravevo.ecom.activities.dialogs

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.category.CategoryTreeActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.adapters.FilterAdapter
import com.bravevo.ecom.adapters.TitledRVAdapter
import com.bravevo.ecom.adapters.TitledRVListItem
import com.bravevo.ecom.animation.Springifier
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.mbh.hfradapter.AGridLayoutManager
import com.mbh.hfradapter.ALinearLayoutManager

class FilterDialog(activity : Activity,
                   private val productsList : List<Product>,
                   private val selectedListFromProducts : List<TitledRecyclerObject> = arrayListOf())
    : FilterAdapter.FilterAdapterListener {

    @BindView(R.id.btn_filterDialog) lateinit var btn_filterDialog: Button
    @BindView(R.id.tv_filterClean) lateinit var tv_filterClean : TextView
    @BindView(R.id.tv_filterSelected) lateinit var tv_filterSelected : TextView
    @BindView(R.id.rv_brandFilterDialog) lateinit var rv_brandFilterDialog : RecyclerView
    @BindView(com.bravevo.heybegross.R.id.iv_filterArrow) lateinit var iv_filterArrow : ImageView
    @BindView(R.id.layout_brands) lateinit var layout_brands : LinearLayout
    @BindView(R.id.rv_attributes) lateinit var rv_attributes : RecyclerView
    private lateinit var adapter : TitledRVAdapter

    private val brandsList = arrayListOf<String>()
    private var filterDialogListener: FilterDialogListener? = null

    private val springifier = Springifier.create()

    /**
     * Maps each attribute name to its distinct values. Because this is a HashMap, its key order is
     * not defined, and that order sets the order of the attribute sections in the adapter.
     */
    private val attributes = hashMapOf<String, ArrayList<String>?>()

    /**
     * Property initializers run in declaration order before the init block. So by the time init
     * binds views and calls initUI, the dialog view is already inflated and brandsList and
     * attributes already exist.
     */
    private var bottomDialog : MaterialDialog =
        MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT)).customView(
            view = LayoutInflater.from(activity).inflate(R.layout.dialog_filter, null, false)
        )

    init {
        // Binds the @BindView fields against the dialog's content; every listener set up below
        // depends on these views.
        ButterKnife.bind(this, bottomDialog)
        initUI(activity)
        springifier.springify(tv_filterClean)

        tv_filterClean.bold()
        btn_filterDialog.bold()

        btn_filterDialog.setOnClickListener {
            val selectedAttributesList = ArrayList<TitledRecyclerObject>()
            val selectedListFromBadge = ArrayList<TitledRecyclerObject>()

            // Section 0 holds the brands, the following sections hold the attributes
            for (i in 1 until attributes.size + 1) {
                selectedAttributesList.addAll(adapter.getSelectedObjects(i))
            }
            selectedListFromBadge.addAll(adapter.getSelectedObjects(0))

            // Both activities' lists are replaced rather than merged, brands first and then
            // attributes, so an earlier selection never lingers.
            ProductActivity.selectedList.clear()
            ProductActivity.selectedList.addAll(selectedListFromBadge)
            ProductActivity.selectedList.addAll(selectedAttributesList)

            CategoryTreeActivity.selectedList.clear()
            CategoryTreeActivity.selectedList.addAll(selectedListFromBadge)
            CategoryTreeActivity.selectedList.addAll(selectedAttributesList)

            // With nothing selected, the filter is cleared by sending a null brand list.
            if(selectedAttributesList.isEmpty() && selectedListFromBadge.isEmpty()) {
                filterDialogListener?.filterProductsWithBrandList(null)
                dismiss()
            } else {

                val attrList = arrayListOf<String>()
                val brandList = arrayListOf<String>()

                // These three branches cover every case with at least one selection. They send
                // item values, not labels, so the unbranded entry contributes "".
                if(selectedAttributesList.isNotEmpty() && selectedListFromBadge.isNotEmpty()) {

                    for(item in selectedListFromBadge) brandList.add(item.value)
                    for(item in selectedAttributesList) attrList.add(item.value)

                    filterDialogListener?.filterProductWithBoth(brandList, attrList)

                } else if(selectedListFromBadge.isNotEmpty() && selectedAttributesList.isEmpty()) {

                    for(item in selectedListFromBadge) brandList.add(item.value)
                    filterDialogListener?.filterProductsWithBrandList(brandList)

                } else if(selectedAttributesList.isNotEmpty() && selectedListFromBadge.isEmpty()) {

                    for (item in selectedAttributesList) attrList.add(item.value)
                    filterDialogListener?.filterProductsWithAttrList(attrList)

                }
                dismiss()
            }
        }

        tv_filterSelected.setOnClickListener {
            // The header toggles the brand grid open and closed; an arrow rotation of 0 marks it
            // open and -90 marks it collapsed. The arrow's own listener below does the same thing.
            if (rv_brandFilterDialog.visibility == View.GONE) {
                rv_brandFilterDialog.visibility = View.VISIBLE
                iv_filterArrow.rotation = 0f
            } else {
                rv_brandFilterDialog.visibility = View.GONE
                iv_filterArrow.rotation = -90f
            }
        }

        iv_filterArrow.setOnClickListener {
            if (rv_brandFilterDialog.visibility == View.GONE) {
                rv_brandFilterDialog.visibility = View.VISIBLE
                iv_filterArrow.rotation = 0f
            } else {
                rv_brandFilterDialog.visibility = View.GONE
                iv_filterArrow.rotation = -90f
            }
        }

        tv_filterClean.setOnClickListener {
            // Unchecks every item in every section of the titled list, then redraws the list.
            for(listItem in adapter.items) {
                for(item in listItem.items) {
                    item.setChecked(false)
                }
            }
            adapter.notifyDataSetChanged()
        }

        // Restores an earlier selection: an item is checked when selectedListFromProducts contains
        // an item equal to it under that type's equals.
        if(selectedListFromProducts.isNotEmpty()) {
            for(listItem in adapter.items) {
                for(item in listItem.items) {
                    if(selectedListFromProducts.contains(item))
                        item.setChecked(true)
                }
            }
            adapter.notifyDataSetChanged()

        }

    }

    private fun initUI(context: Context) {

        getBrands()
        getAttributes()

        val brands = ArrayList<TitledRecyclerObject>()
        // An empty brand name becomes a row labelled with the unbranded string, but its value
        // stays "". For example, brands [A, "", B] give the rows A, unbranded, B.
        for(i in brandsList) if (i != "") {
            brands.add(TitledRecyclerObject(false, i, i))
        } else {
            brands.add(TitledRecyclerObject(false, context.resources.getString(R.string.unbranded), ""))
        }
        val listItems = ArrayList<TitledRVListItem>()
        // Brands must be section 0, because the apply handler reads them from index 0.
        listItems.add(TitledRVListItem(context.resources.getString(R.string.selected_brands), brands))

        for (key in attributes.keys) {
            val attrList = arrayListOf<TitledRecyclerObject>()
            // A null value list is treated as empty, which gives a section with a title and no
            // rows.
            for (item in attributes[key] ?: listOf<String>())
                attrList.add(TitledRecyclerObject(false, item, item))
            listItems.add(TitledRVListItem(key, attrList))

        }

        // The brand grid is laid out in 3 columns; the attribute sections scroll vertically.
        rv_brandFilterDialog.layoutManager = AGridLayoutManager(context, 3)
        rv_attributes.layoutManager = ALinearLayoutManager(context, ALinearLayoutManager.VERTICAL, false)
        adapter = TitledRVAdapter()
        rv_attributes.adapter = adapter
        adapter.items = listItems


       initRVBrands(context)

    }

    /**
     * Collects distinct brand names in first-seen order. The contains check also means the second
     * call from initRVBrands adds nothing. A missing brand or name is kept as "", the unbranded
     * entry.
     */
    private fun getBrands() {
        for(product in productsList) {
            if(brandsList.isNotEmpty()) {
                if(!brandsList.contains(product.brand?.name ?: ""))
                    brandsList.add(product.brand?.name ?: "")
            } else {
                brandsList.add(product.brand?.name ?: "")
            }
        }
    }

    /**
     * Groups attribute values by name and keeps each value only once per name; products with null
     * attributes are skipped. For example, (Color,Red),(Color,Blue),(Size,M),(Color,Red) gives
     * Color:[Red,Blue] and Size:[M]. checkNotNull would throw IllegalStateException on a null
     * list, but this method only ever stores new, non-null lists.
     */
    private fun getAttributes() {
        for (product in productsList) {
            if (product.attributes == null) continue
            for (attr in product.attributes!!) {
                if (attributes.isNotEmpty()) {
                    if (attributes.containsKey(attr.name)) {
                        if (!checkNotNull(attributes[attr.name]) { "" }.contains(attr.value)) {
                            checkNotNull(attributes[attr.name]) { "" }.add(attr.value)
                        }
                    } else {
                        val list = arrayListOf<String>()
                        list.add(attr.value)
                        attributes[attr.name] = list
                    }
                } else {
                    val list = arrayListOf<String>()
                    list.add(attr.value)
                    attributes[attr.name] = list
                }
            }
        }
    }

    fun setFilterDialogListener(filterDialogListener: FilterDialogListener) {
        this.filterDialogListener = filterDialogListener
    }

    private fun initRVBrands(context: Context) {
        getBrands()
        // The grid adapter reports checked counts back through setCheckedCount on this dialog.
        val adapter = FilterAdapter(context, brandsList)
        rv_brandFilterDialog.adapter = adapter
        adapter.setFilterAdapterListener(this)
    }

    /**
     * Shows the sheet only if it is not already showing, so repeated calls do nothing; returns
     * this so calls can be chained.
     */
    fun show() : FilterDialog {
        if(!bottomDialog.isShowing) bottomDialog.show()
        return this
    }

    /**
     * Closes the sheet only if it is showing, so calling this on a closed dialog does nothing.
     */
    fun dismiss() {
        if(bottomDialog.isShowing) bottomDialog.dismiss()
    }

    /**
     * For each apply press with a listener set, exactly one of these methods runs, and it receives
     * item values rather than display labels.
     */
    interface FilterDialogListener {
        fun filterProductsWithAttrList(attrList: List<String>?)
        fun filterProductsWithBrandList(brandList: List<String>?)
        fun filterProductWithBoth(brandList: List<String>?, attrList : List<String>?)
    }

    /**
     * Called by FilterAdapter; for example, the text Brands with a count of 2 is shown as "Brands
     * (2)".
     */
    override fun setCheckedCount(count: Int, text: String) {
        tv_filterSelected.text = "$text ($count)"
    }
}
