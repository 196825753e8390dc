/*
 * Binds a mixed list of products and ad banners to a RecyclerView, mapping each adapter position
 * to either a banner or a product index in items. Subclasses give the layout and can size rows by
 * returning screen-width fractions and a banner height ratio; zero leaves sizes alone. Screens
 * register listeners through the setters, feed banners with setBanner, and sync cart quantities
 * and favourites with the match methods. Quantity buttons change the product in place, rebind the
 * row and then call the listener, all gated by login.
 */
package com.bravevo.ecom.adapters.product

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.MagicLinkAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.core.CSlider
import com.bravevo.ecom.ui.extension.getChildren
import com.bravevo.ecom.ui.extension.getScreenWidthPixel
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.ui.extension.setHeight
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.setWidth
import com.bravevo.ecom.utils.MathUtils
import com.bravevo.ecom.utils.SpannableStringUtils
import com.mbh.hfradapter.ParallaxHFRAdapter

/**
 * Product list with quantity buttons, favourite toggle and, between the products, ad banners: a
 * banner opens the list and one follows every BANNER_EVERY products while banners remain.
 * Positions given to the listeners are product indexes in items.
 */
abstract class BaseProductAdapter(val productTheme: Int) : ParallaxHFRAdapter<Product, BaseProductAdapter.VH>() {

    /**
     * Stays empty until setBanner is called, and with no banners every position is a product.
     */
    private var banners: List<CSlider> = listOf()

    private var onShowProductDetails: ((Product, RecyclerView.ViewHolder, Int) -> Unit)? = null
    private var onAddToFavoriteClicked: ((Product, Int) -> Unit)? = null
    private var onIncreaseClicked: ((Product, Int) -> Unit)? = null
    private var onDecreaseClicked: ((Product, Int) -> Unit)? = null
    private var shouldUserLogin: (() -> Unit)? = null
    private var magicLinkListener: MagicLinkAdapter.GenericMagicLinkListener<*>? = null

    /**
     * These defaults of zero make size skip resizing; a subclass returns, say, 0.4 for 40% of the
     * screen width.
     */
    open fun widthHeightRatioAdsBanner(): Double = 0.0
    open fun suggestedItemWidthRelativeToScreen(): Double = 0.0
    open fun suggestedAdsBannerItemWidthRelativeToScreen(): Double = 0.0

    fun setOnShowProductDetailsListener(listener: (Product, RecyclerView.ViewHolder, Int) -> Unit) {
        onShowProductDetails = listener
    }

    fun setOnAddToFavoriteClickedListener(listener: (Product, Int) -> Unit) {
        onAddToFavoriteClicked = listener
    }

    fun setOnIncreaseClickedListener(listener: (Product, Int) -> Unit) {
        onIncreaseClicked = listener
    }

    fun setOnDecreaseClickedListener(listener: (Product, Int) -> Unit) {
        onDecreaseClicked = listener
    }

    fun setShouldUserLoginListener(listener: () -> Unit) {
        shouldUserLogin = listener
    }

    fun setMagicLinkListeners(listener: MagicLinkAdapter.GenericMagicLinkListener<*>) {
        magicLinkListener = listener
    }

    fun setBanner(banners: List<CSlider>) {
        this.banners = banners
        notifyDataSetChanged()
    }

    /**
     * The count of banners shown is capped at one per started group of six products. With 13
     * products the cap is 13/6+1 = 3, so 5 banners show only 3. With no products, one banner still
     * shows.
     */
    private fun shownBannerCount() = minOf(banners.size, items.size / BANNER_EVERY + 1)

    /**
     * Banners sit at every seventh position (0, 7, 14, and so on) until the shown count runs out.
     * With 3 shown, position 21 is a product.
     */
    private fun isBannerPosition(position: Int) =
        position % (BANNER_EVERY + 1) == 0 && position / (BANNER_EVERY + 1) < shownBannerCount()

    /**
     * Subtracts the banners at or before the position. With 3 banners, position 9 minus min(3,
     * 9/7+1 = 2) gives product 7, and position 15 minus min(3, 3) gives product 12.
     */
    private fun productIndex(position: Int) =
        position - minOf(shownBannerCount(), position / (BANNER_EVERY + 1) + 1)

    /**
     * For example, 13 products and 3 shown banners give 16 rows.
     */
    override fun getRealItemCount(): Int = items.size + shownBannerCount()

    override fun getItemType(position: Int): Int = if (isBannerPosition(position)) TYPE_BANNER else TYPE_PRODUCT

    override fun viewHolder(view: View, type: Int): VH = VH(view)

    override fun onBindItemViewHolder(vh: VH, position: Int, type: Int) {
        // Takes the row's first child, or null when the item view is not a ViewGroup or has no
        // children; sizing goes to this view.
        val container = (vh.itemView as? ViewGroup)?.getChildren()?.firstOrNull()
        if (type == TYPE_BANNER) {
            // The banner position divided by 7 is the banner index, so position 14 shows
            // banners[2].
            val banner = banners[position / (BANNER_EVERY + 1)]
            // The magic link's image wins over the banner's own URL, and ic_category_item is the
            // placeholder.
            vh.ivImage?.loadImage(banner.magicLink?.image ?: banner.imageUrl, R.drawable.ic_category_item)
            vh.itemView.setOnClickListener { magicLinkListener?.onMagicLinkClicked(banner.magicLink) }
            // Falls back to the image view when the row has no child container.
            size(container ?: vh.ivImage, suggestedAdsBannerItemWidthRelativeToScreen(), widthHeightRatioAdsBanner())
        } else {
            val index = productIndex(position)
            vh.bind(items[index], index)
            // Products get only a width, because a height ratio of 0 keeps their height.
            size(container, suggestedItemWidthRelativeToScreen(), 0.0)
        }
    }

    /** In a grid, each banner takes a whole row; every other row keeps the span it had. */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Any other layout manager keeps its spans unchanged.
        val grid = recyclerView.layoutManager as? GridLayoutManager ?: return
        // The old lookup is captured before it is replaced, so the new one hands product rows to
        // it instead of calling itself.
        val spans = grid.spanSizeLookup
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (getItemViewType(position) == TYPE_BANNER) grid.spanCount else spans.getSpanSize(position)
        }
    }

    /**
     * A 1080 px screen, a fraction of 0.4 and a ratio of 0.5 give 432×216 px. A ratio of 0 or less
     * sets only the width.
     */
    private fun size(v: View?, widthRelativeToScreen: Double, heightRatio: Double) {
        if (v == null || widthRelativeToScreen <= 0) return
        val newWidth = (getScreenWidthPixel() * widthRelativeToScreen).toInt()
        v.setWidth(newWidth)
        if (heightRatio > 0) v.setHeight((newWidth * heightRatio).toInt())
    }

    /**
     * Takes each product's quantity from the cart: products not in the cart get 0.
     */
    fun matchQuantitiesWith(cartProducts: List<Product>?) {
        for (product in items) {
            // Products are matched by id and the first match wins; a null cart sets every quantity
            // to 0.
            product.quantity = cartProducts?.firstOrNull { it.id == product.id }?.quantity ?: 0f
        }
        notifyChildDataSetChanged()
    }

    fun matchQuantitiesWithCartAndFavs(cartProducts: List<Product>?, favs: List<Product>) {
        // The favourite flags are set first, and matchQuantitiesWith then refreshes the list once
        // for both changes.
        for (product in items) product.isFav = favs.any { it.id == product.id }
        matchQuantitiesWith(cartProducts)
    }

    fun matchFavWith(favs: List<Product>) {
        // Products absent from favs lose their flag.
        for (product in items) product.isFav = favs.any { it.id == product.id }
        notifyChildDataSetChanged()
    }

    /**
     * Rows already bound keep their click closures, but those closures read these fields, so after
     * this their taps do nothing.
     */
    fun destroy() {
        onShowProductDetails = null
        onAddToFavoriteClicked = null
        onIncreaseClicked = null
        onDecreaseClicked = null
        shouldUserLogin = null
        magicLinkListener = null
    }

    /**
     * Runs the action for a logged-in user, otherwise asks the user to log in.
     */
    private fun ifLoggedIn(action: () -> Unit) {
        // When the user is logged out the action is dropped, not queued, and with no login
        // listener nothing happens at all.
        if (LoginHelper.isUserLoggedIn()) action() else shouldUserLogin?.invoke()
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is looked up as nullable, so a layout without one of these ids leaves it null
         * and the steps that use it are skipped.
         */
        val ivImage: ImageView? = itemView.findViewById(R.id.iv_image)
        private val ivProductImage: ImageView? = itemView.findViewById(R.id.iv_productImage)
        private val tvName: TextView? = itemView.findViewById(R.id.tv_productName)
        private val tvCurrentPrice: TextView? = itemView.findViewById(R.id.tv_currentPrice)
        private val tvPriceWithoutDiscount: TextView? = itemView.findViewById(R.id.tv_priceWithoutDiscount)
        private val vQuantityContainer: View? = itemView.findViewById(R.id.v_quantityContainer)
        private val tvQuantity: TextView? = itemView.findViewById(R.id.tv_quantity)
        private val btnIncrease: View? = itemView.findViewById(R.id.btn_increase)
        private val btnDecrease: View? = itemView.findViewById(R.id.btn_decrease)
        private val btnAddToCart: View? = itemView.findViewById(R.id.btn_addToCart)
        private val ibFavorite: ImageView? = itemView.findViewById(R.id.ib_favorite)

        /**
         * A product not in the cart shows "add to cart"; one in the cart shows its quantity with
         * the buttons that change it by the product's step (1 unless it has one).
         */
        fun bind(product: Product, index: Int) {
            ivProductImage?.loadImage(product.coverImage, R.drawable.ic_category_item)
            tvName?.text = product.name
            tvCurrentPrice?.text = MathUtils.getFormattedPrice(product.price ?: 0f)
            val oldPrice = product.priceWithoutReduction
            // A product counts as discounted only when the old price exceeds the current one, with
            // a null price counting as 0. A price of 10 with an old price of 12 shows 12 struck
            // through.
            val discounted = oldPrice != null && oldPrice > (product.price ?: 0f)
            tvPriceWithoutDiscount?.setHidden(!discounted)
            // The old price cannot be null here, because discounted already required it.
            if (discounted) tvPriceWithoutDiscount?.text =
                SpannableStringUtils.strikeWholeText(MathUtils.getFormattedPrice(oldPrice!!))

            // Any positive quantity, even 0.5, counts as in the cart.
            val inCart = product.quantity > 0
            vQuantityContainer?.setHidden(!inCart)
            btnAddToCart?.setHidden(inCart)
            tvQuantity?.text = MathUtils.getFormattedKiloAdetOnly(product)
            ibFavorite?.isSelected = product.isFav == true
            // A product that is not a favourite shows at 40% opacity, and a null isFav counts as
            // not a favourite.
            ibFavorite?.alpha = if (product.isFav == true) 1f else 0.4f

            // The index passed on is the product index, not the adapter position, because banners
            // shift positions.
            itemView.setOnClickListener { onShowProductDetails?.invoke(product, this, index) }
            val increase = View.OnClickListener {
                ifLoggedIn {
                    // A step of 0.5 from a quantity of 0 gives 0.5, which switches the row to the
                    // quantity controls when it is rebound.
                    product.quantity += product.stepAmount ?: 1f
                    // Rebinds this row with the changed quantity, and the listener then receives
                    // the already updated product.
                    notifyItemChanged(adapterPosition)
                    onIncreaseClicked?.invoke(product, index)
                }
            }
            btnIncrease?.setOnClickListener(increase)
            // Add to cart shares the increase action, so the first tap adds one step.
            btnAddToCart?.setOnClickListener(increase)
            btnDecrease?.setOnClickListener {
                ifLoggedIn {
                    // The quantity is clamped at 0: 0.5 with a step of 1 becomes 0, not -0.5, and
                    // the row goes back to add to cart.
                    product.quantity = maxOf(0f, product.quantity - (product.stepAmount ?: 1f))
                    notifyItemChanged(adapterPosition)
                    onDecreaseClicked?.invoke(product, index)
                }
            }
            // Only calls the listener; the favourite flag changes later, through the listener or
            // matchFavWith.
            ibFavorite?.setOnClickListener { ifLoggedIn { onAddToFavoriteClicked?.invoke(product, index) } }
        }
    }

    companion object {
        const val TYPE_PRODUCT = 0
        const val TYPE_BANNER = 1
        /**
         * With six products per group, each banner and its products span seven positions.
         */
        private const val BANNER_EVERY = 6
    }
}
