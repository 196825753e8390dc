/*
 * Shows the products of one category or campaign passed in the launching intent, and lets the user
 * sort, filter by brand and attribute, mark favorites and change cart quantities. preInitUI reads
 * the intent and gets the view model, initUI builds the toolbar, adapter, header and ordering
 * controls, and initData fires the product, ads and favorites requests, which need the adapter
 * already built. The server result is kept whole in backupProductList; every filter rebuilds the
 * adapter's visible list from it. Cart and favorite state live in GlobalCart and GlobalFavorite
 * and are re-applied to the adapter after each list change, on bus events, and on every resume
 * after the first.
 */
package com.bravevo.ecom.activities.product

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick
import butterknife.Optional

import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVoiceSearchActivity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.dialogs.FilterDialog
import com.bravevo.ecom.activities.dialogs.FiltersBottomSheet
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.MagicLinkAdapter
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Brand
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.SliderItem
import com.bravevo.ecom.db.model.core.AdsEnum
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.ui.extension.isHidden
import com.bravevo.ecom.ui.extension.showUnknownErrorToast
import com.bravevo.ecom.ui.widget.FitXYSlideView
import com.bravevo.ecom.ui.widget.MBBadgeTextView
import com.bravevo.ecom.ui.widget.BravevoProgressBar
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.StringUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.glideslider.Animations.DescriptionAnimation
import com.mbh.glideslider.SliderLayout
import com.mbh.glideslider.SliderTypes.BaseSliderView
import com.mbh.hfradapter.AGridLayoutManager
import com.mbh.hfradapter.ALinearLayoutManager

import io.reactivex.Observable

import java.io.StringReader

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

import timber.log.Timber

/**
 * Receives slider taps through onSliderClick and the user's filter choices through the
 * filterProduct* callbacks.
 */
class ProductActivity : BaseVoiceSearchActivity(), BaseSliderView.OnSliderClickListener,
    FilterDialog.FilterDialogListener {

    private lateinit var productVM: ProductVM
    /**
     * Parsed from the intent in initFromIntent; later code dereferences it with !! and expects it
     * to be set once preInitUI has run.
     */
    private var currentCategory: Category? = null
    private var slider_layout: SliderLayout? = null
    private var v_filter: View? = null
    internal lateinit var productAdapter: ProductAdapter
    /**
     * Read from the campaign extra; it picks the toolbar title and forces the campaign header to
     * be built.
     */
    private var isCampaign = false
    internal var isCampaignSelected = false
    internal var isDiscountSelected = false
    internal lateinit var bottomSheetFragment: FiltersBottomSheet

    @BindView(R.id.rv_productList)
    lateinit var rv_productList: RecyclerView
    @BindView(R.id.tv_toolbarTitle)
    lateinit var tv_toolbarTitle: TextView
    @BindView(R.id.toolbar_cart_todo)
    lateinit var toolbar: Toolbar
    @BindView(R.id.ib_categoryBarShoppingList)
    lateinit var ib_categoryBarShoppingList: View
    @BindView(R.id.badge_cartItems)
    lateinit var badge_cartItems: MBBadgeTextView

    @BindView(R.id.v_orderAlphaAsc)
    lateinit var v_orderAlphaAsc: View
    @BindView(R.id.v_orderAlphaDesc)
    lateinit var v_orderAlphaDesc: View
    @BindView(R.id.v_orderPriceAsc)
    lateinit var v_orderPriceAsc: View
    @BindView(R.id.v_orderPriceDesc)
    lateinit var v_orderPriceDesc: View

    @BindView(R.id.v_showFilter)
    lateinit var v_showFilter: View

    @BindView(R.id.tv_cartAmountMoney)
    lateinit var tv_cartAmountMoney: TextView

    @BindView(R.id.v_cartContainer)
    lateinit var v_cartContainer: View

    @BindView(R.id.v_mainContainer)
    lateinit var v_mainContainer: RelativeLayout

    @BindView(R.id.tv_filters)
    lateinit var tv_filters: TextView
    /**
     * The first onResume skips the cart re-match, because getProductsFromWS applies cart and
     * favorites itself when its result arrives.
     */
    private var isFirstLaunch = true

    internal var filtersList: List<Brand> = emptyList()
    /**
     * Last raw server result; it may be null when the response carried no data.
     */
    private var products: List<Product>? = emptyList()

    override fun preInitUI() {
        super.preInitUI()

        // The view model is scoped to this activity, so its LiveData observers in initUI are bound
        // to the same lifecycle.
        productVM = ViewModelProviders.of(this).get(ProductVM::class.java)

        initFromIntent()

        // The filter row stays visible unless the show_filter resource flag is false.
        if (!getBoolById(R.bool.show_filter)) {
            findViewById<LinearLayout>(R.id.layout_filters).visibility = View.GONE
        }
    }

    /**
     * Bus events reach this activity only between onStart and onStop. onResume re-reads the cart
     * so changes made while unregistered still show.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun initData() {
        super.initData()
        getProductsFromWS()
        loadAds()

        // Favorites are only requested for a logged-in user.
        if (isUserLoggedIn()) {
            productVM.getFavoriteList()
        }
    }

    override fun onResume() {

        super.onResume()

        // The badge is refreshed on every resume, because cart changes made on other screens
        // arrive while the bus is unregistered.
        badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)

        if (isFirstLaunch) {
            isFirstLaunch = false;
        } else {
            // Later resumes re-sync the quantities shown on each product with the current global
            // cart.
            productAdapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts);
        }
    }

    private fun getProductsFromWS() {

        // A category without an id sends no request, and the adapter is never put into its loading
        // state.
        if (currentCategory!!.id == null) {
            return
        }

        // isLoading stays true until either the success or the error branch resets it.
        productAdapter.isLoading = true

        addDisposable(RxUtils.androidDefaults(mBravevoWS.GetProducts(currentCategory!!.id!!))
            .subscribe({ result ->
                productAdapter.isLoading = false

                // Null data is shown as an empty list, while products keeps the raw null.
                productAdapter.setItems(result.data ?: emptyList())
                products = result.data
                // The backup is replaced rather than appended to, so filters always start from the
                // latest server result.
                backupProductList.clear()
                backupProductList.addAll(result.data ?: emptyList())

                // On load, cart and favorite state are merged only for logged-in users, whereas
                // the filter methods merge them every time.
                if (LoginHelper.isUserLoggedIn()) productAdapter.matchQuantitiesWithCartAndFavs(
                    GlobalCart.getInstance().cartProducts,
                    GlobalFavorite.getInstance().favs
                )

                FBAnalytics.logViewList(productAdapter.items, currentCategory)
            }) { e ->
                productAdapter.isLoading = false
                showUnknownErrorToast()
                hideLoadingHUD()
                Timber.e(e)
            })
    }

    /**
     * Turned false by the view model's updating flag while a cart update is in flight;
     * onCartClicked refuses to open the cart until it is true again.
     */
    private var canGoToCart = true

    private fun loadAds() {

        // Ads are requested for the category page keyed by the category id; on error the slider
        // area is hidden.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.Ads(page = AdsEnum.Page.Category, key = currentCategory?.id ?: ""))
            .subscribe({ result ->
                processAdsModel(result.data)
            }) { e ->
                hideSliders()
                Timber.e(e)
            })
    }

    /**
     * Location 1 sliders feed the top slideshow and location 2 sliders become banners inside the
     * adapter, each group sorted by priority highest first. For example, location 1 priorities 3,
     * 7, 5 give slides in the order 7, 5, 3. A null model returns before the base class sees it.
     */
    override fun processAdsModel(adsModel: AdsModel?) {
        if (adsModel == null) return
        super.processAdsModel(adsModel)

        val centerLocation =
            adsModel.sliders?.filter { x -> x.location == 1 }?.sortedByDescending { it.priority }
        val newBannerLocation =
            adsModel.sliders?.filter { x -> x.location == 2 }?.sortedByDescending { it.priority }

        val sliderItems = centerLocation?.map { s -> SliderItem.fromCoreSlider(s) }
        if (!sliderItems.isNullOrEmpty()) {
            showSliderItems(sliderItems)
        } else hideSliders()

        // Each banner's image URL is copied into its magic link, so the adapter gets the image
        // along with the link.
        newBannerLocation?.forEach { x ->
            x.magicLink?.let { z -> z.image = x.imageUrl }
        }

        // The banner list is passed even when empty; only a null sliders list skips setBanner.
        newBannerLocation?.let {
            productAdapter.setBanner(it)
        }
    }

    /**
     * Brand filter is a union: a product is kept when its brand name equals any listed name. A
     * null brand or name counts as "", the unbranded entry. A name listed twice adds its
     * products twice. A null or empty list restores every product.
     */
    override fun filterProductsWithBrandList(brandList: List<String>?) {

        val filtered: MutableList<Product> = mutableListOf()
        if ((brandList == null) || brandList.isEmpty())
            filtered.addAll(backupProductList)
        else
            brandList.forEach { brandName ->
                filtered.addAll(backupProductList.filter { x -> (x.brand?.name ?: "") == brandName })
            }

        // The filtered list replaces the adapter items, and cart quantities and favorite flags are
        // then applied to it again.
        productAdapter.setItems(filtered)
        productAdapter.matchQuantitiesWithCartAndFavs(
            GlobalCart.getInstance().cartProducts,
            GlobalFavorite.getInstance().favs
        )

    }

    /**
     * The attribute filter is an intersection: a product is kept only when its attribute values
     * contain every requested value. For example, a product with values [red, L] survives a
     * request for [red] but not [red, M]. Products stay in backup order with no duplicates, and a
     * null or empty request restores every product. Attribute values are read with !!, so each is
     * expected to be non-null.
     */
    override fun filterProductsWithAttrList(attrList: List<String>?) {

        val filtered: MutableList<Product> = mutableListOf()
        if ((attrList == null) || attrList.isEmpty())
            filtered.addAll(backupProductList)
        else {

            backupProductList.forEach { product ->
                val productAttrList: MutableList<String> = mutableListOf()

                product.attributes?.map { x -> x.value!! }
                    ?.forEach { attrName -> productAttrList.add(attrName) }

                if (productAttrList.containsAll(attrList)) {
                    filtered.add(product);
                }
            }
        }
        productAdapter.setItems(filtered)
        productAdapter.matchQuantitiesWithCartAndFavs(
            GlobalCart.getInstance().cartProducts,
            GlobalFavorite.getInstance().favs
        )
    }

    /**
     * Brands are matched first, as a union in which a name listed twice adds its products twice,
     * and that result is then narrowed to products holding every requested attribute value. With a
     * null brand list nothing is matched, so the adapter is left empty. attrList is read with !!
     * and must not be null.
     */
    override fun filterProductWithBoth(brandList: List<String>?, attrList: List<String>?) {
        val filtered: MutableList<Product> = mutableListOf()
        val filteredWithAttrs: MutableList<Product> = mutableListOf()

        brandList?.forEach { brandName ->
            filtered.addAll(backupProductList.filter { x -> (x.brand?.name ?: "") == brandName })
        }

        filtered.forEach { product ->
            val productAttrList: MutableList<String> = mutableListOf()

            product.attributes?.map { x -> x.value!! }
                ?.forEach { stringValue -> productAttrList.add(stringValue) }

            if (productAttrList.containsAll(attrList!!)) {
                filteredWithAttrs.add(product)
            }
        }

        productAdapter.setItems(filteredWithAttrs)
        productAdapter.matchQuantitiesWithCartAndFavs(
            GlobalCart.getInstance().cartProducts,
            GlobalFavorite.getInstance().favs
        )
    }

    /**
     * Full, unfiltered server list: only getProductsFromWS writes it, and the filter methods and
     * FilterDialog read it.
     */
    internal val backupProductList = mutableListOf<Product>()

    override fun getLayoutID(): Int {
        return R.layout.activity_product
    }

    /**
     * Runs on the main thread for each cart message; any exception while updating the badge or the
     * adapter is logged, not thrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(cartMessage: EBCartMessage) {
        try {
            badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)
            productAdapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {
        // Favorite changes re-apply the global favorites set to the products already shown.
        productAdapter.matchFavWith(GlobalFavorite.getInstance().favs)
    }

    override fun initUI() {
        super.initUI()
        FBAnalytics.logOnLoad("list_product")

        try {
            // One app flavor gets a back icon with text, tinted with the toolbar tint color; the
            // other gets a navigation click that finishes the activity.
            if (App.IsYunusFlavor) {
                val drawable = ContextCompat.getDrawable(
                    this, R.drawable.ic_back_with_text
                )
                drawable!!.colorFilter = PorterDuffColorFilter(
                    getColorById(R.color.toolbar_tint_color),
                    PorterDuff.Mode.SRC_IN
                )
                toolbar.navigationIcon = drawable
            } else {
                toolbar.setNavigationOnClickListener { view ->
                    finish()
                }
            }
        } catch (ex: Exception) {

            // Any exception while setting up the icon falls back to the stock back arrow.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        }

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The shopping-list button is made visible only when the shopping list constant is on;
        // otherwise the layout's own visibility stays.
        if (Constants.SHOPPINGLIST_ACTIVATED) ib_categoryBarShoppingList!!.visibility = View.VISIBLE

        // The column count comes from resources, so it can differ per device configuration.
        val column_num = resources.getInteger(R.integer.product_grid_column_num)

        rv_productList!!.layoutManager =
            if (Constants.SHOW_PRODUCT_AS_GRID) AGridLayoutManager(
                this,
                column_num, RecyclerView.VERTICAL, false
            ) else ALinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )

        // The item style is chosen to match the grid or list layout manager chosen just above.
        productAdapter = ProductAdapter(if (Constants.SHOW_PRODUCT_AS_GRID) PremTheme.ProductItem.GridHalfScreen else PremTheme.ProductItem.List).apply {
            setParallaxHeaderFooter(true, true)
            rv_productList!!.apply {
                // The footer view is inflated against the recycler view and added to the adapter
                // after the product rows.
                addFooter(inflate(R.layout.footer_companylogo, this))
            }

            setOnShowProductDetailsListener() { product, vh, i ->

                ProductDetailsCardActivity.startProduct(compatActivity, product, vh)

                FBAnalytics.logProductClickSelection(product)
            }

            setMagicLinkListeners(object :
                MagicLinkAdapter.GenericMagicLinkListener<MagicLinkAdapter.MagicLinkVH> {
                override fun onMagicLinkClicked(magicLink: MagicLink?) {
                    processMagicLinkClick(magicLink)
                }

            })

            // Raised by the adapter when an action needs a logged-in user.
            setShouldUserLoginListener {
                showNeedToLoginDialog()
                return@setShouldUserLoginListener
            }

            // Increase and decrease both send the tapped product to the same view-model call.
            setOnIncreaseClickedListener { product, _ ->
                productVM.updateProductInCartWS(product)
            }

            setOnDecreaseClickedListener { product, _ ->
                productVM.updateProductInCartWS(product)
            }

            // While a cart update is running, the toolbar cart icon is swapped for a progress bar
            // and canGoToCart is false; both are restored when the flag clears.
            productVM.isUpdatingMLD().observe(this@ProductActivity, Observer {
                canGoToCart = !it
                if (it) {
                    findViewById<ImageView>(R.id.tb_cart)?.visibility = View.GONE
                    findViewById<BravevoProgressBar>(R.id.pb_cart)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.tb_cart)?.visibility = View.VISIBLE
                    findViewById<BravevoProgressBar>(R.id.pb_cart)?.visibility = View.GONE
                }
            })

            setOnAddToFavoriteClickedListener { product, vh ->

                if (!isUserLoggedIn()) {
                    showNeedToLoginDialog()
                    return@setOnAddToFavoriteClickedListener
                }

                // Only an explicit false adds the product to favorites; true or null takes the
                // removal branch.
                if (product.isFav == false) {
                    FBAnalytics.logAddToFavorite(product)
                    productVM.addToFavorites(product.id!!)
                } else {
                    FBAnalytics.logRemoveFromFavorite(product)
                    productVM.removeFromFavorites(product.id!!)
                }

                // A short loading HUD covers the favorite request; the new flag shows up later
                // through onFavsUpdated.
                showLoadingHUDForWhile(1000)
            }
        }

        // The header holds the slider, the filter view and the campaign details, and is placed
        // above the product rows.
        val header = inflate(R.layout.header_product, rv_productList)

        slider_layout = header.findViewById(R.id.slider_layout)

        v_filter = header.findViewById(R.id.v_filter)

        // A campaign always tries to build its details; a regular category does so only when its
        // description is not blank.
        if (!isCampaign) {
            if (!StringUtils.isBlank(currentCategory?.description)) {
                initCampaignDetails(header)
            }
        } else {
            initCampaignDetails(header)
        }

        productAdapter.addHeader(header)

        rv_productList!!.apply {
            adapter = productAdapter
        }

        // Raises the badge so it draws above its sibling views.
        ViewCompat.setZ(badge_cartItems, 20f)

        // initSlider leaves the slider hidden; it only shows once processAdsModel has slide items.
        initSlider()
        initOrderingViews()
    }

    private fun initOrderingViews() {
        // springify returns the springifier, so the calls chain; a null springifier skips them
        // all.
        springifier?.springify(v_orderAlphaAsc)
            ?.springify(v_orderAlphaDesc)
            ?.springify(v_orderPriceAsc)
            ?.springify(v_orderPriceDesc)
            ?.springify(findViewById<LinearLayout>(R.id.layout_filters))

        v_orderAlphaAsc.setOnClickListener {
            // Sorting works in place on the adapter's current items, so it keeps the active
            // filter. A later filter or reload rebuilds the list from the backup in server order.
            productAdapter.items?.sortWith(ProductAdapter.orderingAlphaAscComparator)
            productAdapter.notifyChildDataSetChanged()
        }
        v_orderAlphaDesc.setOnClickListener(View.OnClickListener {
            productAdapter.items?.sortWith(ProductAdapter.orderingAlphaDescComparator)
            productAdapter.notifyChildDataSetChanged()
        })
        v_orderPriceAsc.setOnClickListener {
            productAdapter.items?.sortWith(ProductAdapter.orderingPriceAscComparator)
            productAdapter.notifyChildDataSetChanged()
        }
        v_orderPriceDesc.setOnClickListener {
            productAdapter.items?.sortWith(ProductAdapter.orderingPriceDescComparator)
            productAdapter.notifyChildDataSetChanged()
        }

        findViewById<LinearLayout>(R.id.layout_filters).isHidden = !getBoolById(R.bool.show_filter)
        // The filter row opens the ordering and filter handler, which works with this activity's
        // internal fields.
        findViewById<LinearLayout>(R.id.layout_filters).setOnClickListener(
            OrderingFiltersClickListener(
                this
            )
        )
        v_showFilter.setOnClickListener {
            // The dialog gets the full backup list and the companion's selectedList. That list is
            // static, so chosen filters carry over between dialog openings and between activity
            // instances.
            FilterDialog(this, backupProductList, selectedList).apply { setFilterDialogListener(this@ProductActivity) }.show()
        }
    }

    /**
     * The category name and raw description are shown at once. The description is then parsed as
     * markup through getUrlDescObs, and the result can replace the picture and the text.
     */
    private fun initCampaignDetails(header: View) {
        if (currentCategory?.description == null) return

        val v_campaignDetailsContainer: View =
            header.findViewById(R.id.v_campaignDetailsContainer)
        v_campaignDetailsContainer.visibility = View.VISIBLE

        val iv_campaignPic: ImageView = header.findViewById(R.id.iv_campaignPic)
        val tv_campaignTitle: TextView = header.findViewById(R.id.tv_campaignTitle)
        val tv_campaignDescription: TextView = header.findViewById(R.id.tv_campaignDescription)

        tv_campaignDescription.isHidden = false
        tv_campaignDescription?.text = currentCategory?.description
        tv_campaignTitle?.text = currentCategory?.name

        addDisposable(RxUtils.androidDefaults(getUrlDescObs(currentCategory!!.description))
            .subscribe({ urlAndDesc ->

                if (urlAndDesc[0].isBlank()) {
                    ImageLoader.loadImage(
                        iv_campaignPic.context,
                        iv_campaignPic,
                        currentCategory?.imageUrl, R.drawable.ic_category_item
                    )
                    iv_campaignPic.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageLoader.loadImage(
                        iv_campaignPic.context,
                        iv_campaignPic,
                        urlAndDesc[0], R.drawable.ic_category_item
                    )
                }

                // The parsed text replaces the raw description only when it is not blank.
                if (!urlAndDesc[1].isBlank()) {
                    tv_campaignDescription.text = urlAndDesc[1]
                    tv_campaignDescription.visibility = View.VISIBLE
                }

            }, { throwable -> Timber.e(throwable) }))
    }

    /**
     * Wraps getUrlDesc as a single emission followed by completion; getUrlDesc catches its own
     * parse errors, so a missing image or text arrives as an empty string.
     */
    private fun getUrlDescObs(html: String?): Observable<Array<String>> {
        return Observable.create { e ->

            try {
                e.onNext(getUrlDesc(html))
                e.onComplete()
            } catch (ex: Exception) {
                e.onError(ex)
            }
        }
    }

    //[0]:url,[1]:desc
    private fun getUrlDesc(html: String?): Array<String> {
        // The pull parser walks every start tag: the last img src found wins, and the text of
        // span, address and p elements is joined with no separator in document order. For example,
        // <p>A</p><span>B</span> gives "AB". A parse error ends the walk but keeps whatever was
        // already collected.
        var url: String = ""
        var title: String = ""
        try {
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()

            parser.setInput(StringReader(html!!))
            var optionEvent: Int = parser.eventType
            while (optionEvent != XmlPullParser.END_DOCUMENT) {
                if (optionEvent == XmlPullParser.START_TAG) {
                    when {
                        parser.name == "img" -> {
                            for (i in 0 until parser.attributeCount) {
                                if (parser.getAttributeName(i) == "src") {
                                    url = parser.getAttributeValue(i)
                                }
                            }
                        }
                        (parser.name == "span" || parser.name == "address" || parser.name == "p") ->
                            try {
                                // nextText throws when the element holds child tags; that
                                // element's text is skipped and the walk goes on.
                                parser.nextText()?.let {
                                    title += it
                                }
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                    }
                }
                // After a successful nextText the parser sits on the element's end tag, so next
                // moves past it.
                optionEvent = parser.next()
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }

        return arrayOf(url, title)
    }

    /**
     * Mirrors onStart: bus events stop here, and the slider's auto-cycle is stopped.
     */
    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
        slider_layout?.stopAutoCycle()
    }

    @OnClick(R.id.ib_categoryBarHome)
    fun onHomeClicked() {
        // Tells the launching CategoryActivity, started with REQUEST_HOME_FINISH, to carry on back
        // to home.
        setResult(CategoryActivity.RESULT_FINISH_TO_HOME)
        finish()
    }

    @OnClick(R.id.v_cartContainer)
    @Optional
    fun onCartClicked() {
        // While a cart update is pending, the tap only shows a please-wait toast.
        if (canGoToCart) {
            onToolbarCartClicked()
        } else {
            toast(R.string.please_wait)
        }
    }

    @OnClick(R.id.ib_categoryBarShoppingList)
    fun onTodoClicked() {
        // The favorites list is only opened for a logged-in user; otherwise the login prompt is
        // shown.
        if (LoginHelper.isUserLoggedIn()) {
            FBAnalytics.logClick("view_favorite", null, javaClass.simpleName)
            FavoriteProductListActivity.start(context)
        } else {
            showNeedToLoginDialog()
        }
    }

    @OnClick(R.id.ib_categoryBarSearch)
    fun onSearchButtonClicked() {
        FBAnalytics.logClick("view_search", null, javaClass.simpleName)
        SearchActivity.start(this, findViewById<ImageButton>(R.id.ib_search))
    }

    /**
     * Rebuilds the magic link from the type and data that showSliderItems stored in each slide's
     * bundle.
     */
    override fun onSliderClick(slider: BaseSliderView) {
        val magicLink =
            slider.bundle

        if (magicLink != null) {
            val link = MagicLink()
            link.type = magicLink.getString(CategoryActivity.KEY_SLIDER_MAGIC_LINK_TYPE)
            link.data = magicLink.getString(CategoryActivity.KEY_SLIDER_MAGIC_LINK_DATA)

            processMagicLinkClick(link)
        }
    }

    /**
     * The slider is hidden either way; it is only styled when the product slideshow constant is
     * on.
     */
    private fun initSlider() {
        if (!Constants.SLIDESHOW_PRODUCT_ACTIVATED) {
            hideSliders()
            return
        }

        hideSliders()

        slider_layout?.setPresetTransformer(SliderLayout.Transformer.Default)
        slider_layout?.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
        slider_layout?.setCustomAnimation(DescriptionAnimation())
    }

    private fun hideSliders() {
        findViewById<CardView>(R.id.cv_sliderContainer)?.isHidden = true
        slider_layout?.isHidden = true
    }

    /**
     * Each item becomes a slide whose bundle carries its magic-link type and data, or empty
     * strings when the item has no link, with an empty title.
     */
    private fun showSliderItems(sliderItems: List<SliderItem>) {

        if (sliderItems.isEmpty()) {
            hideSliders()
            return
        }

        slider_layout?.visibility = View.VISIBLE

        for (sliderItem in sliderItems) {
            val slideView = FitXYSlideView(context)
            val magicLink = Bundle()
            magicLink.putString(CategoryActivity.KEY_SLIDER_MAGIC_LINK_TYPE, sliderItem.magicLink?.type ?: "")
            magicLink.putString(CategoryActivity.KEY_SLIDER_MAGIC_LINK_DATA, sliderItem.magicLink?.data ?: "")
            magicLink.putString(CategoryActivity.KEY_SLIDER_TITLE, "")

            slideView
                .image(sliderItem.imageUrl)
                .setOnSliderClickListener(this)
                .bundle(magicLink)

            slider_layout?.addSlider(slideView)
        }
    }

    /**
     * Empty or null recognized text is ignored; any other text opens search with that query.
     */
    override fun onVoiceSearchRecognized(searchText: String?) {

        if (TextUtils.isEmpty(searchText)) {
            return
        }
        SearchActivity.start(this, null, searchText)
    }

    /**
     * The category JSON extra is required: without it the activity shows an error toast and
     * finishes. The campaign flag is optional and defaults to false.
     */
    private fun initFromIntent() {
        if (!intent.hasExtra(KEY_CATEG)) {
            toast(R.string.error)
            finish()
            return
        }

        currentCategory = Category.fromJson(intent.getStringExtra(KEY_CATEG)!!)

        if (intent.hasExtra(KEY_CATEG_CAMPAIGN)) {
            isCampaign = intent.getBooleanExtra(KEY_CATEG_CAMPAIGN, false)
        }

        if (isCampaign) {
            tv_toolbarTitle!!.text = getText(R.string.title_activity_campaign)
        } else {
            tv_toolbarTitle!!.text = currentCategory!!.name
        }

        // The badge starts cleared; onResume then sets the real cart count.
        badge_cartItems.clear()
    }

    companion object {

        private val KEY_CATEG = "CATEG_NAME"
        private val KEY_CATEG_CAMPAIGN = "CATEG_CAM"

        var SHOULD_COMPARE_PRODUCT_WITH_FAV_FROM_WS = false
        var SHOULD_COMPARE_PRODUCT_WITH_CART_FROM_WS = false
        /**
         * Shared by every instance and read by FilterDialog, so filter selections outlive a single
         * screen.
         */
        val selectedList: MutableList<TitledRecyclerObject> = ArrayList();

        /**
         * Both start methods use REQUEST_HOME_FINISH, so the caller can receive
         * RESULT_FINISH_TO_HOME from onHomeClicked.
         */
        @JvmStatic
        fun startCategory(context: Activity, category: Category) {
            val intent = Intent(context, ProductActivity::class.java)
            intent.putExtra(KEY_CATEG, category.toJson())
            intent.putExtra(KEY_CATEG_CAMPAIGN, false)
            context.startActivityForResult(
                intent,
                CategoryActivity.REQUEST_HOME_FINISH
            )
        }

        @JvmStatic
        fun startCampaign(context: Activity, category: Category) {
            val intent = Intent(context, ProductActivity::class.java)
            intent.putExtra(KEY_CATEG, category.toJson())
            intent.putExtra(KEY_CATEG_CAMPAIGN, true)
            context.startActivityForResult(
                intent,
                CategoryActivity.REQUEST_HOME_FINISH
            )
        }
    }
}
