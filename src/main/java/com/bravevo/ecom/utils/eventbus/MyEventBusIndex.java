/*
 * Holds a table, built once in the static initializer, that tells greenrobot EventBus which
 * methods of each app class receive which event types, on which thread, and whether sticky.
 * EventBus asks getSubscriberInfo for a class when an instance registers; a hit gives it the
 * methods named here, which it then resolves by name and parameter type. A miss returns null, and
 * EventBus then scans the class for annotated subscriber methods by reflection instead.
 */
package com.bravevo.ecom.utils.eventbus;

import com.bravevo.ecom.activities.CampaignFragment;
import com.bravevo.ecom.activities.MainActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.bmain.fragments.CategoryFragment;
import com.bravevo.ecom.activities.bmain.fragments.DiscoveryFragment;
import com.bravevo.ecom.activities.bmain.fragments.MyAccountFragment;
import com.bravevo.ecom.activities.bmain.fragments.SearchFragment;
import com.bravevo.ecom.activities.cart.CartFragment;
import com.bravevo.ecom.activities.cart.CartFragmentVM;
import com.bravevo.ecom.activities.category.CategoryActivity;
import com.bravevo.ecom.activities.category.CategoryTreeActivity;
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment;
import com.bravevo.ecom.activities.order.OrderDetailsActivity;
import com.bravevo.ecom.activities.product.ProductActivity;
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity;
import com.bravevo.ecom.activities.product.ProductDetailsFragment;
import com.bravevo.ecom.activities.promotion.PromotionProductsFragment;
import com.bravevo.ecom.activities.recipe.RecipeDetailsActivity;
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity;
import com.bravevo.ecom.activities.viewmodel.ProductVM;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; static, so one table serves every instance of this
     * index.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Each entry gives a method name and its event class, which EventBus looks up on the
        // subscriber class when it registers, so renaming a listed method or changing its
        // parameter type without editing this table makes registration fail. ThreadMode.MAIN runs
        // the method on the Android main thread, directly when posted from it and queued
        // otherwise.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The trailing 0, true give priority 0 and sticky delivery: on registering,
        // BottomMainActivity at once receives the last event of each deep-link type sent with
        // postSticky, if any, so a deep link posted before it registered is still handled. Its
        // other methods get only events posted while it is registered.
        putIndex(new SimpleSubscriberInfo(BottomMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("cartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginStatusUpdated", EBLoginLogoutUpdate.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifDeepLinkCategory", EBNotifDeepLinkCategory.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotifDeepLinkProduct", EBNotifDeepLinkProduct.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkPromotion", EBNotifDeepLinkPromotion.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkWebLink", EBNotifyDeepLinkWebLink.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onChangeFragment", EBChangeFragment.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdating", EBCartIsUpdating.class, ThreadMode.MAIN),
        }));

        // Reacts only to cart changes, on the main thread and not sticky.
        putIndex(new SimpleSubscriberInfo(RecipeDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // Receives the same sticky category, product and promotion deep-link events as
        // BottomMainActivity under other method names; if both are registered, both are delivered
        // the event.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotifyDeepLinkCategory", EBNotifDeepLinkCategory.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotifyDeepLinkProduct", EBNotifDeepLinkProduct.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNotificationDeepLinkPromotion", EBNotifDeepLinkPromotion.class, ThreadMode.MAIN, 0, true),
        }));

        // Listens for login, cart, favourites and shop changes plus its own visibility event, none
        // of them sticky.
        putIndex(new SimpleSubscriberInfo(DiscoveryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginStateChanged", EBLoginLogoutUpdate.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDiscoverFragmentIsSelected", EBMDiscoverIsVisible.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShopChanged", EBShopChanged.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProductActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PromotionProductsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyAccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChangeUsername", EBChangeUsername.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FavoriteProductListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchQuery", EBSearchQuery.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CartFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // Listed as onCartUpdatedEvent rather than onCartUpdated, because each entry must match
        // that class's own method name.
        putIndex(new SimpleSubscriberInfo(OrderDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CategoryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShopChanged", EBShopChanged.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProductDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // Also takes the sticky category deep link, through its own method name.
        putIndex(new SimpleSubscriberInfo(CategoryTreeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("notificationClickedWithCategory", EBNotifDeepLinkCategory.class, ThreadMode.MAIN, 0, true),
        }));

        // The only subscriber of EBCarrierChange in this table.
        putIndex(new SimpleSubscriberInfo(TimeSlotFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCarrierChange", EBCarrierChange.class, ThreadMode.MAIN),
        }));

        // View-model classes are indexed like screens, so they receive cart and favourites events
        // once they register.
        putIndex(new SimpleSubscriberInfo(CartFragmentVM.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProductVM.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFavsUpdated", EBFavChangedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdatedEvent", EBCartMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CategoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShopChanged", EBShopChanged.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

        // No thread mode or flags are given, so EventBus's defaults apply: POSTING mode, priority
        // 0, not sticky, meaning onCampaignFragmentVisible runs on whichever thread posts
        // EBMCampaignsIsVisible.
        putIndex(new SimpleSubscriberInfo(CampaignFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCampaignFragmentVisible", EBMCampaignsIsVisible.class),
        }));

        putIndex(new SimpleSubscriberInfo(ProductDetailsCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCartUpdated", EBCartMessage.class, ThreadMode.MAIN),
        }));

    }

    /**
     * The map keeps one info per class, so a later put for the same class would replace the
     * earlier one.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class match only: null for any class not listed, including unlisted subclasses of
        // listed ones.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
