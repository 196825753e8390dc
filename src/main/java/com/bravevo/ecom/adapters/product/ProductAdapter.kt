/*
 * Adapts the shared product list adapter to the product item theme. It uses a magic-link layout
 * for banner rows and a list or grid layout for products. Grid themes get fixed screen-width
 * fractions and do not fill the width. The companion comparators give name and price orderings for
 * sorting product lists.
 */
package com.bravevo.ecom.adapters.product

import com.bravevo.ecom.Constants
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Product

class ProductAdapter(productTheme: Int = PremTheme.ProductItem.List) : BaseProductAdapter(productTheme) {

    /**
     * Reciprocal of the banner scale constant, so a scale of 2 would give a ratio of 0.5.
     */
    override fun widthHeightRatioAdsBanner() = 1.0 / Constants.ADS_PRODUCT_BANNER_SCALE

    /**
     * Grid items take 40% of the screen width and half-screen grid items take 45%. Every other
     * theme keeps the base adapter's value.
     */
    override fun suggestedItemWidthRelativeToScreen() = when (productTheme) {
        PremTheme.ProductItem.Grid -> 0.4
        PremTheme.ProductItem.GridHalfScreen -> 0.45
        else -> super.suggestedItemWidthRelativeToScreen()
    }

    override fun layoutId(type: Int) =
        when (type) {
            TYPE_BANNER -> R.layout.item_magic_link
            else -> when (productTheme) {
                PremTheme.ProductItem.List -> R.layout.item_product
                PremTheme.ProductItem.Grid -> R.layout.item_product_grid
                PremTheme.ProductItem.GridHalfScreen -> R.layout.item_product_grid
                else -> R.layout.item_product
            }
        }

    override fun onCreateItemFillWidth(): Boolean = when (productTheme) {
        PremTheme.ProductItem.Grid, PremTheme.ProductItem.GridHalfScreen -> false
        else -> super.onCreateItemFillWidth()
    }

    fun isAds(position: Int) = getItemType(position) == TYPE_BANNER

    override fun suggestedAdsBannerItemWidthRelativeToScreen() = 1.0

    companion object {
        /**
         * Names are lowercased so that sorting ignores case. compareBy puts products with a null
         * name first, and the descending variant puts them last.
         */
        val orderingAlphaAscComparator: Comparator<Product> = compareBy { it.name?.lowercase() }
        val orderingAlphaDescComparator: Comparator<Product> = compareByDescending { it.name?.lowercase() }
        val orderingPriceAscComparator: Comparator<Product> = compareBy { it.price }
        val orderingPriceDescComparator: Comparator<Product> = compareByDescending { it.price }
    }
}
