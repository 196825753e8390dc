/*
 * Displays one product inside ProductDetailsCardActivity. preInitUI parses the JSON argument into
 * product and attaches the ProductVM LiveData observers. initData then asks the view model for the
 * full product, the related products and the favourites list, all by id. Each fetched product
 * replaces the field and redraws the screen, and the favourite, quantity and cart buttons all read
 * and write that same field. Quantity changes go to the server through updateProductInCartWS.
 * EBCartMessage events reset the quantity from GlobalCart.
 */
package com.bravevo.ecom.activities.product

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.common.ImagePreviewActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.ApplicableCampaignAdapter
import com.bravevo.ecom.adapters.NutritionAdapter
import com.bravevo.ecom.adapters.RecommendedProductsAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.FitXYSlideView
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.MathUtils
import com.bravevo.ecom.utils.SpannableStringUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.google.gson.Gson
import com.mbh.glideslider.SliderLayout
import com.mbh.glideslider.SliderTypes.BaseSliderView
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.fragment_product_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One product, fetched again by id: images (opening the preview), prices, applicable campaigns,
 * nutrition, related products, the favourite mark and the quantity in the cart.
 */
class ProductDetailsFragment : BaseFragment(), BaseSliderView.OnSliderClickListener {

    private lateinit var productVM: ProductVM
    /**
     * Starts as the argument's copy and is replaced by each fetched product in showProduct. Every
     * click handler acts on whichever copy is current.
     */
    private lateinit var product: Product
    private val campaignAdapter = ApplicableCampaignAdapter()
    private val nutritionAdapter = NutritionAdapter()
    private val relatedAdapter = RecommendedProductsAdapter()

    override fun layoutID(): Int = R.layout.fragment_product_details

    override fun preInitUI(view: View) {
        super.preInitUI(view)
        product = Gson().fromJson(requireArguments().getString(KEY_PRODUCT), Product::class.java)
        productVM = ViewModelProviders.of(this).get(ProductVM::class.java)
        prepareWithBaseVM(productVM)
        // Closes the whole host activity, not just this fragment.
        productVM.finishActivity.observe(this, Observer { if (it == true) activity?.finish() })
        // A null emission is ignored. A non-null one redraws the whole screen.
        productVM.fetchedProduct.observe(this, Observer { it?.let { p -> showProduct(p) } })
        productVM.relatedProducts.observe(this, Observer { relatedAdapter.setItems(it ?: emptyList()) })
        productVM.newFavFetched.observe(this, Observer { showFav() })
    }

    override fun initUI() {
        super.initUI()
        rv_applicableCampaigns.layoutManager = ALinearLayoutManager(context, ALinearLayoutManager.HORIZONTAL, false)
        rv_applicableCampaigns.adapter = campaignAdapter
        rv_nutritions.layoutManager = ALinearLayoutManager(context)
        rv_nutritions.adapter = nutritionAdapter
        rv_recommendedProducts.layoutManager = ALinearLayoutManager(context, ALinearLayoutManager.HORIZONTAL, false)
        rv_recommendedProducts.adapter = relatedAdapter
        // A related product opens a new card activity on top of this one rather than reloading
        // this fragment.
        relatedAdapter.setOnItemClickedListener { _, position ->
            ProductDetailsCardActivity.startProduct(compatActivity, relatedAdapter.getItem(position))
        }
        slider_layout.setPresetTransformer(SliderLayout.Transformer.Default)
        slider_layout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)

        // The button is not toggled here. Add or remove is chosen from product.isFav, and the icon
        // is redrawn by showFav when newFavFetched fires.
        ib_favorite.setOnClickListener {
            if (!isUserLoggedIn()) {
                showNeedToLoginDialog()
            } else if (product.isFav == true) {
                FBAnalytics.logRemoveFromFavorite(product)
                productVM.removeFromFavorites(product.id!!)
            } else {
                FBAnalytics.logAddToFavorite(product)
                productVM.addToFavorites(product.id!!)
            }
        }
        // Add-to-cart and increase both step up by one. The add button is visible only while the
        // quantity is 0 (see showQuantity).
        btn_addToCart.setOnClickListener { changeQuantity(1) }
        btn_increase.setOnClickListener { changeQuantity(1) }
        btn_decrease.setOnClickListener { changeQuantity(-1) }
    }

    override fun initData() {
        super.initData()
        // All three requests use the id from the argument copy, so that id must be non-null or the
        // !! throws.
        productVM.getProductFromWS(product.id!!)
        productVM.getRelatedProducts(product.id!!)
        productVM.getFavoriteList()
    }

    private fun showProduct(p: Product) {
        // The fetched product replaces the argument copy. Its quantity and isFav are then
        // recomputed by showFav and showQuantity at the end of this method.
        product = p
        FBAnalytics.logViewProduct(p)
        tv_productName.text = p.name
        tv_productDescription.text = p.description ?: ""
        tv_currentPrice.text = MathUtils.getFormattedPrice(p.price ?: 0f)
        val oldPrice = p.priceWithoutReduction
        // The struck-through old price shows only when it is strictly above the current price, and
        // a missing price counts as 0. For example, old 12.5 against price 10 shows; old 10
        // against price 10 hides.
        tv_priceWithoutDiscount.setHidden(oldPrice == null || oldPrice <= (p.price ?: 0f))
        if (oldPrice != null) tv_priceWithoutDiscount.text = SpannableStringUtils.strikeWholeText(MathUtils.getFormattedPrice(oldPrice))
        campaignAdapter.setItems(p.applicableDiscounts ?: emptyList())
        nutritionAdapter.setItems(p.nutritions ?: emptyList())

        // showProduct runs on every fetchedProduct emission, so old sliders are cleared to avoid
        // stacking duplicate images.
        slider_layout.removeAllSliders()
        images().forEach { url ->
            slider_layout.addSlider(FitXYSlideView(context).image(url).setOnSliderClickListener(this))
        }
        showFav()
        showQuantity()
    }

    private fun images(): Array<String> =
        (product.images?.takeIf { it.isNotEmpty() } ?: listOfNotNull(product.coverImage)).toTypedArray()

    override fun onSliderClick(slider: BaseSliderView) {
        // Hands the preview the full image array plus the slider's image view. compatActivity must
        // be non-null here.
        ImagePreviewActivity.start(compatActivity!!, images(), slider_layout.findViewById<ImageView>(R.id.glide_slider_image))
    }

    private fun showFav() {
        // isFav is recomputed by id from GlobalFavorite each time, so it overrides whatever flag
        // the fetched product carried.
        product.isFav = GlobalFavorite.getInstance().favs.any { it.id == product.id }
        ib_favorite.isSelected = product.isFav == true
        // A product that is not a favourite gets a dimmed icon at 40% opacity.
        ib_favorite.alpha = if (product.isFav == true) 1f else 0.4f
    }

    /** The quantity changes by the product's step (1 when it has none), never below 0. */
    private fun changeQuantity(direction: Int) {
        if (!isUserLoggedIn()) {
            showNeedToLoginDialog()
            return
        }
        // The quantity is clamped at 0 and shown before the server call. For example, with step
        // 0.5 and quantity 0.5, a decrease gives max(0, 0.5 − 0.5) = 0, which hides the quantity
        // controls. A further decrease still gives 0.
        val step = product.stepAmount ?: 1f
        product.quantity = maxOf(0f, product.quantity + direction * step)
        if (direction > 0) FBAnalytics.logAddToCart(product, step, product.category)
        else FBAnalytics.logRemoveFromCart(product, step, product.category)
        showQuantity()
        productVM.updateProductInCartWS(product)
    }

    private fun showQuantity() {
        // Exactly one of the add button and the quantity controls is visible at a time.
        val inCart = product.quantity > 0f
        btn_addToCart.setHidden(inCart)
        v_quantityContainer.setHidden(!inCart)
        tv_quantity.text = MathUtils.getFormattedKiloAdetOnly(product)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        // The product is looked up in the global cart. If it is absent the quantity becomes 0,
        // which brings the add button back.
        product.quantity = Product.cartContainesProduct(GlobalCart.getInstance().cartProducts, product)?.quantity ?: 0f
        showQuantity()
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    companion object {
        private const val KEY_PRODUCT = "product"

        @JvmStatic
        fun newInstance(productJson: String): ProductDetailsFragment =
            ProductDetailsFragment().apply { arguments = Bundle().apply { putString(KEY_PRODUCT, productJson) } }
    }
}
