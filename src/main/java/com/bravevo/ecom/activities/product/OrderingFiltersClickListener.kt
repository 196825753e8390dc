package com.bravevo.ecom.activities.product

import android.view.View
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.activities.dialogs.FiltersBottomSheet
import com.bravevo.ecom.db.model.Brand

/**
 * Opens the sorting and filter sheet of a product list. Brands, campaign and discount choices
 * filter the loaded list; a product passes when its brand is one of the chosen brands (if any),
 * and it is a campaign or discounted product when those are chosen.
 */
internal class OrderingFiltersClickListener internal constructor(internal val activity: ProductActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val sheet = FiltersBottomSheet(activity.backupProductList, activity.isCampaignSelected, activity.isDiscountSelected)
        sheet.mAlphaAscClickedFunc = { activity.v_orderAlphaAsc.performClick() }
        sheet.mAlphaDescClickedFunc = { activity.v_orderAlphaDesc.performClick() }
        sheet.mPriceAscClickedFunc = { activity.v_orderPriceAsc.performClick() }
        sheet.mPriceDescClickedFunc = { activity.v_orderPriceDesc.performClick() }
        sheet.mBrandsSelectedFunc = { filters -> applyFilters(filters.filter { !it.isCampaign && !it.isDiscount }, filters) }
        sheet.mCampaignDiscountSelectedFunc = { filters -> applyFilters(activity.filtersList, filters) }
        activity.bottomSheetFragment = sheet
        sheet.show(activity.supportFragmentManager, "filters")
    }

    private fun applyFilters(brands: List<Brand>, choices: List<Brand>) {
        activity.filtersList = brands
        activity.isCampaignSelected = choices.any { it.isCampaign }
        activity.isDiscountSelected = choices.any { it.isDiscount }
        val filtered = activity.backupProductList.filter { p ->
            (brands.isEmpty() || brands.any { it.id == p.brand?.id }) &&
                    (!activity.isCampaignSelected || p.isCampaignProduct) &&
                    (!activity.isDiscountSelected || (p.priceWithoutReduction ?: 0f) > (p.price ?: 0f))
        }
        activity.productAdapter.setItems(filtered)
        activity.productAdapter.matchQuantitiesWithCartAndFavs(GlobalCart.getInstance().cartProducts, GlobalFavorite.getInstance().favs)
    }
}
