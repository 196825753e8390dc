/*
 * Runs a product search screen. Text from the toolbar SearchView is pushed into a PublishSubject
 * and debounced, and each settled query triggers a web-service search whose results fill a
 * ProductAdapter list. The isLoading property swaps the list for a loading view while a query is
 * pending, and search cancels any earlier request so only the latest results land. Adapter
 * callbacks send favorite and cart changes to ProductVM, while EventBus events, received only
 * between onStart and onStop, keep the list's favorites and quantities in step with the global
 * stores. Each search and each product click is logged through a shared LogRequest, so a click
 * carries the tracking id of the last search.
 */
package com.bravevo.ecom.activities.bmain.fragments

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.App
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.requests.LogRequest
import com.bravevo.ecom.db.model.requests.SearchRequest
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartIsUpdating
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EBSearchQuery
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.ALinearLayoutManager

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_search.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class SearchFragment : BaseFragment() {

    private lateinit var adapter_product: ProductAdapter
    /**
     * Kept apart from addDisposable so search can dispose the previous request before starting the
     * next one; onDestroy disposes the last one.
     */
    private var productDisposable: Disposable? = null

    private lateinit var productVM: ProductVM

    /**
     * Receives every changed or submitted query text; registerObservables debounces it, so
     * keystrokes don't each hit the server.
     */
    private val subject_search: PublishSubject<String> = PublishSubject.create()

    /**
     * Replaced by logSearch with a fresh tracking id after each successful search, then mutated by
     * logSearchProductClicked so click logs share that search's id; before any search it holds a
     * default LogRequest.
     */
    private var logRequest: LogRequest = LogRequest()

    /**
     * Read from arguments in preInitUI; when true the back button is hidden, otherwise it
     * navigates back.
     */
    private var isComingFromNavBar = true

    /**
     * Delegates to the adapter's loading flag, so it must not be read or set before initUI creates
     * adapter_product.
     */
    var isLoading: Boolean
        get() = adapter_product.isLoading
        set(value) {
            // A same-value set does nothing, so only a switch into loading clears the list.
            if (adapter_product.isLoading == value) return
            adapter_product.isLoading = value
            // Turning loading on empties the list so stale results from the previous query don't
            // sit under the loading view; turning it off leaves the items for search to replace.
            if (value) {
                if (adapter_product.itemCount > 0)
                    adapter_product.setItems(listOf())
            }
        }

    /**
     * Optional start query from arguments; initUI submits it once after a delay and then blanks
     * it.
     */
    private var keyword: String = ""

    override fun layoutID(): Int {
        return R.layout.fragment_search
    }

    override fun preInitUI(view: View) {
        super.preInitUI(view)

        // Scoped to this fragment through ViewModelProviders.of(this).
        productVM = ViewModelProviders.of(this).get(ProductVM::class.java)
        getCompatActivity()?.setSupportActionBar(toolbar_common)
        ViewCompat.setElevation(toolbar_common, 10F)

        prepareWithBaseVM(productVM)
        initVMListeners()

        // With no arguments the defaults stay: nav-bar mode and no start query.
        arguments?.let {
            isComingFromNavBar = it.getBoolean("isComingFromNavBar", true)
            keyword = it.getString("keyword", "") ?: ""
        }
    }

    private fun initVMListeners() {
        // Null values are skipped.
        productVM.checkForErrWarMes.observe(this, Observer {
            if (it != null) checkForErrWarMes(it)
        })
    }

    override fun initUI() {
        super.initUI()

        // Any exception from the view lookups or coloring is swallowed, leaving the SearchView
        // with its default colors.
        try {
            if(App.IsYunusFlavor) {
                searchView.findViewById<EditText>(R.id.search_src_text).apply {
                    setTextColor(this@SearchFragment.getColorById(R.color.colorAccent))
                    setHintTextColor(this@SearchFragment.getColorById(R.color.darker_grey))
                }
            }
            else {
                searchView.findViewById<EditText>(R.id.search_src_text).apply {
                    setTextColor(this@SearchFragment.getColorById(R.color.toolbar_text_color))
                    setHintTextColor(this@SearchFragment.getColorById(R.color.toolbar_tint_color))
                }

                searchView.findViewById<ImageView>(R.id.search_close_btn).setColorFilter(
                        this@SearchFragment.getColorById(R.color.toolbar_tint_color) )

                searchView.findViewById<ImageView>(R.id.search_mag_icon).setColorFilter(
                        this@SearchFragment.getColorById(R.color.toolbar_tint_color) )
            }
        } catch (e: Exception) {
            // ignore
        }

        val searchListener = object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query is treated as empty, which is still pushed but leaves loading off.
                val q = query ?: ""
                subject_search.onNext(q)
                this@SearchFragment.isLoading = q.isNotEmpty()
                return true
            }

            // Every change, clearing included, is pushed to the subject; the not-found text is
            // hidden at once and can only reappear after the next finished search.
            override fun onQueryTextChange(newText: String?): Boolean {
                val q = newText ?: ""
                tv_productNotFound.setHidden(true)
                subject_search.onNext(q)
                val isQueryEmpty = q.isEmpty()
                this@SearchFragment.isLoading = !isQueryEmpty
                // Clearing the field empties the list immediately instead of waiting for the
                // debounce.
                if (isQueryEmpty) this@SearchFragment.adapter_product.setItems(listOf())
                return true
            }

        }
        searchView.setOnQueryTextListener(searchListener)
        if(this.isComingFromNavBar) {
            ib_back.visibility = View.GONE
        }
        else {
            ib_back.setOnClickListener { activity?.onBackPressed() }
        }
        adapter_product = ProductAdapter(PremTheme.ProductItem.List).apply {
            setLoadingView(context, R.layout.progress_view)
        }
        rv_products.layoutManager = ALinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false)
        rv_products.adapter = adapter_product

        // Must run after adapter_product exists, because the subscriber may call search, which
        // fills it.
        registerObservables()

        // Touching the list drops keyboard focus from the search box; returning false lets
        // RecyclerView still handle the touch for scrolling and clicks.
        rv_products.setOnTouchListener {v, event ->
            if(event.action == MotionEvent.ACTION_DOWN)
                searchView.clearFocus()
            return@setOnTouchListener false
        }

        rv_products.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                searchView.clearFocus()
            }
        })

        // The click is logged with the current logRequest before the details screen opens.
        adapter_product.setOnShowProductDetailsListener { product, viewHolder, position ->
            logSearchProductClicked(product)
            ProductDetailsCardActivity.startProduct(
                    getCompatActivity()!!,
                    product,
                    viewHolder
            )
        }

        adapter_product.setShouldUserLoginListener {
            getBaseActivity()?.showNeedToLoginDialog()
        }

        // Only an explicit isFav == false adds; true or null removes. The HUD is shown for a fixed
        // 1000 ms, not for the length of the request.
        adapter_product.setOnAddToFavoriteClickedListener { product, position ->
            if (isUserLoggedIn()) {
                if (product.isFav == false) {
                    FBAnalytics.logAddToFavorite(product)
                    this@SearchFragment.productVM.addToFavorites(product.id!!)
                } else {
                    FBAnalytics.logRemoveFromFavorite(product)
                    this@SearchFragment.productVM.removeFromFavorites(product.id!!)
                }
                getBaseActivity()?.showLoadingHUDForWhile(1000L)
            } else {
                showNeedToLoginDialog()
            }
        }

        // Increase and decrease both call updateProductInCartWS with the product exactly as the
        // adapter hands it over.
        adapter_product.setOnIncreaseClickedListener { product, position ->
            this@SearchFragment.productVM.updateProductInCartWS(product)
        }

        adapter_product.setOnDecreaseClickedListener { product, position ->
            this@SearchFragment.productVM.updateProductInCartWS(product)
        }

        // Relays the ViewModel's updating flag to other screens through EventBus.
        productVM.isUpdatingMLD().observe(
            this@SearchFragment,
            Observer {
                EventBusUtils.safePost(EBCartIsUpdating(it))
            }
        )

        // Submission waits 1000 ms after setup; passing true to setQuery fires onQueryTextSubmit,
        // and keyword is blanked so a later run of initUI won't submit it again.
        if (keyword.isNotBlank()) {
            postDelayed(1000L) {
                searchView.setQuery(keyword, true)
                keyword = ""
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {
        // Skipped when the list is empty, since there is nothing to mark.
        if (adapter_product.items.isNotEmpty()) {
            val favs = GlobalFavorite.getInstance().favs
            adapter_product.matchFavWith(favs)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        // Exceptions while matching quantities are logged and dropped.
        try {
            val cartProducts = GlobalCart.getInstance().cartProducts
            adapter_product.matchQuantitiesWith(cartProducts)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun registerObservables() {

        // A value passes only after 750 ms of silence: typing "a" at 0 ms and "b" at 300 ms emits
        // just "ab", at about 1050 ms.
        val observable = subject_search.debounce(750L, TimeUnit.MILLISECONDS)

        addDisposable(
                RxUtils.androidDefaults(observable).subscribe( { query ->
                    if (query.isNotEmpty()) {
                        search(query)
                    }
                    else {
                        tv_productNotFound.setHidden(true)
                    }
                }, { e ->
                    Timber.e(e)
                })
        )

    }

    private fun search(query: String) {
        // Disposing the previous request first means a slow earlier response can't overwrite newer
        // results.
        productDisposable?.dispose()
        productDisposable = RxUtils.androidDefaults(getMBravevoWS().Search(
                SearchRequest.qrcodeSearchRequest(query)
        ))
                .subscribe( { result ->
                    this@SearchFragment.isLoading = false
                    val data = result.data
                    val products = data?.products ?: emptyList<Product>()
                    adapter_product.setItems(products)
                    // Cart quantities and favorites are overlaid only for logged-in users.
                    if (LoginHelper.isUserLoggedIn()) {
                        adapter_product.matchQuantitiesWithCartAndFavs(
                            GlobalCart.getInstance().cartProducts,
                            GlobalFavorite.getInstance().favs
                        )
                    }
                    // The not-found text shows only when the response had no products.
                    tv_productNotFound.setHidden(adapter_product.items.isNotEmpty())
                    // Logged only on success, with the count of products returned.
                    logSearch(query, products.size)
                }, {e ->
                    this@SearchFragment.isLoading = false
                    // On failure the list is emptied and the not-found text hidden, so an error
                    // shows neither results nor the empty message.
                    adapter_product.setItems(listOf())
                    tv_productNotFound.setHidden(true)
                    Timber.e(e)
                })
    }

    fun logSearch(query: String, resultCount: Int) {
        // A new UUID per search lets later click logs be tied to this search.
        logRequest = LogRequest(resultCount, query, trackingId = UUID.randomUUID().toString())
        RxUtils.androidDefaults(getMBravevoWS().LogRequest(logRequest)).subscribe({ result ->
            if (result.isSuccess) Timber.i("Log sent successfully \nLogRequest: ${logRequest}\nUUID: ${logRequest.trackingId}")
        }, { e -> Timber.e(e) })
    }

    /**
     * Reuses the query and tracking id from the last logSearch call and overwrites the target
     * fields on each click.
     */
    fun logSearchProductClicked(product: Product) {
        logRequest.targetProductId = product.id
        logRequest.targetProductName = product.name
        RxUtils.androidDefaults(getMBravevoWS().LogRequest(logRequest)).subscribe({ result ->
            if (result.isSuccess) Timber.i("Log sent successfully \nLogRequest: ${logRequest}\nUUID: ${logRequest.trackingId}")
        }, { e -> Timber.e(e) })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
     
    fun onSearchQuery(ebSearchQuery: EBSearchQuery) {
        // Submitting with true goes through onQueryTextSubmit, so the usual debounce and search
        // path applies.
        searchView.setQuery(ebSearchQuery.getSearchKey(), true)
    }

    /**
     * Calls the web service directly instead of ProductVM, sets product.isFav only after a
     * successful response, then refreshes the adapter and shows a toast; a failure leaves isFav
     * unchanged.
     */
    private fun onProductAdapterAddToTodoClicked(product: Product, position: Int) {
        if (LoginHelper.isUserLoggedIn()) {
            if (product.isFav == false) {
                showLoadingHUD(R.string.adding_to_favorite)
                FBAnalytics.logAddToFavorite(product)
                addDisposable(
                        RxUtils.androidDefaults(getMBravevoWS().addToFavorite(product.id ?: ""))
                                .subscribe({ result ->
                                    product.isFav = true
                                    adapter_product.notifyChildDataSetChanged()
                                    Toast.makeText(context, R.string.product_added, Toast.LENGTH_SHORT).show()
                                    hideLoadingHUD()
                                }, { e ->
                                    Toast.makeText(context, R.string.product_couldnt_be_added, Toast.LENGTH_SHORT).show()
                                    hideLoadingHUD()
                                    Timber.e(e)
                                })
                )
            } else {
                showLoadingHUD(R.string.delete_from_favorite)
                FBAnalytics.logRemoveFromFavorite(product)
                addDisposable(
                        RxUtils.androidDefaults(getMBravevoWS().deleteFromFavorite(product.id ?: ""))
                                .subscribe({ result ->
                                    product.isFav = false
                                    adapter_product.notifyChildDataSetChanged()
                                    Toast.makeText(context, R.string.removing_from_favorite, Toast.LENGTH_SHORT).show()
                                    hideLoadingHUD()
                                }, { e ->
                                    Toast.makeText(context, R.string.product_couldnt_be_removed, Toast.LENGTH_SHORT).show()
                                    hideLoadingHUD()
                                    Timber.e(e)
                                })
                )
            }
        } else {
            getBaseActivity()?.showNeedToLoginDialog()
        }
    }

    /**
     * Registration lasts from onStart to onStop, so favorite, cart and search-query events sent
     * while stopped are not received here.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    override fun onDestroy() {
        // Cancels any search request still in flight before teardown.
        productDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * The bundle keys must match those read in preInitUI; the defaults give nav-bar mode with
         * no start query.
         */
        @JvmStatic
        fun newInstance(isComingFromNavBar: Boolean = true, keyword: String = ""): SearchFragment {
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isComingFromNavBar", isComingFromNavBar)
                    putString("keyword", keyword)
                }
            }
        }
    }
}
