/*
 * Sends app events to three sinks: Firebase Analytics through App.fbAnalytics(), the Facebook
 * logger through App.facebookAnalytics(), and Google Analytics enhanced-ecommerce hits. Each GA
 * hit is sent twice, once to the global tracker and once to the ecommerce tracker that App hands
 * back. Public methods build a parameter Bundle for each SDK and, for commerce events, a
 * ScreenViewBuilder that holds products or a promotion. Before each send, a tracker is given a
 * screen name and sometimes a currency code, and these values stay on the tracker for its later
 * hits. Methods wrapped in try/catch log any exception with Timber and return normally; the rest
 * let exceptions reach the caller.
 */
package com.bravevo.ecom.utils

import android.app.Activity
import android.os.Bundle

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.analytics.ecommerce.ProductAction
import com.google.android.gms.analytics.ecommerce.Promotion
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.bravevo.ecom.App
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.PaymentProviders
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.db.model.UserToWS
import com.bravevo.ecom.db.model.core.CBaseAd

import java.math.BigDecimal
import java.util.Currency

import kotlin.jvm.JvmStatic

import timber.log.Timber

object FBAnalytics {

    /**
     * Currency code put into every money parameter, passed to Currency.getInstance in
     * logFinishCheckout and set as the "&cu" field on trackers.
     */
    private const val CURRENCY = "TRY"
    @JvmStatic
    fun logNewUserRegistered(user: UserToWS) {
        //global tracker
        var t: Tracker? = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
        // The screen name persists on the tracker, so later hits from this tracker carry
        // "user_registered" until another method sets a new name.
        t!!.setScreenName("user_registered")
        t.send(
            HitBuilders.EventBuilder()
                .setCategory("user")
                .setAction("register")
                .setLabel("")
                .build()
        )

        //ecommerce tracker
        t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
        // The same register event is repeated on the ecommerce tracker, reusing the variable t.
        t!!.setScreenName("user_registered")
        t.send(
            HitBuilders.EventBuilder()
                .setCategory("user")
                .setAction("register")
                .setLabel("")
                .build()
        )
    }

    @JvmStatic
    fun logScreen(activity: Activity, screenName: String) {
        try {
            // Passing null as the class override lets Firebase use the activity's own class name;
            // any exception is only logged.
            App.fbAnalytics().setCurrentScreen(activity, screenName, null)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logAdSponsorViewMain(ad: CBaseAd) {
        // The Main variants fix the creative to one placement and use the promo_sponsor_* event
        // names.
        logAdSponsorView(ad, "start_shopping_icon")
    }

    @JvmStatic
    fun logAdSponsorClickMain(ad: CBaseAd) {
        logAdSponsorClick(ad, "start_shopping_icon")
    }

    @JvmStatic
    fun logAdSponsorView(ad: CBaseAd, creativeName: String) {
        // logAd's view/click check treats promo_sponsor_view as a view and promo_sponsor_click as
        // a click.
        logAd("promo_sponsor_view", ad, creativeName)
    }

    @JvmStatic
    fun logAdSponsorClick(ad: CBaseAd, creativeName: String) {
        logAd("promo_sponsor_click", ad, creativeName)
    }

    @JvmStatic
    fun logAdViewCategory(ad: CBaseAd) {
        // The category variants go through logAdView and logAdClick, so they send A_promo_view and
        // A_promo_click.
        logAdView(ad, "cat_top_masthead")
    }

    @JvmStatic
    fun logAdClickCategory(ad: CBaseAd) {
        logAdClick(ad, "cat_top_masthead")
    }

    @JvmStatic
    fun logAdView(ad: CBaseAd, creativeName: String) {
        logAd("A_promo_view", ad, creativeName)
    }

    @JvmStatic
    fun logAdClick(ad: CBaseAd, creativeName: String) {
        logAd("A_promo_click", ad, creativeName)
    }

    @JvmStatic
    fun logAdProductView(ad: CBaseAd) {
        // The product, cart, cart-end and checkout variants call logAd directly, each with its own
        // fixed placement string.
        logAd("A_promo_view", ad, "listcat_mid_banner")
    }

    @JvmStatic
    fun logAdProductClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "listcat_mid_banner")
    }

    @JvmStatic
    fun logAdCartView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "cart_mid_banner")
    }

    @JvmStatic
    fun logAdCartClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "cart_mid_banner")
    }

    @JvmStatic
    fun logAdCartEndView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "cart_end_banner")
    }

    @JvmStatic
    fun logAdCartEndClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "cart_end_banner")
    }

    @JvmStatic
    fun logAdCheckoutView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "checkout_banner")
    }

    @JvmStatic
    fun logAdCheckoutClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "checkout_banner")
    }

    /**
     * The same three promo parameters are built into two separate Bundles, one for Firebase and
     * one for Facebook. extraParams is merged last, so any of its keys override promo_id,
     * promo_name or promo_creative. Example: ad id 42, brand "X", title "Y", version 3 and
     * creative "cart_mid_banner" give "prom_42", "X_Y" and "cart_mid_banner_3".
     */
    @JvmStatic
    private fun logAd(eventName: String, ad: CBaseAd, creativeName: String, extraParams: Bundle = Bundle()) {
        //firebase
        logEventFB(eventName, Bundle().apply {
            putString("promo_id", "prom_" + ad.id)
            putString("promo_name", ad.brand + "_" + ad.title)
            putString("promo_creative", creativeName + "_" + ad.version)
            putAll(extraParams)
        })

        //facebook
        logFacebookEvent(eventName, Bundle().apply {
            putString("promo_id", "prom_" + ad.id)
            putString("promo_name", ad.brand + "_" + ad.title)
            putString("promo_creative", creativeName + "_" + ad.version)
            putAll(extraParams)
        })

        //Ecommerce
        val analyticsAction = if (eventName == "A_promo_view" || eventName == "promo_sponsor_view") {
            "view"
        } else {
            "click"
        }
        // The Promotion reuses the Firebase id, name and creative strings so all three sinks
        // agree. Only the exact names A_promo_view and promo_sponsor_view map to the action
        // "view"; every other event name maps to "click".
        val promotion = Promotion()
            .setId("prom_" + ad.id)
            .setName(ad.brand + "_" + ad.title)
            .setCreative(creativeName + "_" + ad.version)
        // One builder serves both trackers; build() is called once per send, so each tracker gets
        // its own hit map.
        val builder: HitBuilders.ScreenViewBuilder = HitBuilders.ScreenViewBuilder()
            .addPromotion(promotion)
            .setPromotionAction(analyticsAction)

        //global tracker
        var t = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
        // The event name doubles as the screen name and stays on the tracker afterwards.
        t!!.setScreenName(eventName)
        t.send(builder.build())

        //ecommerce tracker
        t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
        t!!.setScreenName(eventName)
        t.send(builder.build())
    }

    @JvmStatic
    @JvmOverloads
    fun logLoadEvent(screenName: String, bundle: Bundle = Bundle()) {
        // The "onload_" prefix is added to the screen name, and the same Bundle instance goes to
        // both SDKs. @JvmOverloads also gives Java a one-argument version.
        logEventFB("onload_" + screenName, bundle)
        logFacebookEvent("onload_" + screenName, bundle)
    }

    @JvmStatic
    @JvmOverloads
    fun logClickEvent(clickName: String, bundle: Bundle = Bundle()) {
        // Event names here are "click_" + clickName. logClick instead sends a fixed "click_event"
        // with a button parameter.
        logEventFB("click_" + clickName, bundle)
        logFacebookEvent("click_" + clickName, bundle)
    }

    @JvmStatic
    fun logBeginCheckout(globalCart: GlobalCart) {
        try {
            // transaction_id is null when userCart or its cart is null; the key is still stored
            // with a null value.
            logEventFB("begin_checkout", Bundle().apply {
                putDouble("value", globalCart.cartTotal.toDouble())
                putString("currency", CURRENCY)
                putString("transaction_id", globalCart.userCart?.cart?.id)
            })
            // Passing the cart total as the third argument makes logFacebookEvent pick the
            // logEvent overload that takes a value to sum.
            logFacebookEvent("fb_mobile_initiated_checkout", Bundle().apply {
                putString("fb_content_id", globalCart.userCart?.cart?.id)
                putInt("fb_num_items", globalCart.cartProductsNumber)
                putString("fb_currency", CURRENCY)
            }, globalCart.cartTotal.toDouble())


            //E-commerce
            val analyticsAction = ProductAction("checkout")
                .setCheckoutStep(1)
            // GA sees only checkout step 1 here. Later steps from logCheckoutStep go only to
            // Firebase and Facebook.
            val builder = HitBuilders.ScreenViewBuilder()
                .setProductAction(analyticsAction)
            // If cartProducts is null, the checkout hit is still sent but with no products.
            globalCart.cartProducts?.forEach { product ->
                builder.addProduct(convertProductToAnalyticsProduct(product))
            }


            //global tracker
            var t = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
            // Both trackers keep "A_checkout" as their screen name after this call.
            t!!.setScreenName("A_checkout")
            t.send(builder.build())

            //ecommerce tracker
            t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
            t!!.setScreenName("A_checkout")
            t.send(builder.build())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logFinishCheckout(globalCart: GlobalCart) {
        try {
            // The shipping value comes from serviceFee, and the coupon value is the coupon
            // discount sent as a number.
            logEventFB("ecommerce_purchase", Bundle().apply {
                putDouble("value", globalCart.cartTotal.toDouble())
                putString("currency", CURRENCY)
                putDouble("shipping", globalCart.serviceFee.toDouble())
                putString("transaction_id", globalCart.userCart?.cart?.id)
                putDouble("coupon", globalCart.couponDiscount.toDouble())
            })
            // The BigDecimal is built from cartTotal's text form, so a total printed as 12.1 stays
            // exactly 12.1. Building it from a binary double would carry a long tail of digits.
            App.facebookAnalytics().logPurchase(
                BigDecimal(globalCart.cartTotal.toString()),
                Currency.getInstance(CURRENCY)
            )


            //E-commerce
            val analyticsAction = ProductAction("purchase").setTransactionId(globalCart.userCart?.cart?.id).setTransactionShipping(globalCart.serviceFee.toDouble())
            // The purchase action carries the cart id as transaction id and the service fee as
            // shipping; products are attached below.
            val builder = HitBuilders.ScreenViewBuilder()
                .setProductAction(analyticsAction)
            globalCart.cartProducts?.forEach { product ->
                builder.addProduct(convertProductToAnalyticsProduct(product))
            }

            //global tracker
            var t = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
            t!!.setScreenName("A_transaction")
            // "&cu" is the hit currency field and stays on the tracker for later hits, as the
            // screen name does.
            t.set("&cu", CURRENCY)
            t.send(builder.build())

            //ecommerce tracker
            t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
            t!!.setScreenName("A_transaction")
            t.set("&cu", CURRENCY)
            t.send(builder.build())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logCheckoutStep(stepName: String, option: String, extraBundle: Bundle? = null) {
        try {
            // extraBundle is merged after the two fixed keys, so a checkout_option or
            // checkout_step key inside it wins.
            logEventFB("checkout_progress", Bundle().apply {
                putString("checkout_option", option)
                putString("checkout_step", stepName)
                if (extraBundle != null) {
                    putAll(extraBundle)
                }
            })
            // The Facebook copy is built separately with the same keys and merge order.
            logFacebookEvent("checkout_progress", Bundle().apply {
                putString("checkout_option", option)
                putString("checkout_step", stepName)
                if (extraBundle != null) {
                    putAll(extraBundle)
                }
            })
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logCheckoutStepAddress(option: String) {
        // Step numbers are passed as strings: "1" for address, "2" for delivery and "3" for
        // payment.
        logCheckoutStep("1", option)
    }

    @JvmStatic
    fun logCheckoutStepDelivery(carrier: String?, timeSlot: Timeslot?) {
        // The option becomes "start - end" from the time slot. A null slot or null fields are
        // rendered by the string template as "null - null".
        logCheckoutStep("2", "${timeSlot?.timeStart} - ${timeSlot?.timeEnd}", Bundle().apply {
            // A null carrier is stored under "carrier" as a null value.
            putString("carrier", carrier)
        })
    }

    @JvmStatic
    fun logCheckoutStepPayment(paymentProviders: PaymentProviders?) {
        // toString() on the nullable name gives the text "null" when the provider or its name is
        // null.
        logCheckoutStep("3", paymentProviders?.name.toString())
    }

    @JvmStatic
    fun logCategoryLoadEvent(category: Category?) {
        // A null category sends an empty bundle. Root categories are reported as "main". The check
        // isRoot == true means a null isRoot counts as not root.
        logLoadEvent("cat_list", Bundle().apply {
            if (category != null) {
                if (category.isRoot == true) {
                    putString("cat_name", "main")
                } else {
                    putString("cat_name", category.name)
                }
            }
        })
    }

    /**
     * A null bundle is replaced by an empty one. The exception is caught here so a Firebase
     * failure does not stop the Facebook call that callers make next.
     */
    private fun logEventFB(eventName: String, bundle: Bundle? = Bundle()) {
        try {
            App.fbAnalytics().logEvent(eventName, bundle ?: Bundle())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * A null valueToSum selects the two-argument logEvent; any non-null value, including 0.0, uses
     * the summing overload. The bundle is passed through as given.
     */
    private fun logFacebookEvent(eventName: String, bundle: Bundle? = Bundle(), valueToSum: Double? = null) {
        try {
            if (valueToSum == null) {
                App.facebookAnalytics().logEvent(eventName, bundle)
            } else {
                App.facebookAnalytics().logEvent(eventName, valueToSum, bundle)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logViewList(products: List<Product>?, currentCategory: Category?) {
        // A null list logs nothing, while an empty list still sends both events.
        if (products == null) {
            return
        }

        // Without a category the event is sent with an empty bundle. With one, the whole product
        // list is serialized by Gson as a raw List into a single string parameter.
        logEventFB("view_item_list", Bundle().apply {
            if (currentCategory != null) {
                putString("item_category", currentCategory.name)
                putString("item_list", Gson().toJson(products, List::class.java))
            }
        })
        logFacebookEvent("view_item_list", Bundle().apply {
            if (currentCategory != null) {
                putString("item_category", currentCategory.name)
                // The JSON is serialized a second time for the Facebook bundle.
                putString("item_list", Gson().toJson(products, List::class.java))
            }
        })
    }

    @JvmStatic
    fun logProductView(product: Product?, currentCategory: Category?) {
        if (product == null) {
            return
        }

        //Firebase
        logEventFB("view_item", Bundle().apply {
            // item_list is given the category name too, the same as item_category.
            if (currentCategory != null) {
                putString("item_category", currentCategory.name)
                putString("item_list", currentCategory.name)
            }
            putString("item_id", product.id)
            putString("currency", CURRENCY)
            putString("item_name", product.name)
            // value is the product's currentAmount, and price falls back to 0.0 when null.
            putDouble("value", product.currentAmount.toDouble())
            putDouble("price", product.price?.toDouble() ?: 0.0)
        })

        //Facebook
        logFacebookEvent("fb_mobile_content_view", Bundle().apply {
            // The content type falls back from the current category name to product.category, then
            // to an empty string. The trailing 0.0 routes to the summing overload with a zero sum.
            putString("fb_content_type", currentCategory?.name ?: product.category ?: "")
            putString("fb_content", product.name ?: "")
            putString("fb_content_id", product.id ?: "")
            putString("fb_currency", CURRENCY)
        }, 0.0)

        //Ecommerce
        val p = convertProductToAnalyticsProduct(product)
        // The detail action uses product.category as its list name, not currentCategory.
        val analyticsAction = ProductAction("detail").setProductActionList(product.category)
        val builder: HitBuilders.ScreenViewBuilder = HitBuilders.ScreenViewBuilder()
            .addProduct(p)
            .setProductAction(analyticsAction)


        //global tracker
        var t = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
        // Both trackers keep "A_product_view" as their screen name afterwards.
        t!!.setScreenName("A_product_view")
        t.send(builder.build())

        //ecommerce tracker
        t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
        t!!.setScreenName("A_product_view")
        t.send(builder.build())
    }

    @JvmStatic
    fun logProductImpression(product: Product) {
        // Each call sends one impression, listed under product.category.
        val p = convertProductToAnalyticsProduct(product)
        val builder: HitBuilders.ScreenViewBuilder = HitBuilders.ScreenViewBuilder()
            .addImpression(p, product.category)


        //global tracker
        var t = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
        // Both trackers keep "A_list_view" afterwards.
        t!!.setScreenName("A_list_view")
        t.send(builder.build())

        //ecommerce tracker
        t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
        t!!.setScreenName("A_list_view")
        t.send(builder.build())
    }

    /**
     * Maps the app's Product to the GA ecommerce Product. A null price becomes 0.0, and quantity
     * goes through toInt, so a fractional amount such as 2.7 becomes 2.
     */
    private fun convertProductToAnalyticsProduct(product: Product): com.google.android.gms.analytics.ecommerce.Product {
        val p = com.google.android.gms.analytics.ecommerce.Product()
        p.setId(product.id)
        p.setName(product.name)
        p.setCategory(product.category)
        p.setBrand(product.brand?.name)
        p.setPrice(product.price?.toDouble() ?: 0.0)
        p.setQuantity(product.quantity.toInt())
        return p
    }

    @JvmStatic
    fun logOnLoad(eventName: String) {
        try {
            // Sends a fixed "on_load" event with the name in "content", unlike logLoadEvent, which
            // puts the name into the event itself. The same Bundle goes to both SDKs.
            val bundle = Bundle()
            bundle.putString("content", eventName)
            App.fbAnalytics().logEvent("on_load", bundle)
            App.facebookAnalytics().logEvent("on_load", bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logAddToCart(product: Product, addedAmount: Float, categoryName: String?) {
        logAddRemoveOnCart(product, addedAmount, categoryName, true)
    }

    @JvmStatic
    fun logRemoveFromCart(product: Product, addedAmount: Float, categoryName: String?) {
        // The amount is negated, so removals report negative quantities.
        logAddRemoveOnCart(product, -addedAmount, categoryName, false)
    }

    private fun logAddRemoveOnCart(product: Product, addedAmount: Float, categoryName: String?, isAddToCart: Boolean) {
        try {
            // Quantity is stepAmount times addedAmount, and a null stepAmount gives 0. Example:
            // stepAmount 0.5 and addedAmount 3 give 1.5 for an add and -1.5 for a remove.
            val quantity = (product.stepAmount ?: 0f) * addedAmount

            logEventFB(if (isAddToCart) "add_to_cart" else "remove_from_cart", Bundle().apply {
                putString("item_name", product.name)
                putDouble("price", product.price?.toDouble() ?: 0.0)
                putString("item_id", product.id)
                putString("currency", CURRENCY)
                putDouble("value", product.currentAmount.toDouble())
                putDouble("quantity", quantity.toDouble())
                if (categoryName != null) {
                    putString("item_category", categoryName)
                    putString("item_list", categoryName)
                }
            })
            // Adds use Facebook's fb_mobile_add_to_cart name, while removes reuse the plain
            // remove_from_cart name. The value to sum is the unit price, not price times quantity.
            logFacebookEvent(if (isAddToCart) "fb_mobile_add_to_cart" else "remove_from_cart", Bundle().apply {
                putString("fb_content", product.name ?: "")
                putString("fb_content_id", product.id ?: "")
                putString("fb_content_type", product.category ?: "")
                // toInt drops the fraction, so a quantity of 1.5 is sent as 1 and -1.5 as -1.
                putInt("fb_num_items", quantity.toInt())
                putString("fb_currency", CURRENCY)
            }, product.price?.toDouble() ?: 0.0)


            //Ecommerce
            val screenName = if (isAddToCart) "A_add_to_cart" else "A_remove_from_cart"
            val p = convertProductToAnalyticsProduct(product)
            // The GA action is "add" or "remove"; quantity on the GA product comes from
            // product.quantity, not from the computed value.
            val analyticsAction = ProductAction(if (isAddToCart) "add" else "remove")
            val builder = HitBuilders.ScreenViewBuilder()
                .addProduct(p)
                .setProductAction(analyticsAction)

            //global tracker
            var t = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
            t!!.setScreenName(screenName)
            // The currency field is set on each tracker before sending, as in the purchase path.
            t.set("&cu", CURRENCY)
            t.send(builder.build())

            //ecommerce tracker
            t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
            t!!.setScreenName(screenName)
            t.set("&cu", CURRENCY)
            t.send(builder.build())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logAddToFavorite(product: Product) {
        // Both favorite wrappers delegate to logAddRemoveOnFavorite, which is also public.
        logAddRemoveOnFavorite(product, true)
    }

    @JvmStatic
    fun logRemoveFromFavorite(product: Product) {
        logAddRemoveOnFavorite(product, false)
    }

    @JvmStatic
    fun logAddRemoveOnFavorite(product: Product, isAdded: Boolean) {
        try {
            val bundle = Bundle()
            bundle.putString("product_name", product.name)
            bundle.putString("product_id", product.id)
            // The same Bundle instance goes to Firebase and Facebook under the same event name.
            App.fbAnalytics().logEvent(if (isAdded) "add_to_favorite" else "remove_from_favorite", bundle)
            App.facebookAnalytics().logEvent(if (isAdded) "add_to_favorite" else "remove_from_favorite", bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logClick(clickName: String, value: String? = null, screenName: String? = null) {
        try {
            val bundle = Bundle()
            bundle.putString("button", clickName)
            if (value != null) {
                bundle.putString("value", value)
            }
            if (screenName != null) {
                bundle.putString("screenName", screenName)
            }
            // The event name stays "click_event"; the clicked item is told apart only by the
            // button parameter.
            App.fbAnalytics().logEvent("click_event", bundle)
            App.facebookAnalytics().logEvent("click_event", bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logProductClickSelection(product: Product) {
        val p = convertProductToAnalyticsProduct(product)
        // The click action lists product.category. No try/catch, so exceptions reach the caller.
        val analyticsAction = ProductAction("click").setProductActionList(product.category)
        val builder: HitBuilders.ScreenViewBuilder = HitBuilders.ScreenViewBuilder()
            .addProduct(p)
            .setProductAction(analyticsAction)

        //global tracker
        var t = App.getInstance().getDefaultTracker(App.TrackerName.GLOBAL_TRACKER)
        // Both trackers keep "A_product_click" afterwards.
        t!!.setScreenName("A_product_click")
        t.send(builder.build())

        //ecommerce tracker
        t = App.getInstance().getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER)
        t!!.setScreenName("A_product_click")
        t.send(builder.build())
    }

    @JvmStatic
    fun logViewProduct(product: Product) {
        try {
            val bundle = Bundle()
            bundle.putString("product_name", product.name)
            // The !! on price and id throws when either is null. The catch below logs it, and no
            // view_product event is sent.
            bundle.putString("product_price", "" + MathUtils.roundTo2Digits(product.price!!).toString())
            bundle.putString("product_id", product.id!!.toString())
            App.fbAnalytics().logEvent("view_product", bundle)
            App.facebookAnalytics().logEvent("view_product", bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
    /**
     * recordException reports the exception to Crashlytics as non-fatal. No try/catch here, so
     * errors from Crashlytics reach the caller.
     */
    @JvmStatic
    fun logNonFatalError(exception: Exception) {
        // Firebase Crashlytics
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
