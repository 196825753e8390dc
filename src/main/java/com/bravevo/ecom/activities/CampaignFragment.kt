/*
 * Shows campaign categories in a vertical list, loading them from the web service once the view is
 * created. It loads them again 300 ms after each EBMCampaignsIsVisible event, and tapping a row
 * opens ProductActivity for that category. Event-bus registration lasts from onCreate to
 * onDestroy, which is longer than the view's life, so the delayed refresh guards itself with a try
 * that only logs.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.core.CSlider
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBMCampaignsIsVisible
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.fenlerel.adapters.CampaignAdapter
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class CampaignFragment : BaseFragment() {
    private lateinit var adapter_campaign: CampaignAdapter
    override fun layoutID(): Int {
        return R.layout.fragment_campaign
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtils.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun initUI() {
        super.initUI()

        adapter_campaign = CampaignAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_campaigns).run {
            layoutManager = ALinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_campaigns).run {
            adapter = adapter_campaign
        }
        // pos indexes the adapter's current items, which each refresh replaces.
        adapter_campaign.setOnItemClickedListener { _, pos ->
            val category = adapter_campaign.items[pos]
            processCategoryClick(category)
        }
    }

    @Subscribe
    fun onCampaignFragmentVisible(campaignIsVisible: EBMCampaignsIsVisible) {
        // Any exception thrown while refreshing is logged and swallowed, so it never reaches the
        // event bus or the delayed callback.
        postDelayed(300L, {
            try {
                refreshCampaigns()
            } catch (e: Exception) {
                Timber.e(e)
            }
        })
    }

    private fun processCategoryClick(category: Category) {
        ProductActivity.startCategory(activity as Activity, category)
    }

    override fun initData() {
        super.initData()
        refreshCampaigns(false)
    }

    private fun refreshCampaigns(forceWebFetch: Boolean = false) {
        // The subscription goes to addDisposable, and each success replaces the whole list with
        // result.data.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.GetCampaigns())
                .subscribe({ result ->
                    FBAnalytics.logLoadEvent("campaigns")
                    attachItemsToAdapter(result.data)
                    adapter_campaign.notifyDataSetChanged()
                }, {
                    Timber.e(it)
                }))
    }

    private fun attachItemsToAdapter(categories: List<Category>) {
        adapter_campaign.setAll(categories)
        adapter_campaign.notifyDataSetChanged()
    }

    /**
     * Expired when the cache is empty or more than a whole minute has passed; toMinutes truncates,
     * so 90,000 ms gives 1 (not expired) and 120,000 ms gives 2 (expired).
     */
    private fun isExpiredCache() =
        campaignsCacheList.isEmpty() ||
                TimeUnit.MILLISECONDS.toMinutes(
                        Date().time
                                - lastCampaignsCacheMilli
                ) > 1L

    companion object {
        /**
         * Companion fields are shared by every instance and last as long as the class is loaded.
         */
        var campaignsCacheList = emptyList<CSlider>()
        /**
         * Set to the time the companion is first initialised.
         */
        var lastCampaignsCacheMilli = Date().time

        @JvmStatic
        fun newInstance(): CampaignFragment {
            return CampaignFragment()
        }
    }
}
