/*
 * Shows a bottom sheet where the user filters a given product list by brand, by campaign or
 * discount status, and picks one of four sort orders. onCreateView inflates the layout and builds
 * the brand chips and the campaign/discount chips from productsList. It feeds them to two
 * three-column grid adapters and links the sort rows to host callbacks. When either adapter's
 * selection changes, it is merged with the other adapter's current selection and sent through
 * mBrandsSelectedFunc, so the host gets the whole filter each time. Callbacks are nullable and
 * read at click time, so any left unset are skipped.
 */
package com.bravevo.ecom.activities.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.FiltersRVAdapter
import com.bravevo.ecom.adapters.OtherFiltersRVAdapter
import com.bravevo.ecom.db.model.Brand
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.dialog.RoundedBottomSheetDialogFragment
import com.bravevo.ecom.ui.extension.bold

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 * productsList is read once, in onCreateView. isCampaignSelected and isDiscountSelected set the
 * starting checked state of the two campaign/discount chips.
 */
class FiltersBottomSheet(
    private var productsList: List<Product>?,
    private var isCampaignSelected: Boolean = false,
    private var isDiscountSelected: Boolean = false
) : RoundedBottomSheetDialogFragment() {
    /**
     * Receives brand selections merged with any selected campaign/discount entries. Reset sends an
     * empty list.
     */
    var mBrandsSelectedFunc: ((List<Brand>)->Unit)? = null
    /**
     * In this class it is called only by reset, always with an empty list.
     */
    var mCampaignDiscountSelectedFunc: ((List<Brand>)->Unit)? = null
    var mAlphaAscClickedFunc: (()->Unit)? = null
    var mAlphaDescClickedFunc: (()->Unit)? = null
    var mPriceAscClickedFunc: (()->Unit)? = null
    var mPriceDescClickedFunc: (()->Unit)? = null

    /**
     * Both are set in onCreateView. Reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rv_filters: RecyclerView
    lateinit var rv_otherFilters: RecyclerView
    private lateinit var mFiltersAdapter: FiltersRVAdapter
    private lateinit var mOtherFiltersAdapter: OtherFiltersRVAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_filters_bottom_sheet, container, false)

        //setting fonts to bold

        view.findViewById<TextView>(R.id.tv_reset).bold()
        view.findViewById<TextView>(R.id.tv_order).bold()
        view.findViewById<TextView>(R.id.tv_brandTitle).bold()
        view.findViewById<TextView>(R.id.v_orderAlphaAsc).bold()
        view.findViewById<TextView>(R.id.v_orderAlphaDesc).bold()
        view.findViewById<TextView>(R.id.v_orderPriceAsc).bold()
        view.findViewById<TextView>(R.id.v_orderPriceDesc).bold()
        // Each sort row first calls its host callback and then checks its own radio button. Codes
        // 1 to 4 map to the cases in setSelectedSorting.
        view.findViewById<LinearLayout>(R.id.ll_orderAlphaAsc).setOnClickListener {
            mAlphaAscClickedFunc?.invoke()
            setSelectedSorting(1)
        }

        view.findViewById<LinearLayout>(R.id.ll_orderAlphaDesc).setOnClickListener {
            mAlphaDescClickedFunc?.invoke()
            setSelectedSorting(2)
        }
        view.findViewById<LinearLayout>(R.id.ll_orderPriceAsc).setOnClickListener {
            mPriceAscClickedFunc?.invoke()
            setSelectedSorting(3)
        }
        view.findViewById<LinearLayout>(R.id.ll_orderPriceDesc).setOnClickListener {
            mPriceDescClickedFunc?.invoke()
            setSelectedSorting(4)
        }

        rv_filters = view.findViewById(R.id.rv_filters)
        rv_otherFilters = view.findViewById<RecyclerView>(R.id.rv_otherFilters)
        mFiltersAdapter = FiltersRVAdapter()
        mOtherFiltersAdapter = OtherFiltersRVAdapter()
        mFiltersAdapter.setLoadingView(MaterialProgressBar(requireContext()))
        mOtherFiltersAdapter.setLoadingView(MaterialProgressBar(requireContext()))
        rv_filters.layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        rv_otherFilters.layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        rv_filters.adapter = mFiltersAdapter
        rv_otherFilters.adapter = mOtherFiltersAdapter

        // groupBy compares keys with equals, so two Brand objects with the same id but other
        // differing fields give two keys. The distinctBy at the setAll call below keeps only the
        // first of them. A null brand becomes a null key whose id reads as null.
        val productsByBrand = productsList?.groupBy { product -> product.brand }

        val campaignProducts = arrayListOf<Product>()
        productsList?.forEach {
            if (it.isCampaignProduct) {
                campaignProducts.add(it)
            }
        }

        // A missing price or old price counts as 0. For example, 120 over 100 is included, a null
        // old price over 100 gives 0 > 100 and is excluded, and 100 over a null price gives 100 >
        // 0 and is included.
        val discountProducts = productsList?.filter {
            (it.priceWithoutReduction ?: 0f) > (it.price ?: 0f)
        }

        // If productsList is null or empty, the title is hidden and the brand adapter is never
        // filled.
        if (productsByBrand == null || productsByBrand.isEmpty()) {
            view.findViewById<TextView>(R.id.tv_brandTitle).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_brandTitle).visibility = View.VISIBLE
            mFiltersAdapter.setAll(productsByBrand.keys.distinctBy { it?.id })
        }

        // The section is hidden only when there are neither campaign nor discount products.
        // Otherwise it lists one entry for each kind that exists.
        if (campaignProducts.isEmpty() && (discountProducts == null || discountProducts.isEmpty())) {
            view.findViewById<TextView>(R.id.tv_otherFilters).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_otherFilters).visibility = View.VISIBLE
            val campaignsBrand = arrayListOf<Brand>()
            if (campaignProducts.isNotEmpty()) {
                // The pseudo-brand has no id and shows this label as is. Its last two flags are
                // true,false here and false,true for the discount entry, which is what tells the
                // two apart.
                campaignsBrand.add(Brand(null, null, "Kampanyalı", isCampaignSelected, true, false))
            }
            if (discountProducts != null && discountProducts.isNotEmpty()) {
                campaignsBrand.add(Brand(null, null, "İndirimli", isDiscountSelected, false, true))
            }

            mOtherFiltersAdapter.setAll(campaignsBrand)
        }


        // Brands come first and campaign/discount entries second. The other path below uses the
        // reverse order.
        mFiltersAdapter.setMBrandSelectedFunc {
            val combinedList = arrayListOf<Brand>()
            combinedList.addAll(it)
            combinedList.addAll(mOtherFiltersAdapter.getSelectedCampaignDiscount())
            mBrandsSelectedFunc?.invoke(combinedList)
        }
        // Here campaign/discount entries come first and the selected brands follow.
        mOtherFiltersAdapter.setMCampaignDiscountSelectedFunc {
            val combinedList = arrayListOf<Brand>()
            combinedList.addAll(it)
            combinedList.addAll(mFiltersAdapter.getSelectedBrands())
            mBrandsSelectedFunc?.invoke(combinedList)
        }

        // Reset clears both adapters, sends empty lists to both filter callbacks and unchecks
        // every sort button. No sort callback is fired, so the host's current sort order is left
        // unchanged.
        view.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            mFiltersAdapter.deselectAll()
            mOtherFiltersAdapter.deselectAll()
            mBrandsSelectedFunc?.invoke(listOf())
            mCampaignDiscountSelectedFunc?.invoke(listOf())
            view.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
            view.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
            view.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
            view.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false
        }

        return view
    }

    /**
     * Checks the button matching the code and clears the other three, giving single-choice
     * behaviour across the four buttons. It uses the fragment's view, which is null before
     * onCreateView returns, so calls made then do nothing. A code outside 1 to 4 also changes
     * nothing.
     */
    private fun setSelectedSorting(position: Int) {
        when (position) {
            1 -> {
                view?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = true
                view?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false
            }
            2 -> {
                view?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = true
                view?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false
            }
            3 -> {
                view?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = true
                view?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false
            }
            4 -> {
                view?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = true
            }

        }
    }
}
