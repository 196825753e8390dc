/*
 * Base category adapter on ParallaxHFRAdapter, where a theme value decides fill-width rows and how
 * selection is styled. Selection lives in each Category's isSelected flag, not in an index, so
 * selecting by position or by category rewrites every flag and refreshes the list. Binding sizes
 * each row's first child from screen-relative fractions that subclasses override. Ad icons are
 * matched to categories by comparing the icon target payload with the category id, and the match
 * is written into the category's adsImage, which VH.bind shows or hides.
 */
package com.bravevo.ecom.adapters.category

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.Constants
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.core.CIcon
import com.bravevo.ecom.ui.extension.getChildren
import com.bravevo.ecom.ui.extension.getScreenHeightPixel
import com.bravevo.ecom.ui.extension.getScreenWidthPixel
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.ui.extension.setHeight
import com.bravevo.ecom.ui.extension.setWidth
import com.mbh.hfradapter.ParallaxHFRAdapter

abstract class BaseCategoryAdapter(private val categoryTheme: Int) :
    ParallaxHFRAdapter<Category, BaseCategoryAdapter.VH>() {

    /**
     * Icons from the latest addAds call. When empty, no category keeps an ad image.
     */
    private var adsIcons: List<CIcon> = listOf()

    /**
     * A null holder is neither bound nor sized.
     */
    override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
        vh?.bind(items[position], categoryTheme)

        // Size the item's first child relative to the screen
        (vh?.itemView as? ViewGroup)
            ?.getChildren()
            ?.firstOrNull()
            ?.also { v ->
                if (suggestedItemWidthRelativeToScreen() > 0) {
                    val newWidth = (getScreenWidthPixel() * suggestedItemWidthRelativeToScreen()).toInt()
                    v.setWidth(newWidth)

                    if (widthHeightRatio() > 0) {
                        v.setHeight((newWidth * widthHeightRatio()).toInt())
                        return
                    }
                }
                // Reached when there is no width fraction or no ratio. Screen height 1920 × 0.1
                // gives 192 px. With ratio 2.0 the width becomes 96, and with ratio 0 an earlier
                // width stays.
                if (suggestedItemHeightRelativeToScreen() > 0) {
                    val newHeight = (getScreenHeightPixel() * suggestedItemHeightRelativeToScreen()).toInt()
                    v.setHeight(newHeight)

                    if (widthHeightRatio() > 0) {
                        v.setWidth((newHeight / widthHeightRatio()).toInt())
                    }
                }
            }
    }

    override fun viewHolder(v: View?, type: Int): VH {
        return VH(v!!)
    }

    /**
     * Only List-themed rows fill the parent width.
     */
    override fun onCreateItemFillWidth(): Boolean {
        return categoryTheme == PremTheme.CategoryItem.List
    }

    val currentTheme get() = categoryTheme

    /**
     * Index of the first flagged category, or -1 when none is flagged.
     */
    fun getSelectedCategoryPosition(): Int {
        for ((idx, category) in items.withIndex()) {
            if (category.isSelected) return idx
        }

        return -1
    }

    /**
     * An index outside the list, including -1, clears every flag. The whole list is always
     * redrawn.
     */
    fun setSelectedCategoryPosition(newIndex: Int) {
        for ((idx, category) in items.withIndex()) {
            category.isSelected = idx == newIndex
        }

        notifyDataSetChanged()
    }

    fun getCategory(position: Int): Category {
        return getItem(position)
    }

    fun getSelectedCategory(): Category? {
        return items.firstOrNull { it.isSelected }
    }

    /**
     * An id not in the list gives -1, which deselects every category.
     */
    fun setSelectedCategory(newCategory: Category?) {
        // An id not in the list gives -1, which deselects every category.
        setSelectedCategoryPosition(getItems().indexOfFirst { cat -> cat.id == newCategory?.id })
    }

    /**
     * A value of 0 turns that dimension off in the sizing logic, and subclasses override these.
     */
    open fun suggestedItemWidthRelativeToScreen(): Double = 0.0
    open fun suggestedItemHeightRelativeToScreen(): Double = 0.0
    open fun widthHeightRatio(): Double = 0.0

    fun addAds(icons: List<CIcon>) {
        adsIcons = icons
        recheckAdsIcon()
    }

    /**
     * Every adsImage is cleared first, then set from each icon whose target payload equals the
     * category id, so the last matching icon wins. A refresh happens only when at least one
     * category matched, so clearing alone triggers no redraw.
     */
    private fun recheckAdsIcon() {
        var notify = false

        if (adsIcons.isNotEmpty()) {
            for (category in items) {
                category.adsImage = ""
                for (icon in adsIcons) {
                    if (category.id == icon.target?.payload) {
                        category.adsImage = icon.imageUrl
                        notify = true
                    }
                }
            }
        } else {
            for (category in items) {
                category.adsImage = ""
            }
        }

        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Colours, radius and elevation are read from Constants once per holder.
     */
    class VH(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val textColor = Constants.CATEGORY_TEXT
        private val selectedTextColor = Constants.CATEGORY_TEXT_SELECTED
        private val bgColor = Constants.CATEGORY_BG
        private val selectedBgColor = Constants.CATEGORY_BG_SELECTED
        private val categoryRadius = Constants.CATEGORY_RADIUS
        private val categoryElevation = Constants.CATEGORY_ELEVATION

        var vContainerCard : CardView? = null
        lateinit var tvTitle : TextView
        lateinit var ivImage: ImageView
        lateinit var ivAdsImage: ImageView
        /**
         * Used only through safe calls, so binding proceeds even if the layout lacks this view.
         */
        var vSelectedCategory: View? = null

        init {
            vContainerCard = itemView.findViewById(R.id.v_containerCard)
            vSelectedCategory = itemView.findViewById(R.id.v_selectedCategory)
            tvTitle = itemView.findViewById(R.id.tv_categoryTitle)
            ivImage = itemView.findViewById(R.id.iv_categoryImage)
            ivAdsImage = itemView.findViewById(R.id.iv_catAdsIcon)
        }

        fun bind(category: Category, categoryTheme: Int) {
            tvTitle.text = category.name
            ivImage.loadImage(category.imageUrl, R.drawable.ic_category_item)

            // A null or empty adsImage hides the ad icon.
            if (category.adsImage?.isNotEmpty() == true) {
                ivAdsImage.loadImage(category.adsImage, R.drawable.ic_category_item)
                ivAdsImage.visibility = View.VISIBLE
            } else {
                ivAdsImage.visibility = View.GONE
            }

            // Selection is styled only in the Tree theme: the selected row gets a coloured border
            // when bordering is on, and unselected rows get a gray border or none.
            if (categoryTheme == PremTheme.CategoryItem.Tree) {
                if (category.isSelected) {
                    if (Constants.TREE_MAIN_CATEGORY_BORDERED) {
                        vSelectedCategory?.visibility = View.VISIBLE
                        vSelectedCategory?.setBackgroundResource(R.drawable.colored_border_bg)
                    }

                    tvTitle.setTextColor(selectedTextColor)
                } else {
                    if (Constants.TREE_MAIN_CATEGORY_BORDERED) {
                        vSelectedCategory?.setBackgroundResource(R.drawable.gray_border_bg)
                    } else {
                        vSelectedCategory?.setBackgroundResource(0)
                    }

                    tvTitle.setTextColor(textColor)
                }
            }
        }
    }
}
