/*
 * Takes a category passed in as JSON, loads its node from GlobalCategory into the horizontal sub
 * category row, and selects the first child, which fetches that child's products from mBravevoWS.
 * The fetched list is kept in products as the unfiltered source. Filter results and refreshes all
 * go through showProducts, which re-applies cart quantities and favourites for a logged in user.
 * Event bus messages arrive only between onStart and onStop, and keep the cart badge, quantities
 * and favourite marks in step with GlobalCart and GlobalFavorite. Filter choices sit in a
 * companion list shared by every instance and are cleared on each sub category change.
 */
package com.bravevo.ecom.activities.category

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalCategory
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVoiceSearchActivity
import com.bravevo.ecom.activities.dialogs.FilterDialog
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.product.SearchActivity
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.category.CategoryPHFAdapter
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.showUnknownErrorToast
import com.bravevo.ecom.ui.widget.MBBadgeTextView
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkCategory
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.AGridLayoutManager
import com.mbh.hfradapter.ALinearLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * A category's sub categories in a row, with the products of the selected one below, filterable
 * by brand and attribute.
 */
class CategoryTreeActivity : BaseVoiceSearchActivity(), FilterDialog.FilterDialogListener {

    private lateinit var productVM: ProductVM
    private lateinit var category: Category
    private lateinit var subCategoryAdapter: CategoryPHFAdapter
    private lateinit var productAdapter: ProductAdapter
    /**
     * The unfiltered products of the selected sub category. Filters always start from this list,
     * so a second filter never narrows an already filtered result. It stays empty until the first
     * fetch succeeds.
     */
    private var products: List<Product> = emptyList()

    override fun getLayoutID(): Int = R.layout.activity_category_tree

    override fun preInitUI() {
        super.preInitUI()
        productVM = ViewModelProviders.of(this).get(ProductVM::class.java)
        prepareWithBaseVM(productVM)
        // start() always puts this extra. A launch without it fails here with an exception because
        // of the !!.
        category = Category.fromJson(intent.getStringExtra(KEY_CATEG)!!)
    }

    override fun initUI() {
        super.initUI()
        findViewById<TextView>(R.id.tv_toolbarTitle).text = category.name

        subCategoryAdapter = CategoryPHFAdapter().apply { isTreeActivity = true }
        // A tap only passes the position on, and selectSubCategory resolves it to a category.
        subCategoryAdapter.setOnItemClickedListener { _, position -> selectSubCategory(position) }
        findViewById<RecyclerView>(R.id.rv_subCategories).apply {
            layoutManager = ALinearLayoutManager(context, ALinearLayoutManager.HORIZONTAL, false)
            adapter = subCategoryAdapter
        }

        // Constants.SHOW_PRODUCT_AS_GRID picks both this item style and the layout manager below,
        // so the two always agree.
        productAdapter = ProductAdapter(if (Constants.SHOW_PRODUCT_AS_GRID) PremTheme.ProductItem.GridHalfScreen else PremTheme.ProductItem.List).apply {
            setLoadingView(context, R.layout.progress_view)
            setOnShowProductDetailsListener { product, vh, _ ->
                ProductDetailsCardActivity.startProduct(compatActivity, product, vh)
            }
            setShouldUserLoginListener { showNeedToLoginDialog() }
            // Increase and decrease both send the same request with the product the adapter hands
            // over.
            setOnIncreaseClickedListener { product, _ -> productVM.updateProductInCartWS(product) }
            setOnDecreaseClickedListener { product, _ -> productVM.updateProductInCartWS(product) }
            // isFav is compared with false, so a product whose isFav is null or true is removed
            // from favourites, and only an explicit false adds it.
            setOnAddToFavoriteClickedListener { product, _ ->
                if (!isUserLoggedIn()) {
                    showNeedToLoginDialog()
                } else if (product.isFav == false) {
                    productVM.addToFavorites(product.id!!)
                } else {
                    productVM.removeFromFavorites(product.id!!)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_productList).apply {
            layoutManager = if (Constants.SHOW_PRODUCT_AS_GRID)
                AGridLayoutManager(context, resources.getInteger(R.integer.product_grid_column_num), RecyclerView.VERTICAL, false)
            else ALinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = productAdapter
        }

        findViewById<View>(R.id.v_showFilter).setOnClickListener {
            // The dialog gets the unfiltered products and the shared selectedList, so earlier
            // choices show again. Its result comes back through the three filter methods below.
            FilterDialog(this, products, selectedList).apply { setFilterDialogListener(this@CategoryTreeActivity) }.show()
        }
    }

    override fun initData() {
        super.initData()
        // The node's children fill the row. With no children nothing is selected, and the product
        // list stays empty.
        addDisposable(RxUtils.androidDefaults(GlobalCategory.getInstance().getCategoriesNode(category.id, false))
            .subscribe({ node ->
                subCategoryAdapter.setAll(node.children)
                if (node.children.isNotEmpty()) selectSubCategory(0)
            }) { e ->
                showUnknownErrorToast()
                Timber.e(e)
            })
        // Favourites are requested only for a logged in user, matching the login check in
        // showProducts.
        if (isUserLoggedIn()) productVM.getFavoriteList()
    }

    private fun selectSubCategory(position: Int) {
        // A position the adapter cannot resolve to a category does nothing.
        val subCategory = subCategoryAdapter.getCategory(position) ?: return
        subCategoryAdapter.setSelectedCategoryPosition(position)
        FBAnalytics.logCategoryLoadEvent(subCategory)
        // Filter choices belong to the previous sub category's products, so they are dropped
        // before the new list loads.
        selectedList.clear()
        // The old items are cleared and the loading view is shown until either callback below
        // clears isLoading.
        productAdapter.setItems(listOf())
        productAdapter.isLoading = true
        // The !! throws when the sub category has no id.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.GetProducts(subCategory.id!!))
            .subscribe({ result ->
                productAdapter.isLoading = false
                // A null data field is treated as no products.
                products = result.data ?: emptyList()
                showProducts(products)
            }) { e ->
                productAdapter.isLoading = false
                showUnknownErrorToast()
                Timber.e(e)
            })
    }

    private fun showProducts(list: List<Product>) {
        productAdapter.setItems(list)
        // Logged out users see the products exactly as the server sent them, with no cart
        // quantities or favourite marks applied.
        if (LoginHelper.isUserLoggedIn()) productAdapter.matchQuantitiesWithCartAndFavs(
            GlobalCart.getInstance().cartProducts, GlobalFavorite.getInstance().favs
        )
    }

    /**
     * The attribute filter is passed as null, which makes containsAll on an empty list pass every
     * product, so choosing brands here drops any attribute filter.
     */
    override fun filterProductsWithBrandList(brandList: List<String>?) = filterProductWithBoth(brandList, null)

    /**
     * Likewise, the brand filter is passed as null and every brand passes.
     */
    override fun filterProductsWithAttrList(attrList: List<String>?) = filterProductWithBoth(null, attrList)

    /**
     * A product passes when its brand is one of brandList (if any) and it has every value of
     * attrList (if any).
     */
    override fun filterProductWithBoth(brandList: List<String>?, attrList: List<String>?) {
        // Example: with brands ["A"] and attributes ["Red"], a brand A product with attribute
        // values [Red, L] passes. A product with a null brand is compared as "" and fails. A
        // product with null attributes fails any non-empty attribute list.
        showProducts(products.filter { p ->
            (brandList.isNullOrEmpty() || brandList.contains(p.brand?.name ?: "")) &&
                    (p.attributes?.map { it.value } ?: emptyList()).containsAll(attrList ?: emptyList())
        })
    }

    override fun onResume() {
        super.onResume()
        // Cart changes made while stopped reach no subscriber, so the badge is re-read from
        // GlobalCart on every resume.
        findViewById<MBBadgeTextView>(R.id.badge_cartItems).setNumber(GlobalCart.getInstance().cartProductsNumber)
    }

    override fun onStart() {
        super.onStart()
        // This pairs with the unregister in onStop, so events arrive only while the screen is
        // started.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        findViewById<MBBadgeTextView>(R.id.badge_cartItems).setNumber(GlobalCart.getInstance().cartProductsNumber)
        // Only cart quantities are matched again here. Favourite marks are left as they are.
        productAdapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {
        productAdapter.matchFavWith(GlobalFavorite.getInstance().favs)
    }

    /**
     * A category link that names one of the shown sub categories selects it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun notificationClickedWithCategory(event: EBNotifDeepLinkCategory) {
        // The sticky event is delivered at registration even if it was posted earlier. When no
        // loaded sub category has the id, the event stays sticky and is offered again at the next
        // registration.
        val position = subCategoryAdapter.items.indexOfFirst { it.data?.id == event.categoryId }
        if (position >= 0) {
            selectSubCategory(position)
            // Removing the event stops every later onStart from selecting this sub category again.
            EventBusUtils.removeStickyEventsOfType(EBNotifDeepLinkCategory::class.java)
        }
    }

    fun onHomeClicked() {
        // This is the result code from CategoryActivity. start() launched this screen for a result
        // with REQUEST_HOME_FINISH.
        setResult(CategoryActivity.RESULT_FINISH_TO_HOME)
        finish()
    }

    fun onCartClicked() {
        onToolbarCartClicked()
    }

    fun onTodoClicked() {
        // The favourite list needs a login, like the favourite toggle in the product adapter.
        if (LoginHelper.isUserLoggedIn()) FavoriteProductListActivity.start(context)
        else showNeedToLoginDialog()
    }

    fun onSearchButtonClicked() {
        SearchActivity.start(this, findViewById<View>(R.id.ib_search))
    }

    override fun onVoiceSearchRecognized(searchText: String?) {
        // Null or empty recognized text is ignored.
        if (!searchText.isNullOrEmpty()) SearchActivity.start(this, null, searchText)
    }

    companion object {
        /**
         * Key of the extra that carries the whole category as JSON, written by start and read in
         * preInitUI.
         */
        private const val KEY_CATEG = "CATEG_NAME"

        /** The brand and attribute choices last applied in FilterDialog. */
        val selectedList: MutableList<TitledRecyclerObject> = ArrayList()

        @JvmStatic
        fun start(activity: Activity, category: Category) {
            // The screen is started for a result so that onHomeClicked's result code reaches the
            // calling activity.
            activity.startActivityForResult(
                Intent(activity, CategoryTreeActivity::class.java).putExtra(KEY_CATEG, category.toJson()),
                CategoryActivity.REQUEST_HOME_FINISH
            )
        }
    }
}
