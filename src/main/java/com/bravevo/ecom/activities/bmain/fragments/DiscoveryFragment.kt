/*
 * Shows the Welcome-page ads for the mobile platform as a list of slider titles and opens a tapped
 * slider's magic link. refresh requests the ads and hands the response data to processAdsModel. It
 * then replaces sliders and the adapter's titles together. Five EventBus subscriptions, active
 * from initData to onDestroyView, each call refresh.
 */
package com.bravevo.ecom.activities.bmain.fragments

import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.LoadAdsErrorConsumer
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.adapters.common.CardStringAdapter
import com.bravevo.ecom.db.model.core.AdsEnum
import com.bravevo.ecom.db.model.core.CSlider
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EBLoginLogoutUpdate
import com.bravevo.ecom.utils.eventbus.EBMDiscoverIsVisible
import com.bravevo.ecom.utils.eventbus.EBShopChanged
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The first page of BottomMainActivity: the shop's welcome ads, each slider leading to its magic link. The
 * page is fetched again whenever what it depends on (shop, user, cart, favourites) changes or it is shown.
 */
class DiscoveryFragment : BaseFragment() {

    private val adapter = CardStringAdapter()
    /**
     * Index-aligned with the adapter rows, since the click handler reads
     * sliders[position].magicLink.
     */
    private var sliders = listOf<CSlider>()

    override fun layoutID(): Int {
        return R.layout.fragment_bottom_main_list
    }

    override fun initUI() {
        super.initUI()
        requireView().findViewById<RecyclerView>(R.id.rv_bottomMainList).apply {
            layoutManager = ALinearLayoutManager(context)
            adapter = this@DiscoveryFragment.adapter
        }
        adapter.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(itemView: android.view.View, position: Int) {
                processMagicLinkClick(sliders[position].magicLink)
            }
        })
    }

    override fun initData() {
        super.initData()
        EventBusUtils.safeRegister(this)
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.safeUnregister(this)
    }

    private fun refresh() {
        // Each call starts its own request without cancelling earlier ones, so when several events
        // arrive close together, the response that lands last decides the list. On a failure the
        // error goes to LoadAdsErrorConsumer and sliders keeps its current value.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.Ads(AdsEnum.Platform.Mobile, AdsEnum.Page.Welcome, ""))
                .subscribe({
                    processAdsModel(it.data)
                    // Null data clears the list: sliders becomes empty and the adapter gets no
                    // titles. A null slider title shows as an empty card.
                    sliders = it.data?.sliders ?: listOf()
                    adapter.setOriginalList(sliders.map { slider -> slider.title ?: "" })
                }, LoadAdsErrorConsumer))
    }

    /**
     * The five handlers here run on the main thread and only call refresh, so adding another
     * trigger means adding one more one-line subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(event: EBLoginLogoutUpdate) = refresh()

    /**
     * BottomMainActivity posts EBMDiscoverIsVisible whenever page 0 is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverFragmentIsSelected(event: EBMDiscoverIsVisible) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopChanged(event: EBShopChanged) = refresh()
}
