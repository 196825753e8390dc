/*
 * Shows category tree nodes in a parallax header/footer recycler list, choosing one of three row
 * layouts from the grid and tree-screen flags and binding each node's Category through CategoryVH.
 * Selection lives on the Category objects themselves: setSelectedCategoryPosition marks one index,
 * and getSelectedCategoryPosition scans for the first marked one. Ad icons passed to addAds are
 * matched against category ids and written into each category's adsImage. That matching runs again
 * whenever setAll replaces the items, so icons can arrive before or after the data.
 */
package com.bravevo.ecom.adapters.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.core.CIcon
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.datastructure.TreeNode
import com.mbh.hfradapter.ParallaxHFRAdapter

class CategoryPHFAdapter(isGrid: Boolean = false) : ParallaxHFRAdapter<TreeNode<Category>, CategoryPHFAdapter.CategoryVH>() {

    private var isGrid = isGrid;
    var isTreeActivity = false
    private var adsIcons: List<CIcon> = listOf()

    override fun onCreateItemFillWidth(): Boolean {
        // Rows fill the width only in plain list mode; grid mode or the tree screen returns false.
        return !isGrid && !isTreeActivity
    }

    /**
     * Changing grid mode changes what layoutId returns, so the rows are refreshed to pick up the
     * other layout.
     */
    fun enableGrid(isGrid : Boolean) {
        this.isGrid = isGrid
        notifyChildDataSetChanged()
    }

    /**
     * Sets the flag only at index i and clears it everywhere else, skipping nodes with null data;
     * an i outside the list, such as -1, leaves nothing selected.
     */
    fun setSelectedCategoryPosition(i : Int) {

        items.forEachIndexed {
            index, treeNode ->
            treeNode.data?.isSelected = index == i
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the index of the first node whose category is selected, or -1 when none is, as with
     * an empty list.
     */
    fun getSelectedCategoryPosition() : Int {
        items.forEachIndexed {
                index, treeNode ->
            if (treeNode.data?.isSelected != null && treeNode.data?.isSelected!!) {
                return index
            }
        }
        return -1
    }

    /**
     * Ad images are stored on the categories, so new items must be matched again against the
     * current adsIcons.
     */
    override fun setAll(items: MutableList<TreeNode<Category>>) {
        super.setAll(items)
        recheckAdsIcon()
    }

    override fun onBindItemViewHolder(vh: CategoryVH, position: Int, type: Int) {
        vh.bind(getItem(position).data, isTreeActivity)
    }

    override fun viewHolder(view: View, type: Int): CategoryVH {
        return CategoryVH(view)
    }

    /**
     * isTreeActivity takes priority, so a grid flag has no effect on the tree screen.
     */
    override fun layoutId(type: Int): Int {
        return if (isTreeActivity) {
             R.layout.item_slider_category
         } else {
            if (isGrid) R.layout.item_category_grid else R.layout.item_category
        }
    }

    class CategoryVH(val view : View) : RecyclerView.ViewHolder(view) {
        var tv_categoryTitle: TextView = view.findViewById(R.id.tv_categoryTitle)
        var iv_categoryImage: ImageView = view.findViewById(R.id.iv_categoryImage)
        var iv_catAdsIcon: ImageView = view.findViewById(R.id.iv_catAdsIcon)
        var v_containerCard: CardView = view.findViewById(R.id.v_containerCard)
        // Not present in every category layout
        var v_selectedCategory: View? = view.findViewById(R.id.v_selectedCategory)

        private val textColor = Constants.CATEGORY_TEXT;
        private val selectedTextColor = Constants.CATEGORY_TEXT_SELECTED;
        private val bgColor = Constants.CATEGORY_BG;
        private val selectedBgColor = Constants.CATEGORY_BG_SELECTED;
        private val categoryRadius = Constants.CATEGORY_RADIUS;
        private val categoryElevation = Constants.CATEGORY_ELEVATION;

        /**
         * A null category returns before any view is touched, so the holder keeps what an earlier
         * bind set.
         */
        fun bind(category: Category?, isTreeActivity : Boolean) {
            if (category == null) {
                return
            }

            tv_categoryTitle.text = category.name

            // With CATEGORY_IMAGE_AS_ICON on, a non-empty iconUrl is shown stretched with 25 px
            // padding; in every other case imageUrl is loaded instead.
            if (Constants.CATEGORY_IMAGE_AS_ICON) {
                if (!category.iconUrl.isNullOrEmpty()) {
                    iv_categoryImage.scaleType = ImageView.ScaleType.FIT_XY
                    iv_categoryImage.setPadding(25, 25, 25, 25);
                    ImageLoader.loadImage(iv_categoryImage.context, iv_categoryImage, category.iconUrl,
                        R.drawable.ic_category_item);
                } else {
                    ImageLoader.loadImage(iv_categoryImage.context, iv_categoryImage, category.imageUrl,
                        R.drawable.ic_category_item);
                }
            } else {
                ImageLoader.loadImage(iv_categoryImage.context, iv_categoryImage, category.imageUrl,
                    R.drawable.ic_category_item);
            }

            // Selection styling is applied only on the tree screen; v_selectedCategory may be
            // absent there, hence the safe calls.
            if (isTreeActivity) {
                if (category.isSelected) {
                    if (Constants.TREE_MAIN_CATEGORY_BORDERED) {
                        v_selectedCategory?.visibility = View.VISIBLE;
                        v_selectedCategory?.setBackgroundResource(R.drawable.colored_border_bg);
                    }

                    tv_categoryTitle.setTextColor(selectedTextColor)
                } else {
                    if (Constants.TREE_MAIN_CATEGORY_BORDERED) {
                        v_selectedCategory?.setBackgroundResource(R.drawable.gray_border_bg);
                    } else {
                        v_selectedCategory?.setBackgroundResource(0);
                    }
                    tv_categoryTitle.setTextColor(textColor);
                }
            }

            // adsImage is filled in by recheckAdsIcon; a null or empty value hides the ad badge.
            if (!category.adsImage.isNullOrEmpty()) {
                ImageLoader.loadImage(iv_catAdsIcon.context, iv_catAdsIcon, category.adsImage,
                    R.drawable.ic_category_item);
                iv_catAdsIcon.visibility = View.VISIBLE;
            } else {
                iv_catAdsIcon.visibility = View.GONE;
            }
        }
    }

    /**
     * Can return null when the node at position carries no category.
     */
    fun getCategory(position: Int) : Category? {
        return getItem(position).data
    }

    /**
     * The stored icons are matched at once against the current items and again on each later
     * setAll.
     */
    fun addAds(icons: List<CIcon>) {
        adsIcons = icons
        recheckAdsIcon()
    }

    /**
     * Every category's adsImage is cleared first, then set from each icon whose target payload
     * equals the category id; if two icons target one id, the later one wins. Example: icons
     * targeting ids 5 and 9 give those two categories images and blank all the others.
     */
    private fun recheckAdsIcon() {
        var shouldUpdate = false
        if (adsIcons.isNotEmpty()) {
            items.forEach {
                if (it.data != null) {
                    it.data!!.adsImage = ""
                    adsIcons.forEach { icon ->
                        if (it.data!!.id == icon.target?.payload) {
                            it.data!!.adsImage = icon.imageUrl
                            shouldUpdate = true
                        }
                    }
                }
            }
        } else {
            items.forEach {
                if (it.data != null) {
                    it.data!!.adsImage = ""
                }
            }
        }
        // Only a match triggers notifyDataSetChanged; clearing alone, including the empty-adsIcons
        // branch, does not notify.
        if (shouldUpdate) {
            notifyDataSetChanged()
        }
    }
}
