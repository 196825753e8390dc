/*
 * Shows the shop's top-level categories in a two-column grid and sends a tap to
 * CategoryTreeActivity or ProductActivity through openNode. loadCategories fills nodes and the
 * adapter from GlobalCategory, then consumes any KEY_CATEGORY_ID deep link; it runs again on
 * EBShopChanged. The screen also offers search (typed, by the button or by voice) and favourites
 * for logged-in users. It also has the cart, whose badge is updated on resume and by EBCartMessage
 * while started, and the address bar.
 */
package com.bravevo.ecom.activities.category

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalCategory
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVoiceSearchActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.product.SearchActivity
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity
import com.bravevo.ecom.adapters.category.CategoryAdapter
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.ui.extension.showUnknownErrorToast
import com.bravevo.ecom.ui.widget.MBBadgeTextView
import com.bravevo.ecom.ui.widget.MySearchView
import com.bravevo.ecom.ui.widget.TopAddressSlotView
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.datastructure.TreeNode
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBShopChanged
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.lapism.searchview.SearchView
import com.mbh.hfradapter.AGridLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The main categories of the shop. A category with sub categories opens the tree, any other one
 * its products.
 */
class CategoryActivity : BaseVoiceSearchActivity() {

    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Index-aligned with the adapter's rows, since the click handler opens nodes[position].
     */
    private var nodes: List<TreeNode<Category>> = emptyList()
    /**
     * Set in initUI and read by onShopChanged, which can only arrive after onStart.
     */
    private lateinit var topAddressSlot: TopAddressSlotView

    override fun getLayoutID(): Int = R.layout.activity_category

    override fun initUI() {
        super.initUI()
        findViewById<TextView>(R.id.tv_toolbarTitle).setText(R.string.title_activity_category)

        categoryAdapter = CategoryAdapter(PremTheme.CategoryItem.Grid)
        // Shown while isLoading is true, between the request and its result.
        categoryAdapter.setLoadingView(context, R.layout.progress_view)
        categoryAdapter.setOnItemClickedListener { _, position -> openNode(nodes[position]) }
        findViewById<RecyclerView>(R.id.rv_categories).apply {
            layoutManager = AGridLayoutManager(context, 2)
            adapter = categoryAdapter
        }

        // The address bar changes the delivery address (and with it the shop) or shows the region's time slots.
        topAddressSlot = findViewById<TopAddressSlotView>(R.id.v_topAddressSlot).apply {
            setAddressFromString(EasySharedPref.getShopName())
            onChangeAddressClicked = { addDisposable(changeAddressClicked(this@CategoryActivity, mBravevoWS, supportFragmentManager)) }
            // A missing geoId is passed as an empty string.
            onShowTimeslotsClicked = { showAvailableTimeSlotsClicked(this@CategoryActivity, mBravevoWS, EasySharedPref.geoId ?: "") }
        }

        // Typed text opens the search; the microphone's text comes back through onVoiceSearchRecognized.
        findViewById<MySearchView>(R.id.searchView_voice).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                SearchActivity.start(this@CategoryActivity, null, query)
                return true
            }

            override fun onQueryTextChange(newText: String) = false
        })
        checkMicPermission()
    }

    override fun initData() {
        super.initData()
        loadCategories()
    }

    private fun loadCategories() {
        // Set before each request, so a reload after a shop change shows the loading view again.
        categoryAdapter.isLoading = true
        addDisposable(RxUtils.androidDefaults(GlobalCategory.getInstance().getCategoriesNode("-1"))
            .subscribe({ root ->
                categoryAdapter.isLoading = false
                nodes = root.children
                // Every root child must carry data, because a null one throws here, while openNode
                // tolerates it.
                categoryAdapter.setItems(nodes.map { it.data!! })

                // A deep link opens its category once the tree is known.
                val deepLinkId = intent.getStringExtra(KEY_CATEGORY_ID)
                if (!deepLinkId.isNullOrEmpty()) {
                    // The extra is removed before opening, so a later reload, such as after
                    // EBShopChanged, does not open the category again.
                    intent.removeExtra(KEY_CATEGORY_ID)
                    // If no node has that id, nothing opens and the grid stays as it is.
                    root.find { it.data?.id == deepLinkId }?.let { openNode(it) }
                }
            }) { e ->
                categoryAdapter.isLoading = false
                showUnknownErrorToast()
                Timber.e(e)
            })
    }

    private fun openNode(node: TreeNode<Category>) {
        val category = node.data ?: return
        FBAnalytics.logCategoryLoadEvent(category)
        // A node's children decide the target: one with sub categories opens CategoryTreeActivity
        // and a leaf opens its product list, while a node without data does nothing.
        if (node.hasChildren()) CategoryTreeActivity.start(this, category)
        else ProductActivity.startCategory(this, category)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on resume because cart changes made while the activity was stopped, and so
        // unregistered, never reach onCartUpdated.
        findViewById<MBBadgeTextView>(R.id.badge_cartItems).setNumber(GlobalCart.getInstance().cartProductsNumber)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started; onResume makes up for the badge updates missed in
        // between.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The home button of a product list closes this screen too.
        if (requestCode == REQUEST_HOME_FINISH && resultCode == RESULT_FINISH_TO_HOME) finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopChanged(event: EBShopChanged) {
        // The address bar shows the new shop's name from EasySharedPref.
        topAddressSlot.setAddressFromString(EasySharedPref.getShopName())
        // Called before loadCategories, so the following getCategoriesNode request comes after it.
        GlobalCategory.getInstance().shouldRefreshNextTime()
        loadCategories()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        findViewById<MBBadgeTextView>(R.id.badge_cartItems).setNumber(GlobalCart.getInstance().cartProductsNumber)
    }

    fun onHomeClicked() {
        finish()
    }

    fun onCartClicked() {
        onToolbarCartClicked()
    }

    fun onTodoClicked() {
        // Favourites need a login; guests get the login prompt.
        if (LoginHelper.isUserLoggedIn()) FavoriteProductListActivity.start(context)
        else showNeedToLoginDialog()
    }

    fun onSearchButtonClicked() {
        // Passes the search button view to SearchActivity, unlike the typed and voice paths, which
        // pass null together with the text.
        SearchActivity.start(this, findViewById<View>(R.id.ib_search))
    }

    override fun onVoiceSearchRecognized(searchText: String?) {
        // Null or empty recognition results are ignored.
        if (!searchText.isNullOrEmpty()) SearchActivity.start(this, null, searchText)
    }

    companion object {
        /**
         * Extra read by loadCategories and set by start(context, categoryId).
         */
        const val KEY_CATEGORY_ID = "categoryId"
        /**
         * Request code and result code are checked as a pair in onActivityResult; any other
         * combination leaves the activity open.
         */
        const val REQUEST_HOME_FINISH = 14141
        const val RESULT_FINISH_TO_HOME = 14142
        const val KEY_SLIDER_MAGIC_LINK_TYPE = "mlType"
        const val KEY_SLIDER_MAGIC_LINK_DATA = "mlData"
        const val KEY_SLIDER_TITLE = "sTitle"

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CategoryActivity::class.java))
        }

        @JvmStatic
        fun start(context: Context, categoryId: String) {
            // The category opens after the tree loads, not at launch.
            context.startActivity(Intent(context, CategoryActivity::class.java).putExtra(KEY_CATEGORY_ID, categoryId))
        }
    }
}
