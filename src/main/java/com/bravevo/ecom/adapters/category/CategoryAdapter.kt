/*
 * Concrete category adapter that picks the row layout and the screen-relative sizing for each
 * theme, keeping the base width-height ratio of 0. Because the ratio is 0, sizing never returns
 * early, so both fractions apply on their own. On a 1080×1920 screen a Grid row gets width 432 and
 * height 192. A List row spans the full width with no height fraction. An unknown theme uses
 * item_category and applies no sizing.
 */
package com.bravevo.ecom.adapters.category

import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R

class CategoryAdapter(categoryTheme: Int): BaseCategoryAdapter(categoryTheme = categoryTheme) {

    override fun layoutId(type: Int): Int {
        return when(currentTheme) {
            PremTheme.CategoryItem.Tree -> R.layout.item_slider_category
            PremTheme.CategoryItem.Grid -> R.layout.item_category_grid
            PremTheme.CategoryItem.List -> R.layout.item_category
            PremTheme.CategoryItem.CardTextOut -> R.layout.item_category_grid_cv_text_out
            else -> R.layout.item_category
        }
    }

    override fun suggestedItemWidthRelativeToScreen(): Double {
        return when (currentTheme) {
            PremTheme.CategoryItem.Tree -> {
                0.2
            }
            PremTheme.CategoryItem.Grid -> {
                0.4
            }
            PremTheme.CategoryItem.List -> {
                1.0
            }
            PremTheme.CategoryItem.CardTextOut -> {
                0.22
            }
            else -> super.suggestedItemWidthRelativeToScreen()
        }
    }

    /**
     * List and unknown themes return 0 here, leaving row height to the layout.
     */
    override fun suggestedItemHeightRelativeToScreen(): Double {
        return when (currentTheme) {
            PremTheme.CategoryItem.Tree,
            PremTheme.CategoryItem.Grid -> {
                0.1
            }

            PremTheme.CategoryItem.CardTextOut -> {
                0.16
            }

            else -> super.suggestedItemHeightRelativeToScreen()
        }
    }
}
