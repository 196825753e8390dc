/*
 * Hosts three pages in one container and keeps a cart badge and an updating spinner in step with
 * app-wide EventBus posts. initUI fills the badge from GlobalCart and shows page 0 directly. After
 * that, EBChangeFragment events swap pages, EBCartMessage and EBLoginLogoutUpdate reset the badge,
 * and EBCartIsUpdating toggles the progress bar. The activity is on the bus only between onStart
 * and onStop, so ordinary posts made while it is stopped are missed. The four sticky deep-link
 * events are still delivered when it registers again, and openDeepLink then removes them.
 */
package com.bravevo.ecom.activities.bmain

import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.fragments.CategoryFragment
import com.bravevo.ecom.activities.bmain.fragments.DiscoveryFragment
import com.bravevo.ecom.activities.bmain.fragments.MyAccountFragment
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.ui.widget.MBBadgeTextView
import com.bravevo.ecom.utils.eventbus.EBCartIsUpdating
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBChangeFragment
import com.bravevo.ecom.utils.eventbus.EBLoginLogoutUpdate
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkCategory
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkProduct
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkPromotion
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkWebLink
import com.bravevo.ecom.utils.eventbus.EBMDiscoverIsVisible
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The bottom-navigation home that goToMainActivity opens instead of MainActivity when
 * Constants.IS_BOTTOM_NAV_THEME is on (it is off for this flavor). It keeps what the rest of the app reaches:
 * the cart badge and the EventBus handlers of MyEventBusIndex; EBChangeFragment picks the page shown.
 */
class BottomMainActivity : BaseActivity() {

    /**
     * Nullable and public because CategoryFragment writes its badgeNumber through the activity; it
     * stays null until initUI finds the view.
     */
    var badge_cart: MBBadgeTextView? = null

    /**
     * These are factories, not instances, so each page switch builds a fresh fragment. Index 0 is
     * DiscoveryFragment, 1 is CategoryFragment and 2 is MyAccountFragment, and
     * EBChangeFragment.index must be one of these.
     */
    private val pages = listOf<() -> Fragment>({ DiscoveryFragment() }, { CategoryFragment() }, { MyAccountFragment() })

    override fun getLayoutID(): Int {
        return R.layout.activity_bottom_main
    }

    override fun initUI() {
        super.initUI()
        badge_cart = findViewById(R.id.badge_cart)
        // Seeded from GlobalCart because no cart events can arrive before onStart registers the
        // activity.
        badge_cart?.badgeNumber = GlobalCart.getInstance().cartProductsNumber
        // Called directly rather than posted, since the activity is not registered yet; because
        // the index is 0, this also posts EBMDiscoverIsVisible.
        onChangeFragment(EBChangeFragment(0))
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cartUpdatedEvent(event: EBCartMessage) {
        badge_cart?.badgeNumber = event.cartProductsNumber
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginStatusUpdated(event: EBLoginLogoutUpdate) {
        badge_cart?.badgeNumber = GlobalCart.getInstance().cartProductsNumber
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeFragment(event: EBChangeFragment) {
        // An index outside 0..2 makes pages[...] throw. The replaced fragment is discarded, so
        // going back to a page builds and loads it again.
        supportFragmentManager.beginTransaction().replace(R.id.fl_bottomMainContainer, pages[event.index]()).commit()
        // Registered DiscoveryFragment instances refresh when they receive this event.
        if (event.index == 0) EventBusUtils.safePost(EBMDiscoverIsVisible())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdating(event: EBCartIsUpdating) {
        findViewById<ProgressBar>(R.id.pb_cartUpdating).visibility = if (event.isUpdating) View.VISIBLE else View.GONE
    }

    // Deep links, as in MainActivity: each opens its screen through the magic-link routing, then is removed.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifDeepLinkCategory(event: EBNotifDeepLinkCategory) {
        openDeepLink(MAGIC_LINK_CATEGORY, event.categoryId, EBNotifDeepLinkCategory::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifDeepLinkProduct(event: EBNotifDeepLinkProduct) {
        openDeepLink(MAGIC_LINK_PRODUCT, event.productId, EBNotifDeepLinkProduct::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotificationDeepLinkPromotion(event: EBNotifDeepLinkPromotion) {
        openDeepLink(MAGIC_LINK_PROMOTION, event.promotionId, EBNotifDeepLinkPromotion::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotificationDeepLinkWebLink(event: EBNotifyDeepLinkWebLink) {
        openDeepLink(MAGIC_LINK_WEB, event.webLink, EBNotifyDeepLinkWebLink::class.java)
    }

    private fun openDeepLink(type: String, id: String, eventType: Class<*>) {
        // An empty id skips the navigation, but the sticky event is still removed. For example, an
        // EBNotifDeepLinkProduct with productId "" is dropped without effect instead of firing
        // again on the next onStart.
        if (id.isNotEmpty()) processMagicLinkClick(MagicLink(type = type, data = id))
        EventBusUtils.removeStickyEventsOfType(eventType)
    }
}
