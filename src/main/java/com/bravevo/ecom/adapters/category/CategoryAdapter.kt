package com.bravevo.ecom.adapters.category

import com.bravevo.ecom.R

class CategoryAdapter(categoryTheme: Int): BaseCategoryAdapter(categoryTheme = categoryTheme) {

    override fun layoutId(type: Int): Int {
        return when(currentTheme) {
            1 -> R.layout.item_slider_category
            3 -> R.layout.item_category_grid
            2 -> R.layout.item_category
            4 -> R.layout.item_category_grid_cv_text_out
            else -> R.layout.item_category
        }
    }

    /**
     * Fractions of screen width. For example, theme 4 on a 1080 px screen gives 237 px. Other
     * themes return 0 and keep their layout width.
     */
    override fun suggestedItemWidthRelativeToScreen(): Double {
        return when (currentTheme) {
            1 -> {
                0.2
            }
            3 -> {
                0.4
            }
            2 -> {
                1.0
            }
            4 -> {
                0.22
            }
            else -> super.suggestedItemWidthRelativeToScreen()
        }
    }

    /**
     * Theme 2 sets no height, so its full-width rows keep the layout height.
     */
    override fun suggestedItemHeightRelativeToScreen(): Double {
        return when (currentTheme) {
            1,
            3 -> {
                0.1
            }

            4 -> {
                0.16
            }

            else -> super.suggestedItemHeightRelativeToScreen()
        }
    }
}
