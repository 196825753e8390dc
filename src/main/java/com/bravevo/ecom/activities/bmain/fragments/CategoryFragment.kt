/*
 * Lists the shop's top categories as text cards and opens a tapped one through the magic-link
 * routing. loadCategories fills both categories and the adapter from GlobalCategory. It runs again
 * on EBShopChanged while the fragment is registered, from initData to onDestroyView.
 */
package com.bravevo.ecom.activities.bmain.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCategory
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.adapters.common.CardStringAdapter
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBShopChanged
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The categories page of BottomMainActivity: the shop's main categories; a tap opens the category.
 */
class CategoryFragment : BaseFragment() {

    private val adapter = CardStringAdapter()
    /**
     * Parallel to the adapter's rows: row i is categories[i], and the click handler relies on
     * that.
     */
    private var categories = listOf<Category>()

    override fun layoutID(): Int {
        return R.layout.fragment_bottom_main_list
    }

    override fun initUI() {
        super.initUI()
        requireView().findViewById<RecyclerView>(R.id.rv_bottomMainList).apply {
            layoutManager = ALinearLayoutManager(context)
            adapter = this@CategoryFragment.adapter
        }
        adapter.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(itemView: View, position: Int) {
                processMagicLinkClick(MagicLink(type = BaseActivity.MAGIC_LINK_CATEGORY, data = categories[position].id))
            }
        })
    }

    override fun initData() {
        super.initData()
        EventBusUtils.safeRegister(this)
        loadCategories()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.safeUnregister(this)
    }

    private fun loadCategories() {
        // Errors are only logged, so the previous list stays on screen.
        addDisposable(RxUtils.androidDefaults(GlobalCategory.getInstance().getCategoriesNode())
                .subscribe({ root ->
                    categories = root.children.mapNotNull { it.data }
                    // Nodes without data were already dropped, so names and categories share the
                    // same indices; a null name shows as an empty card.
                    adapter.setOriginalList(categories.map { it.name ?: "" })
                }, { Timber.e(it) }))
    }

    /**
     * Mirrors the cart count onto BottomMainActivity's badge; under any other host the as? cast
     * yields null and nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        (activity as? BottomMainActivity)?.badge_cart?.badgeNumber = event.cartProductsNumber
    }

    /**
     * A new shop can have different categories, so the list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopChanged(event: EBShopChanged) = loadCategories()
}
