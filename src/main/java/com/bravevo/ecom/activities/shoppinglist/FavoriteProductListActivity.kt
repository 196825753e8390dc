/*
 * Shows the user's favorite products from the web service as a grid or a list, and lets them
 * reorder by name or price, remove favorites and change cart quantities. preInitUI creates the
 * ProductVM, initUI builds the adapter and the RecyclerView, and initData fetches the favorites.
 * The fetch callbacks dereference mAdapter with !!, so initUI must have run before they fire.
 * Fetched items are sorted by name, merged with GlobalCart quantities when the cart has items, and
 * all flagged as favorites. While the activity is started, cart events from EventBus re-sync the
 * shown quantities.
 */
package com.bravevo.ecom.activities.shoppinglist

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.AGridLayoutManager
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.MBRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.Collections

class FavoriteProductListActivity : BaseActivity() {


    private lateinit var productVM: ProductVM
    /**
     * Created in initUI; every later use dereferences it with !!, so nothing may touch it before
     * initUI.
     */
    private var mAdapter: ProductAdapter? = null

    override fun preInitUI() {
        super.preInitUI()

        productVM = ViewModelProviders.of(this).get(ProductVM::class.java)
        prepareWithBaseVM(productVM)
    }

    override fun initData() {
        super.initData()

        // On failure only the loading state is cleared, so the spinner stops and the list stays
        // empty.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getFavorite()).subscribe(
                { rr -> this.fillShoppingList(rr) },
                { t ->
                    run {
                        mAdapter!!.isLoading = false
                        Timber.e(t)
                    }
                }))
    }

    private fun fillShoppingList(rr: RestResult<List<Product>>) {
        checkForErrWarMes(rr)

        mAdapter!!.isLoading = false

        // Sorts the response list in place, case-insensitively by name; rr.data and every product
        // name must be non-null or this throws.
        Collections.sort(rr.data!!, ProductComparator())

        var list: List<Product>? = rr.data
        // The merge with cart quantities runs only when the cart holds at least one product;
        // otherwise the sorted response list is shown as is.
        if (GlobalCart.getInstance().cartProducts != null &&
                GlobalCart.getInstance().cartProducts!!.isNotEmpty()) {
            list = Product.matchWithCartProducts(GlobalCart.getInstance().cartProducts, rr.data!!.toMutableList())
        }

        mAdapter!!.setAll(list)
        // Every item the adapter now holds came from the favorites endpoint, so each is flagged as
        // a favorite after setAll.
        for(p in mAdapter!!.items) p.isFav = true
    }

    override fun initUI() {
        super.initUI()

        setTitleIfBarAvailable(R.string.title_activity_favorite)

        mAdapter = if (Constants.SHOW_PRODUCT_AS_GRID) ProductAdapter(PremTheme.ProductItem.GridHalfScreen) else ProductAdapter(PremTheme.ProductItem.List)
        mAdapter!!.setLoadingView(context, R.layout.progress_view)
        // Stays true until the fetch either succeeds or fails; both paths set it back to false.
        mAdapter!!.isLoading = true

        setupProductRvLayoutManager()

        findViewById<MBRecyclerView>(R.id.rv_shoppingListProducts).setHasFixedSize(true)
        findViewById<MBRecyclerView>(R.id.rv_shoppingListProducts).setItemViewCacheSize(5)
        findViewById<MBRecyclerView>(R.id.rv_shoppingListProducts).isDrawingCacheEnabled = true
        findViewById<MBRecyclerView>(R.id.rv_shoppingListProducts).drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        findViewById<MBRecyclerView>(R.id.rv_shoppingListProducts).adapter = mAdapter

        mAdapter!!.setOnShowProductDetailsListener { product, vh, position ->
            ProductDetailsCardActivity.startProduct(compatActivity, product, vh)
        }

        // The favorite toggle on this screen only removes, using the adapter position of the
        // tapped item.
        mAdapter!!.setOnAddToFavoriteClickedListener { _, position -> askToRemoveProduct(position) }

        // Quantity changes go through the view model rather than this activity's own
        // updateProductInCartWS.
        mAdapter!!.setOnIncreaseClickedListener { product, position -> productVM.updateProductInCartWS(product) }
        mAdapter!!.setOnDecreaseClickedListener { product, position -> productVM.updateProductInCartWS(product) }

        initOrderingViews()
        prepareToolbarBackground()
    }

    private fun setupProductRvLayoutManager() {
        val rv: MBRecyclerView = findViewById(R.id.rv_shoppingListProducts)

        val layoutManager: RecyclerView.LayoutManager

        if (Constants.SHOW_PRODUCT_AS_GRID) {
            val gridColumnSize = resources.getInteger(R.integer.product_grid_column_num)
            layoutManager = AGridLayoutManager(this, gridColumnSize, LinearLayoutManager.VERTICAL, false)

            // In a 2-column grid, position 0 and ad rows take a whole row, and products sit two
            // per row.
            val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (position == 0) {
                        return 2
                    }
                    // If isAds throws, or returns null and the !! throws, the item falls back to
                    // the full column count.
                    return try {
                        val isAds = mAdapter?.isAds(position)
                        if (isAds!!) {
                            2
                        } else {
                            1
                        }
                    } catch (e: Exception) {
                        gridColumnSize
                    }
                }
            }
            (layoutManager as GridLayoutManager).spanSizeLookup = spanSizeLookup
        } else {
            layoutManager = ALinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        rv.layoutManager = layoutManager
    }

    private fun initOrderingViews() {
        springifier
                ?.springify(findViewById<ImageView>(R.id.v_orderAlphaAsc))
                ?.springify(findViewById<ImageView>(R.id.v_orderAlphaDesc))
                ?.springify(findViewById<ImageView>(R.id.v_orderPriceAsc))
                ?.springify(findViewById<ImageView>(R.id.v_orderPriceDesc))

        // Each order button sorts the adapter's backing list in place, then redraws it; a product
        // with a null name or price makes the comparator throw.
        findViewById<View>(R.id.v_orderAlphaAsc).setOnClickListener {
            mAdapter!!.items.sortWith(Comparator { product, product1 ->
                product.name!!.compareTo(product1.name!!, ignoreCase = true)
            })
            mAdapter!!.notifyChildDataSetChanged()
        }

        findViewById<View>(R.id.v_orderAlphaDesc).setOnClickListener {
            mAdapter!!.items.sortWith(Comparator { product, product1 ->
                product1.name!!.compareTo(product.name!!, ignoreCase = true)
            })
            mAdapter!!.notifyChildDataSetChanged()
        }

        findViewById<View>(R.id.v_orderPriceAsc).setOnClickListener {
            mAdapter!!.items.sortWith(Comparator { product, product1 ->
                product.price!!.compareTo(product1.price!!)
            })
            mAdapter!!.notifyChildDataSetChanged()
        }

        findViewById<View>(R.id.v_orderPriceDesc).setOnClickListener {
            mAdapter!!.items.sortWith(Comparator { product, product1 ->
                product1.price!!.compareTo(product.price!!)
            })
            mAdapter!!.notifyChildDataSetChanged()
        }
    }

    /**
     * Sends the product's cart state to the web service and, on success, replaces GlobalCart's
     * products with the returned data.
     */
    fun updateProductInCartWS(product: Product) {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.UpdateProduct(UpdateProductRequest.fromProduct(product))).subscribe(
                { restResult ->
                    checkForErrWarMes(restResult)
                    if (restResult.isSuccess) {
                        GlobalCart.getInstance().updateCartProducts(restResult.data)
                        Timber.i("Product Sent to WS: " + product.id + "-" + product.name.toString())
                    } else {
                        Timber.e("UpdateProduct ${restResult.errors.toString()}")
                    }
                },
                { t -> Timber.e(t) })
        )
    }

    /**
     * The HUD shown here is hidden on success, on an error result and on a failed request alike.
     */
    private fun askToRemoveProduct(position: Int) {
        showLoadingHUD()
        // Set before the request, so it stays raised even if the removal fails.
        ProductActivity.SHOULD_COMPARE_PRODUCT_WITH_FAV_FROM_WS = true
        val product = mAdapter!!.getItem(position)
        FBAnalytics.logRemoveFromFavorite(product)

        addDisposable(RxUtils.androidDefaults(mBravevoWS.deleteFromFavorite(product.id!!))
                .subscribe({ response ->
                    run {
                        checkForErrWarMes(response)
                        if (response.isSuccess) {
                            // The item is removed only after the server confirms, using the
                            // position captured when it was tapped.
                            mAdapter!!.removeChild(position)
                        } else {
                            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                        }
                        hideLoadingHUD()
                    }
                }, { e ->
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                    hideLoadingHUD()
                })
        )
    }

    /**
     * Case-insensitive name order, the same order the alpha-ascending button produces; a null name
     * throws.
     */
    inner class ProductComparator : Comparator<Product> {

        override fun compare(o1: Product, o2: Product): Int {
            return o1.name!!.compareTo(o2.name!!, ignoreCase = true)
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_shopping_list_products

    override fun needsToRefontTitle(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // Cart events arrive only between onStart and onStop.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    /**
     * Runs on the main thread, so it can touch the adapter directly; any failure, such as a null
     * adapter, is logged and the event dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(cartMessage: EBCartMessage) {
        try {
            mAdapter!!.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe-call because onDestroy can run even when initUI never created the adapter.
        mAdapter?.destroy()
    }

    companion object {

        /**
         * A null context throws here at context!!, not inside the Intent constructor.
         */
        fun start(context: Context?) {
            val intent: Intent = Intent(context, FavoriteProductListActivity::class.java)
            context!!.startActivity(intent)
        }
    }

}
