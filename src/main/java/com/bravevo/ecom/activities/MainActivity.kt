/*
 * The app's home screen. When its data is set up it refreshes the logged-in user's name from the
 * web service, registers the device for push notifications and loads welcome-page ads. When its UI
 * is set up it applies per-flavor window flags, fonts and labels, then builds exactly one bottom
 * menu chosen by the first matching App flavor flag. Most menus feed ImagedButtonItem lists into
 * adapters on the shared rv_bottomMenu. Some hide that list behind a handle view and swap the two
 * with paired animations, and one animates a fixed set of views kept in sekercilerBottomMenu. Menu
 * and header clicks lead to other screens, some only after a login check. Sticky EventBus
 * deep-link events are received between onStart and onStop and removed once they are handled.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.percentlayout.widget.PercentRelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.BuildConfig
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.common.BarcodeActivity
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.activities.order.OrderSummaryActivity
import com.bravevo.ecom.activities.order.UserOrderActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.promotion.PromotionActivity
import com.bravevo.ecom.activities.promotion.PromotionDetailsActivity
import com.bravevo.ecom.activities.recipe.RecipeActivity
import com.bravevo.ecom.activities.userinfo.LoginActivity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import com.bravevo.ecom.adapters.BottomMenu3InRowAdapter
import com.bravevo.ecom.adapters.BottomMenu4In2RowAdapter
import com.bravevo.ecom.adapters.BottomMenu4InRowAdapter
import com.bravevo.ecom.animation.AnimationHelper
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation
import com.bravevo.ecom.animation.listener.SimpleAnimationListener
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.ImagedButtonItem
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.core.AdsEnum
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.requests.RegisterUserDevice
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.widget.MBSpringTextView
import com.bravevo.ecom.ui.widget.BravevoProgressBar
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkCategory
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkProduct
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkPromotion
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.MBRecyclerView
import com.onesignal.OneSignal

import io.github.inflationx.calligraphy3.TypefaceUtils

import jonathanfinerty.once.Once

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Several members used here are not declared in this class and come from the supertype or
 * elsewhere: mBravevoWS, addDisposable, postDelayed, context, activity, compatActivity,
 * isUserLoggedIn and the HUD and dialog helpers.
 */
class MainActivity : BaseActivity() {

    /**
     * Lets onResume skip its title-hiding step on the first resume after creation. onResume sets
     * it to false and nothing sets it back, so every later resume, such as a return from another
     * screen, runs that step.
     */
    private var isFirstTime = true
    /**
     * Holds one of atBeginning, atMiddle or atEnd. It changes only through the scroll listener
     * installed by initBottomMenuYUNUS. For every other menu it stays atBeginning, so
     * onMoreClicked always takes the "advance one item" branch.
     */
    private var bottomMenuScrollStatus = atBeginning
    /**
     * The user from the last getUser call that reached updateUserName. It is null on a fresh
     * instance, and updateUserName can set it back to null when it is handed null data. onResume
     * uses it to reapply the full name without a network call.
     */
    private var mCurrentUserInfo: User? = null
    /**
     * Assigned only in initBottomMenuSekerciler. openBottomSnowyMenu and closeBottomSnowyMenu
     * dereference it with !!, so that init must have run before either of them reaches its loop.
     */
    private var sekercilerBottomMenu: MutableList<View>? = null

    override fun initData() {
        super.initData()

        // Called before the login check on every initData. Any return value is not used here.
        LoginHelper.token()

        // Runs whether or not a user is logged in, before the user refresh is started.
        registerForPushNotification()

        if (LoginHelper.isUserLoggedIn()) {
            // Once.beenDone with THIS_APP_SESSION is true only after markDone("update_user") in
            // the current app process. The null check still forces a fetch on a fresh instance.
            // Example: a second MainActivity created later in the same session finds the tag done,
            // but its mCurrentUserInfo is null, so it fetches again.
            if (!Once.beenDone(Once.THIS_APP_SESSION, "update_user") || mCurrentUserInfo == null) {
                // The spinner takes the name's place while the request runs. INVISIBLE, unlike
                // GONE, keeps the name's layout space reserved.
                findViewById<BravevoProgressBar>(R.id.mpb_userLoginLoading).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_userFullName).visibility = View.INVISIBLE

                val emailAddress = EasySharedPref.getUserName()
                val encriptedPass = EasySharedPref.getPassword()
                // The success callback branches on the server's isSuccess flag. A success goes to
                // updateUserName, and a rejection ends the local session. Both branches, and the
                // error callback, restore the name and hide the spinner.
                addDisposable(RxUtils.androidDefaults(mBravevoWS.getUser())
                        .subscribe({ resultUser: RestResult<User> ->
                            if (resultUser.isSuccess) {
                                // The data may be null even on success. updateUserName then clears
                                // the cached user and leaves the label text unchanged.
                                updateUserName(resultUser.data)
                            } else {
                                // A rejected result logs out through LoginHelper. The label is
                                // then made visible again with whatever text it already had,
                                // because updateUserName is not called on this branch.
                                LoginHelper.logout()
                            }

                            // These visibility resets repeat what updateUserName already did on
                            // the success branch. They are still needed for the logout branch,
                            // which does not call it.
                            findViewById<BravevoProgressBar>(R.id.mpb_userLoginLoading).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_userFullName).visibility = View.VISIBLE
                        }, { e ->
                            findViewById<BravevoProgressBar>(R.id.mpb_userLoginLoading).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_userFullName).visibility = View.VISIBLE

                            // A network or parsing error keeps the session: only a rejected result
                            // logs the user out.
                            Timber.e(e)
                        }))

                // Marked as soon as the request is started, not when it succeeds. A failed fetch
                // is therefore not retried by later initData calls in this session, unless
                // mCurrentUserInfo is null on that instance.
                Once.markDone("update_user")
            }

            // Only a logged-in user reaches this check. It runs right after the fetch is started
            // and does not wait for its result. The extra defaults to false when absent.
            if (intent.getBooleanExtra("ASK_CONFIRMATION", false)) {
                checkUserConfirmationState(true)
            }
        }

        // Ads load for anonymous and logged-in users alike. The request runs in parallel with the
        // user fetch.
        loadAds()
    }

    /**
     * Sends the push-service player id to the backend so the server can target this device.
     * Success is ignored. retry(2) resubscribes after each error up to twice, so there are at most
     * three attempts before the last error goes to Timber.
     */
    private fun registerForPushNotification() {
        // Catches anything thrown synchronously while reading the subscription state or building
        // the request, and prints it. Errors from the request itself arrive in the subscribe error
        // callback instead.
        try {
            val status =  OneSignal.getPermissionSubscriptionState()
            val playerID = status.subscriptionStatus.userId
            // The id is null until the push SDK has registered the device. Registration is then
            // skipped for this run and attempted again on the next initData.
            if (playerID == null)
                return

            // RegisterUserDevice pairs the device's player id with the build's ONESIGNAL_KEY
            // value.
            addDisposable(RxUtils.androidDefaults(mBravevoWS.RegisterDevice(RegisterUserDevice(
                    playerID,
                    BuildConfig.ONESIGNAL_KEY)))
                    .retry(2)
                    .subscribe({ }, { error -> Timber.e(error) }))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Back does not leave the app directly. A confirmation dialog appears, and only its positive
     * button passes the press on to the default handling, which finishes the activity.
     */
    override fun onBackPressed() {
        MaterialDialog(context).show {
            title(R.string.dialog_sure_wanna_leave_app_title)
            positiveButton(R.string.yes) {
                // A plain super inside this dialog lambda would not resolve to the activity's
                // superclass, so the labeled super@MainActivity is required to reach the default
                // back behavior.
                super@MainActivity.onBackPressed()
            }
            // The negative button has no callback, so pressing it only closes the dialog and the
            // screen stays.
            negativeButton(R.string.no)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun onResume() {
        super.onResume()

        // Reapplies the cached name on every resume without touching the network. Before a fetch
        // has succeeded the field is null and the label is left alone.
        if (mCurrentUserInfo != null) {
            findViewById<TextView>(R.id.tv_userFullName).text = mCurrentUserInfo!!.fullName
        }

        // The nullable lookup makes tv_shopName optional: layouts without it skip this block. When
        // it exists, its text is reread from EasySharedPref on each resume, and tapping it opens
        // LandingActivityNew with true.
        if (findViewById<TextView?>(R.id.tv_shopName) != null) {
            findViewById<TextView>(R.id.tv_shopName).text = EasySharedPref.getShopName()
            findViewById<TextView>(R.id.tv_shopName).setOnClickListener {
                LandingActivityNew.start(context, true)
            }
        }

        // Example: after creation, resume #1 clears the flag and returns. The user taps the
        // campaigns card, which makes its title visible for one flavor, then comes back. Resume #2
        // reaches the block below and hides that title after 800 ms.
        if (isFirstTime) {
            isFirstTime = false
            return
        }

        // For this flavor the click handlers make a title visible just before leaving. Each title
        // that is still visible is hidden 800 ms after the return.
        if (App.IsSekercilerFlavor) {
            if (findViewById<TextView>(R.id.tv_onlineShoppingTitle).visibility == View.VISIBLE)
                postDelayed({ findViewById<TextView>(R.id.tv_onlineShoppingTitle).visibility = View.GONE }, 800)

            if (findViewById<TextView>(R.id.tv_compaignTitle).visibility == View.VISIBLE)
                postDelayed({ findViewById<TextView>(R.id.tv_compaignTitle).visibility = View.GONE }, 800)
        }
    }

    override fun onStart() {
        super.onStart()

        // Events are received from onStart until onStop. Sticky events posted in between are
        // replayed on the next registration.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()

        // Pairs with safeRegister in onStart. While the activity is stopped, only sticky deep-link
        // events survive for the next registration.
        EventBusUtils.safeUnregister(this)
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    /**
     * Stores the user even when null, which clears the cache. Only non-null data updates the label
     * text and sets its size to 15 (setTextSize's default unit is sp). It always reveals the label
     * and hides both the inline spinner and the HUD, so it also ends the HUD that onActivityResult
     * shows.
     */
    private fun updateUserName(userInfo: User?) {
        mCurrentUserInfo = userInfo
        if (userInfo != null) {
            findViewById<TextView>(R.id.tv_userFullName).text = mCurrentUserInfo!!.fullName
            findViewById<TextView>(R.id.tv_userFullName).textSize = 15f
        }

        findViewById<TextView>(R.id.tv_userFullName).visibility = View.VISIBLE
        findViewById<BravevoProgressBar>(R.id.mpb_userLoginLoading).visibility = View.GONE
        hideLoadingHUD()
    }

    override fun initUI() {
        super.initUI()
        // Logged once per initUI, whichever flavor is active.
        FBAnalytics.logLoadEvent("shop_start")

        if (App.IsTahtakaleFlavor || App.IsSnowyFlavor
                || App.IsSariyerFlavor || App.IsSekercilerFlavor
                || App.IsBravoFlavor || App.IsJetGrossFlavor
                || App.IsBegendikFlavor || App.IsEgesokFlavor
                || App.IsIkiAgrossFlavor || App.IsAykilicFlavor
                || App.IsBalmarFlavor || App.IsOliFlavor
                || App.IsRammarFlavor || App.IsEkobaymarFlavor
                || App.IsDuzgunFlavor || App.IsCanpolatlarFlavor
                || App.IsOzpasFlavor)
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's decor, for example
            // under the system bars. Only the flavors listed in this condition get it.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // The cast requires toolbar_main to be a Toolbar in every flavor's activity_main layout.
        setSupportActionBar(findViewById(R.id.toolbar_main) as Toolbar)

        // The info button stays in the layout but is removed from view unless the flavor's
        // show_onboarding_page boolean resource is true. Its click is bound to onInfoClicked by
        // annotation.
        if (!getBoolById(R.bool.show_onboarding_page))
            findViewById<ImageButton>(R.id.ib_info).visibility = View.GONE

        // The font is loaded from the app's assets and applied to both section titles for these
        // three flavors. The font for the Canpolatlar flavor is applied in the next block.
        if (App.IsBegendikFlavor || App.IsOzmarFlavor || App.IsOzbesinFlavor) {
            val signPainterTypeface = TypefaceUtils.load(getAssets(), "fonts/sign_painter.ttf")
            findViewById<TextView>(R.id.tv_compaignTitle).typeface = signPainterTypeface
            findViewById<TextView>(R.id.tv_onlineShoppingTitle).typeface = signPainterTypeface
        }

        if (App.IsCanpolatlarFlavor) {
            val appTypeface = TypefaceUtils.load(getAssets(), "fonts/app_font.ttf")
            findViewById<TextView>(R.id.tv_compaignTitle).typeface = appTypeface
            findViewById<TextView>(R.id.tv_onlineShoppingTitle).typeface = appTypeface
        }

        // A compile-time switch. When it is false, both formatted city labels are removed from the
        // layout for every flavor.
        if (!Constants.SHOW_CITY_LABELS_ON_MAIN_PAGE) {
            findViewById<TextView>(R.id.tv_campaignFormatted).visibility = View.GONE
            findViewById<TextView>(R.id.tv_onlineShopeFormatted).visibility = View.GONE
        }

        // Both extras must be present. The order summary then opens on top of this screen, which
        // stays underneath in the back stack.
        if (intent.hasExtra("PConf")) {
            if (intent.hasExtra("orderId")) {
                OrderSummaryActivity.start(context, intent.getStringExtra("orderId")!!)
            }
        }

        // Runs after the window, toolbar and title setup above. Each branch inside assumes the
        // current flavor's layout contains the views it looks up.
        initBottomMenu()

        // A value of 0 or below skips the check. Only a value greater than 1002 shows the blocking
        // dialog. Example: 1003 shows it and 1002 does not.
        if (Constants.MIN_APP_VERSION > 0) {
            val versionCodeId = Constants.MIN_APP_VERSION

            if (versionCodeId > 1002) {
                //show "You need update"
                showNeedToForceUpdate()
            }
        }
    }

    /**
     * The dialog cannot be dismissed. noAutoDismiss keeps it open after its button is pressed, and
     * cancelable(false) and cancelOnTouchOutside(false) block back and outside taps. Update only
     * calls goToStorePage, so the dialog is still showing if the user returns.
     */
    private fun showNeedToForceUpdate() {
        MaterialDialog(this).show {
            noAutoDismiss()
            cancelOnTouchOutside(false)
            cancelable(false)
            title(R.string.dialog_force_update_title)
            message(R.string.dialog_force_update_message)
            positiveButton(R.string.update) {
                goToStorePage()
            }
        }
    }

    /**
     * Requests welcome-page ads for the mobile platform. The result's data goes to
     * processAdsModel, which handles null. A failed call is only logged, and no ad icon is shown.
     */
    private fun loadAds() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.Ads(AdsEnum.Platform.Mobile, AdsEnum.Page.Welcome, ""))
                .subscribe({ adsModelRestResult: RestResult<AdsModel> -> processAdsModel(adsModelRestResult.data) }, { error -> Timber.e(error) }))
    }

    /**
     * Null is rejected before super is called, so the base implementation only ever receives a
     * model. Only the first entry of a non-empty icons list is shown and logged. With a null or
     * empty list, iv_adsIcon keeps the visibility the layout gives it.
     */
    override fun processAdsModel(adsModel: AdsModel?) {
        if (adsModel == null)
            return

        super.processAdsModel(adsModel)

        val iconList = adsModel.icons
        if (iconList != null && iconList.isNotEmpty()) {

            findViewById<ImageView>(R.id.iv_adsIcon).visibility = View.VISIBLE
            val iconModel = iconList[0]

            ImageLoader.loadImage(context, findViewById<ImageView>(R.id.iv_adsIcon), iconModel.imageUrl)
            FBAnalytics.logAdSponsorViewMain(iconModel)
        }
    }

    private fun initBottomMenu() {
        // Every recycler-based menu scrolls horizontally, left to right. onMoreClicked later casts
        // this layout manager to LinearLayoutManager.
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).setLayoutManager(ALinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).setHasFixedSize(true)
        // The cache of 20 offscreen views is larger than the biggest list built here (eight
        // items), so scrolling back to an item reuses its bound view instead of binding it again.
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).setItemViewCacheSize(20)

        // Only the first matching flag's branch runs. A build matching none of them leaves
        // rv_bottomMenu without an adapter, so it stays empty.
        if (App.IsYunusFlavor) {
            initBottomMenuYUNUS()
        } else if (App.IsSeraFlavor) {
            initBottomMenuSERA()
        } else if (App.IsCanAvmFlavor || App.IsShowFlavor || App.IsCelikkayalarFlavor) {
            initBottomMenuCanAVM()
        } else if (App.IsBasgimpaFlavor) {
            initBottomMenuBasgimpa()
        } else if (App.IsBeeGrossFlavor || App.IsAmarktFlavor || App.IsGozdeFlavor || App.IsDevGrossFlavor) {
            initBottomMenuBeeGross()
        } else if (App.IsSnowyFlavor) {
            initBottomMenuSnowy()
        } else if (App.IsTahtakaleFlavor) {
            initBottomMenuTahtakale()
        } else if (App.IsSariyerFlavor) {
            initBottomMenuSariyer()
        } else if (App.IsBegendikFlavor) {
            initBottomMenuBegendik()
        } else if (App.IsOzmarFlavor) {
            initBottomMenuOzmar()
        } else if (App.IsOzbesinFlavor) {
            initBottomMenuOzbesin()
        } else if (App.IsIkiAgrossFlavor) {
            initBottomMenuIkiAgross()
        } else if (App.IsAykilicFlavor) {
            initBottomMenuAykilic()
        } else if (App.IsEgesokFlavor) {
            initBottomMenuEgesok()
        } else if (App.IsBalmarFlavor) {
            initBottomMenuBalmar()
        } else if (App.IsSekercilerFlavor) {
            initBottomMenuSekerciler()
        } else if (App.IsBravoFlavor) {
            initBottomMenuBravo()
        } else if (App.IsJetGrossFlavor) {
            initBottomMenuJetGross()
        } else if (App.IsRammarFlavor) {
            initBottomMenuRammar()
        } else if (App.IsEkobaymarFlavor) {
            initBottomMenuEkobaymar()
        } else if (App.IsOliFlavor) {
            initBottomMenuOli()
        } else if (App.IsDuzgunFlavor) {
            initBottomMenuDuzgun()
        } else if (App.IsCanpolatlarFlavor) {
            initBottomMenuCanpolatlar()
        } else if (App.IsOzpasFlavor) {
            initBottomMenuOzpas()
        } else if (App.IsGunFlavor) {
            initBottomMenuGun()
        } else if (App.IsCergibozanlarFlavor) {
            initBottomMenuCergibozanlar()
        }
    }

    /**
     * This flavor does not use the recycler. It wires four fixed views from its layout straight to
     * the handlers, and the recycler set up above stays without an adapter.
     */
    private fun initBottomMenuJetGross() {
        findViewById<View>(R.id.v_mainBarcode).setOnClickListener { this.onBarcodeClicked(it) }
        findViewById<View>(R.id.v_mainContactUs).setOnClickListener { this.onContactUsClicked(it) }
        findViewById<View>(R.id.v_mainHelp).setOnClickListener { this.onHelpClicked(it) }
        findViewById<View>(R.id.v_mainMyAccount).setOnClickListener { this.onMyAccountClicked(it) }
    }


    /******************************************************/
    private fun initBottomMenuBravo() {
        // Each item first closes the menu through toggleBottomBravoMenu. Its navigation runs
        // inside doIt, so the new screen opens only after the close animation has ended and the
        // list is GONE.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { v ->
                    toggleBottomBravoMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onMyAccountClicked(v)
                        }
                    })
                }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { v ->
                    toggleBottomBravoMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onBarcodeClicked(v)
                        }
                    })
                }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { v ->
                    toggleBottomBravoMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onHelpClicked(v)
                        }
                    })
                }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { v ->
                    toggleBottomBravoMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onContactUsClicked(v)
                        }
                    })
                })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        // PagerSnapHelper makes a fling settle on a single item instead of coasting freely.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter

        // The list starts hidden and iv_more acts as its handle. isBottomBravoMenuOpened derives
        // the open state from iv_more, so this starting state reads as closed.
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_more).setOnClickListener { toggleBottomBravoMenu(null) }
    }

    /**
     * There is no separate flag: the menu counts as open whenever iv_more is GONE or INVISIBLE.
     * The visibility changes in toggleBottomBravoMenu keep this consistent.
     */
    private fun isBottomBravoMenuOpened() = findViewById<View>(R.id.iv_more).visibility != View.VISIBLE

    /**
     * Swaps the list and the iv_more handle. The view that appears is made VISIBLE at once and
     * pulled in, while the view that leaves is pushed out and set GONE only when its animation
     * ends, after which the optional callback runs. Example: closed (handle visible) → list shown
     * and handle pushed out → handle GONE → open.
     */
    internal fun toggleBottomBravoMenu(doOnEndOfWholeAnimation: IDoOnEndOfWholeAnimation?) {
        val rightSide = AnimationUtils.loadAnimation(context, R.anim.push_out_right)
        val rightCenter = AnimationUtils.loadAnimation(context, R.anim.pull_in_right)

        // Clears any animation left from a quick earlier tap, so the animations assigned below
        // replace it instead of overlapping it.
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).clearAnimation()
        findViewById<ImageView>(R.id.iv_more).clearAnimation()

        if (isBottomBravoMenuOpened()) {
            findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
            // Assigning .animation starts it at the view's next draw, which is why the VISIBLE
            // change just above comes first. The listener is attached only to the leaving view's
            // animation, so that animation alone marks the end of the toggle.
            findViewById<ImageView>(R.id.iv_more).animation = rightCenter
            findViewById<MBRecyclerView>(R.id.rv_bottomMenu).animation = rightSide
            rightSide.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    findViewById<MBRecyclerView>(R.id.rv_bottomMenu).visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        } else {
            findViewById<MBRecyclerView>(R.id.rv_bottomMenu).visibility = View.VISIBLE
            findViewById<MBRecyclerView>(R.id.rv_bottomMenu).animation = rightCenter
            findViewById<ImageView>(R.id.iv_more).animation = rightSide
            rightSide.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        }
    }
    /******************************************************/

    /******************************************************/
    private fun initBottomMenuBasgimpa() {
        // The 0 passed as the label id gives these items no text resource, only icons. The menu
        // has no handle and stays visible in the two-row adapter.
        val imagedButtonList = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, 0, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, 0, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, 0, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, 0, View.OnClickListener { this.onContactUsClicked(it) }))
        val imagedButtonAdapter = BottomMenu4In2RowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }
    /******************************************************/

    /******************************************************/
    private fun isBottomSnowyMenuOpened() = findViewById<View>(R.id.v_bottomEllipse).visibility == View.VISIBLE

    /**
     * The open state is the visibility of v_bottomEllipse. The ellipse is shown and faded in, then
     * each stored view is animated in. A call while already open returns at once.
     */
    private fun openBottomSnowyMenu() {
        if (isBottomSnowyMenuOpened()) return

        findViewById<View>(R.id.v_bottomEllipse).visibility = View.VISIBLE
        AnimationHelper.animateWithFade(findViewById<View>(R.id.v_bottomEllipse), true, 100, null)
        for (i in 0 until sekercilerBottomMenu!!.size) {
            val view = sekercilerBottomMenu!![i]
            AnimationHelper.translateWithFadeViewToXY(view, true, null)
        }
    }

    /**
     * The ellipse is set GONE only in the fade-out's end callback, so the menu still counts as
     * open until that fade finishes. A second close in that window passes the guard and starts the
     * animations again.
     */
    private fun closeBottomSnowyMenu() {
        if (!isBottomSnowyMenuOpened()) return

        findViewById<View>(R.id.v_bottomEllipse).visibility = View.VISIBLE

        AnimationHelper.animateWithFade(findViewById<View>(R.id.v_bottomEllipse), false, 100, object : IDoOnEndOfWholeAnimation {
            override fun doIt() {
                findViewById<View>(R.id.v_bottomEllipse).visibility = View.GONE
            }
        })
        for (i in 0 until sekercilerBottomMenu!!.size) {
            val view = sekercilerBottomMenu!![i]
            AnimationHelper.translateWithFadeViewToXY(view, false, null)
        }
    }

    /**
     * Called from the v_circleMenu tap. It picks the direction from the current ellipse
     * visibility.
     */
    private fun toggleBottomSnowyMenu() {
        if (isBottomSnowyMenuOpened()) {
            closeBottomSnowyMenu()
        } else {
            openBottomSnowyMenu()
        }
    }

    /**
     * Shows both section titles, then hides them together after 1000 ms. initBottomMenuSekerciler
     * calls it once its delayed layout step has run.
     */
    private fun showTitlesTemporarly() {
        findViewById<TextView>(R.id.tv_onlineShoppingTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_compaignTitle).visibility = View.VISIBLE

        postDelayed({
            findViewById<TextView>(R.id.tv_onlineShoppingTitle).visibility = View.GONE
            findViewById<TextView>(R.id.tv_compaignTitle).visibility = View.GONE
        }, 1000)
    }

    /**
     * Four fixed layout views act as a popup around v_circleMenu. Each starts its screen first and
     * then closes the popup, so navigation does not wait for the close animation as it does in the
     * toggle-based menus.
     */
    private fun initBottomMenuSekerciler() {
        val imagedButtonMyAccount = findViewById<View>(R.id.v_mainMyAccount)
        imagedButtonMyAccount.setOnClickListener { v ->
            onMyAccountClicked(v)
            closeBottomSnowyMenu()
        }

        val imagedButtonBarcode = findViewById<View>(R.id.v_mainBarcode)
        imagedButtonBarcode.setOnClickListener { v ->
            onBarcodeClicked(v)
            closeBottomSnowyMenu()
        }

        val imagedButtonHelp = findViewById<View>(R.id.v_mainHelp)
        imagedButtonHelp.setOnClickListener { v ->
            onHelpClicked(v)
            closeBottomSnowyMenu()
        }

        val imagedButtonContact = findViewById<View>(R.id.v_mainContactUs)
        imagedButtonContact.setOnClickListener { v ->
            onContactUsClicked(v)
            closeBottomSnowyMenu()
        }

        // The popup set that the open and close methods animate, in this order: contact, account,
        // barcode, help. The delayed block below also hides these views.
        sekercilerBottomMenu = ArrayList()
        sekercilerBottomMenu?.add(imagedButtonContact)
        sekercilerBottomMenu?.add(imagedButtonMyAccount)
        sekercilerBottomMenu?.add(imagedButtonBarcode)
        sekercilerBottomMenu?.add(imagedButtonHelp)

        // A recycler menu is built as well. Its callbacks pass null, which is harmless because
        // these four handlers never read their View argument.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(null) })))

        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter

        // The first child of v_compaigns must be a CardView, or this cast throws. Only the
        // reference is taken now; its size is read later in the delayed block.
        val campaignCard = findViewById<PercentRelativeLayout>(R.id.v_compaigns).getChildAt(0) as CardView

        // The 300 ms delay gives the views time to be laid out, so campaignCard.width and height
        // hold real measured sizes instead of 0.
        postDelayed({
            //We are trying to resize views to be equal to compaign layout
            //-----------------------------------------------------------------------
            val circleShape = findViewById<RelativeLayout>(R.id.v_circleMenu).getChildAt(0)
                    as CardView
            // The circle's card sits inside a RelativeLayout, so its params must be
            // RelativeLayout.LayoutParams. Assigning them back to layoutParams asks for a new
            // layout with the campaign card's size.
            val layoutParams = (circleShape.layoutParams as RelativeLayout.LayoutParams)
            layoutParams.width = campaignCard.width
            layoutParams.height = campaignCard.height
            circleShape.layoutParams = layoutParams
            //-----------------------------------------------------------------------

            showTitlesTemporarly()

            // Every popup view is hidden here, so the popup starts closed.
            for (view in sekercilerBottomMenu!!) {
                val pos_x = IntArray(2)
                view.getLocationOnScreen(pos_x)
                view.visibility = View.GONE
            }
        }, 300)

        // The circle toggles the popup each time it is tapped, and the tap is logged at info
        // level.
        findViewById<View>(R.id.v_circleMenu).setOnClickListener {
            toggleBottomSnowyMenu()
            Timber.i("Clicked ActionButton")
        }
    }

    private fun initBottomMenuSnowy() {
        // Four items in a single row, in the order account, barcode, contact, help. The labels use
        // the adapter's default font.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(null) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuTahtakale() {
        // The same four items and order as initBottomMenuSnowy, in a single row.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(null) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(null) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }
    /******************************************************/

    private fun initBottomMenuYUNUS() {
        // Eight items for the three-per-row adapter, so the list is wider than the screen and
        // scrolls. The first item has no label. The cancel-order item calls the same handler as my
        // orders.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_yunus_home, 0, View.OnClickListener { this.onYunusHomeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_todo, R.string.my_orders, View.OnClickListener { this.onMyOrdersClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_note, R.string.my_addresses, View.OnClickListener { this.onMyAddressesClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_cancel_order, R.string.cancel_order, View.OnClickListener { this.onMyOrdersClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) })))
        val imagedButtonAdapter = BottomMenu3InRowAdapter(imagedButtonList)

        // Each callback updates bottomMenuScrollStatus and refreshes the more label only when the
        // position actually changes. This way a scroll that reports the same edge many times
        // triggers just one update.
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).setLeftOnRightScrollListener(object : MBRecyclerView.OnLeftRightScrollListener {
            override fun onScrolledToMiddle() {
                if (bottomMenuScrollStatus == atMiddle) {
                    return
                }

                bottomMenuScrollStatus = atMiddle

                bottomMenuScrollChanged()
            }

            override fun onScrolledToMostRight() {
                if (bottomMenuScrollStatus == atEnd) {
                    return
                }

                bottomMenuScrollStatus = atEnd

                bottomMenuScrollChanged()
            }

            override fun onScrolledToMostLeft() {
                if (bottomMenuScrollStatus == atBeginning) {
                    return
                }

                bottomMenuScrollStatus = atBeginning

                bottomMenuScrollChanged()
            }
        })

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuSariyer() {
        // The same four handlers in a different order: help, barcode, account, contact.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuOzmar() {
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) })))
        // The adapter receives the sign_painter typeface for the item labels, matching the section
        // titles that initUI sets for this flavor.
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList, TypefaceUtils.load(getAssets(), "fonts/sign_painter.ttf"))

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuOzbesin() {
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) })))
        // The same items and sign_painter typeface as initBottomMenuOzmar.
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList, TypefaceUtils.load(getAssets(), "fonts/sign_painter.ttf"))

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuBegendik() {
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) })))
        // The item labels use sign_painter, matching the section title font that initUI applies
        // for this flavor.
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList, TypefaceUtils.load(getAssets(), "fonts/sign_painter.ttf"))

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuIkiAgross() {
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) })))
        // The same four items as initBottomMenuBegendik, with the adapter's default label font.
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    /******************************************************/

    private fun initBottomMenuAykilic() {
        // The same close-then-navigate pattern as initBottomMenuBravo: every item's action waits
        // until toggleBottomAykilicMenu has faded the list out.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { v ->
                    toggleBottomAykilicMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onMyAccountClicked(v)
                        }
                    })
                }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { v ->
                    toggleBottomAykilicMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onBarcodeClicked(v)
                        }
                    })
                }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { v ->
                    toggleBottomAykilicMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onHelpClicked(v)
                        }
                    })
                }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { v ->
                    toggleBottomAykilicMenu(object : IDoOnEndOfWholeAnimation {
                        override fun doIt() {
                            onContactUsClicked(v)
                        }
                    })
                })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter

        // The list starts hidden, with v_more as its handle. v_more is also bound to onMoreClicked
        // through @OnClick, and a view keeps only one click listener, so whichever binding is set
        // last handles its taps.
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.v_more).setOnClickListener { toggleBottomAykilicMenu(null) }
    }

    /**
     * Open means that v_more is not VISIBLE. The visibility changes in toggleBottomAykilicMenu are
     * the only place this state is kept.
     */
    private fun isBottomAykilicMenuOpened() = findViewById<RelativeLayout>(R.id.v_more).visibility != View.VISIBLE

    /**
     * Same scheme as toggleBottomBravoMenu, with v_more as the handle, fading instead of sliding.
     */
    internal fun toggleBottomAykilicMenu(doOnEndOfWholeAnimation: IDoOnEndOfWholeAnimation?) {
        // Both fade animations are loaded fresh on every call. Only fadeOut, which runs on the
        // leaving view, gets the end listener that hides that view and runs the callback.
        val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_center)
        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_center)

        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).clearAnimation()
        findViewById<RelativeLayout>(R.id.v_more).clearAnimation()

        if (isBottomAykilicMenuOpened()) {
            findViewById<RelativeLayout>(R.id.v_more).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.v_more).animation = fadeIn
            findViewById<MBRecyclerView>(R.id.rv_bottomMenu).animation = fadeOut

            fadeOut.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    findViewById<MBRecyclerView>(R.id.rv_bottomMenu).visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        } else {
            findViewById<MBRecyclerView>(R.id.rv_bottomMenu).visibility = View.VISIBLE
            findViewById<MBRecyclerView>(R.id.rv_bottomMenu).animation = fadeIn
            findViewById<RelativeLayout>(R.id.v_more).animation = fadeOut

            fadeOut.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    findViewById<RelativeLayout>(R.id.v_more).visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        }

    }
    /******************************************************/

    private fun initBottomMenuEgesok() {
        // Four items in a single row with the default label font.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(it) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuCanpolatlar() {
        // The labels use the adapter's default font, even though initUI gives this flavor's titles
        // app_font.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(it) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuBalmar() {
        // Four items in a single row with the default label font.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuOli() {
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(it) })))
        // The item labels use sign_painter.
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList, TypefaceUtils.load(getAssets(), "fonts/sign_painter.ttf"))

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuDuzgun() {
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(it) })))
        // The item labels use app_font, loaded from the assets.
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList, TypefaceUtils.load(getAssets(), "fonts/app_font.ttf"))

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuRammar() {
        // Four items in a single row with the default label font.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(it) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuEkobaymar() {
        // Four items in a single row with the default label font.
        val imagedButtonList = ArrayList<ImagedButtonItem>(listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(it) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    /******************************************************/
    private fun initBottomMenuBeeGross() {
        // Shared by four flavors. The two-row adapter shows the four items with labels, and the
        // menu has no handle.
        val imagedButtonList = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) }))
        val imagedButtonAdapter = BottomMenu4In2RowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }
    /******************************************************/

    /******************************************************/
    private fun initBottomMenuSERA() {
        // My orders replaces barcode in this menu. The my-orders handler asks the user to log in
        // first when needed.
        val imagedButtonList = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_todo, R.string.my_orders, View.OnClickListener { this.onMyOrdersClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) }))
        val imagedButtonAdapter = BottomMenu4In2RowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }
    /******************************************************/

    /******************************************************/
    private fun initBottomMenuCanAVM() {
        // Shared by three flavor flags and laid out by the two-row adapter.
        val imagedButtonList = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) }))
        val imagedButtonAdapter = BottomMenu4In2RowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }
    /******************************************************/

    private fun initBottomMenuOzpas() {
        val imagedButtonList = ArrayList<ImagedButtonItem>()
        // The items are added to an empty list in a single call, giving the same four entries as
        // the other single-row menus.
        imagedButtonList.addAll(arrayListOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { onHelpClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { onContactUsClicked(it) })))
        val imagedButtonAdapter = BottomMenu4InRowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuGun() {
        // In this menu, contact comes second, ahead of barcode.
        val imagedButtonList = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }))

        val imagedButtonAdapter = BottomMenu4In2RowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    private fun initBottomMenuCergibozanlar() {
        // The same order and adapter as initBottomMenuGun.
        val imagedButtonList = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account, View.OnClickListener { this.onMyAccountClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus, View.OnClickListener { this.onContactUsClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode, View.OnClickListener { this.onBarcodeClicked(it) }),
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help, View.OnClickListener { this.onHelpClicked(it) }))

        val imagedButtonAdapter = BottomMenu4In2RowAdapter(imagedButtonList)

        val mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_bottomMenu))
        findViewById<MBRecyclerView>(R.id.rv_bottomMenu).adapter = imagedButtonAdapter
    }

    /**
     * Only the menu flagged by IsYunusFlavor shows a more label and arrow. At the right end the
     * same arrow drawable is rotated 90 degrees and labelled back to home, and anywhere else it is
     * rotated -90 degrees and labelled more.
     */
    private fun bottomMenuScrollChanged() {
        if (App.IsYunusFlavor) {
            if (bottomMenuScrollStatus == atEnd) {
                findViewById<MBSpringTextView>(R.id.tv_mores).setSText(R.string.back_to_home)
                findViewById<ImageView>(R.id.iv_more).setImageResource(R.drawable.ic_arrow_dawn)
                findViewById<ImageView>(R.id.iv_more).rotation = 90f
            } else {
                findViewById<MBSpringTextView>(R.id.tv_mores).setSText(R.string.more)
                findViewById<ImageView>(R.id.iv_more).setImageResource(R.drawable.ic_arrow_dawn)
                findViewById<ImageView>(R.id.iv_more).rotation = -90f
            }
        }
    }

    @OnClick(R.id.ib_info)
    fun onInfoClicked() {
        // The tap is logged before the onboarding screen opens. ButterKnife connects this handler
        // to ib_info through the annotation.
        FBAnalytics.logClick("view_onboarding")
        OnBoardingActivity.start(context)
    }

    @OnClick(R.id.v_welcomeContainer)
    fun onWelcomeContainerClicked() {
        // A logged-in user opens user info. Anyone else gets LoginActivity, started with the
        // activity. A RESULT_OK for REQUEST_CODE_LOGIN is handled in onActivityResult.
        if (LoginHelper.isUserLoggedIn())
            UserInfoActivity.start(context)
        else
            LoginActivity.start(activity)
    }

    @OnClick(R.id.v_compaigns)
    fun onCompaignsClicked() {
        FBAnalytics.logClick("start_campaign")
        // For one flavor the title is shown before leaving. onResume hides it again 800 ms after
        // the return.
        if (App.IsSekercilerFlavor) findViewById<TextView>(R.id.tv_compaignTitle).visibility = View.VISIBLE
        PromotionActivity.start(activity)
    }

    @OnClick(R.id.v_onlineShopping)
    fun onOnlineShoppingClicked() {
        FBAnalytics.logClick("start_shopping")
        // This screen logs two click events for one tap before opening the categories.
        FBAnalytics.logClickEvent("shop_start")
        if (App.IsSekercilerFlavor) findViewById<TextView>(R.id.tv_onlineShoppingTitle).visibility = View.VISIBLE
        CategoryActivity.start(activity)
    }

    @OnClick(R.id.v_more)
    fun onMoreClicked() {
        // Example: the first completely visible item is 3, so the list scrolls to 4. If no item is
        // completely visible, the position is -1 and the scroll goes to 0. At atEnd the list
        // scrolls back to position 0.
        when (bottomMenuScrollStatus) {
            atBeginning, atMiddle -> {
                val llm = findViewById<MBRecyclerView>(R.id.rv_bottomMenu).layoutManager as LinearLayoutManager?
                val firstVisibleItem = llm!!.findFirstCompletelyVisibleItemPosition()

                findViewById<MBRecyclerView>(R.id.rv_bottomMenu).smoothScrollToPosition(firstVisibleItem + 1)
            }
            atEnd -> findViewById<MBRecyclerView>(R.id.rv_bottomMenu).smoothScrollToPosition(0)
        }
    }

    fun onContactUsClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        // Needs no login. The event is logged before the screen opens.
        FBAnalytics.logClick("contact_us")
        ContactUsActivity.start(context)
    }

    fun onMyAddressesClicked(view: View?) {
        // Without a login, only the login dialog appears and no click is logged.
        if (isUserLoggedIn) {
            FBAnalytics.logClick("addresses_list")
            CAddressListActivity.start(context)
        } else
            showNeedToLoginDialog()
    }

    fun onBarcodeClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        // Needs no login. It starts with the activity rather than the plain context.
        FBAnalytics.logClick("view_barcode")
        BarcodeActivity.start(activity)
    }

    fun onMyAccountClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        // Gated on isUserLoggedIn. The click is logged only when the screen actually opens.
        if (isUserLoggedIn) {
            FBAnalytics.logClick("my_account")
            UserInfoActivity.start(context)
        } else
            showNeedToLoginDialog()
    }

    fun onMyOrdersClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        if (isUserLoggedIn) {
            FBAnalytics.logClick("my_orders")
            // The same login gate as my account. The cancel-order item in initBottomMenuYUNUS also
            // lands here.
            UserOrderActivity.start(context, false)
        } else
            showNeedToLoginDialog()
    }

    fun onHelpClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        FBAnalytics.logClick("help")
        // Needs no login.
        InfoActivity.start(context)
    }

    @OnClick(R.id.tv_recipes)
    fun onRecpiesClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        // Unlike the other handlers, this one starts the screen before logging the click.
        RecipeActivity.start(context)

        FBAnalytics.logClick("go_to_recipe")
    }

    fun onYunusHomeClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        // The click is logged for every flavor, but the web page opens only when IsYunusFlavor is
        // set. It is titled with the app name.
        FBAnalytics.logClick("yunus_market_com")

        if (App.IsYunusFlavor) {
            WebviewActivity.startWithURL(context, getString(R.string.app_name), "http://www.shop-home.example")
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyDeepLinkCategory(ebNotifyDeepLinkCategory: EBNotifDeepLinkCategory) {
        val categoryId: String = ebNotifyDeepLinkCategory.categoryId
        if (categoryId.isNotEmpty()) {
            val category = Category()
            category.id = categoryId
            CategoryActivity.start(this, categoryId)
        }

        EventBusUtils.removeStickyEventsOfType(EBNotifDeepLinkCategory::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyDeepLinkProduct(ebNotifyDeepLinkProduct: EBNotifDeepLinkProduct) {
        val productId: String = ebNotifyDeepLinkProduct.productId
        if (productId.isNotEmpty()) {
            val product: Product = Product()
            product.id = productId
            ProductDetailsCardActivity.startProduct(compatActivity, product)
        }

        EventBusUtils.removeStickyEventsOfType(EBNotifDeepLinkProduct::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotificationDeepLinkPromotion(ebNotifyDeepLinkPromotion: EBNotifDeepLinkPromotion) {
        val promotionId: String = ebNotifyDeepLinkPromotion.promotionId
        if (promotionId.isNotEmpty()) {
            PromotionDetailsActivity.start(compatActivity, promotionId, "")
        }

        EventBusUtils.removeStickyEventsOfType(EBNotifDeepLinkPromotion::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Check which request we're responding to
        if (requestCode == LoginActivity.REQUEST_CODE_LOGIN) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful login result gets here. The HUD shown now is hidden by
                // updateUserName on success or by the error callback below.
                showLoadingHUD()
                updateUserInfo()
            }
        }

        // super is called after the login handling, so the base class sees every result, including
        // REQUEST_CODE_LOGIN.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun updateUserInfo() {
        // This call does not check isSuccess: the result's data goes straight to updateUserName.
        // If a rejected result carries null data, the cached user is cleared and the label keeps
        // its old text.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getUser())
                .subscribe({ userInfo: RestResult<User> -> updateUserName(userInfo.data) }, { error: Throwable ->
                    Timber.e(error)
                    hideLoadingHUD()
                }))
    }

    companion object {
        // Scroll positions of the bottom menu
        private const val atBeginning = 0
        /**
         * These values are only compared for equality, so their order does not matter, only that
         * they are distinct.
         */
        private const val atEnd = 1
        private const val atMiddle = 2

        @JvmOverloads
        fun start(context: Context, extra: Bundle? = null) {
            val starter = Intent(context, MainActivity::class.java)
            extra?.let {
                starter.putExtras(it)
            }

            context.startActivity(starter)
        }

    }
}
