/*
 * Shows the landing screen, turns an incoming view link into a deep-link event, and checks through
 * AddressVm whether the shop exists before moving on to region selection or onboarding. preInitUI
 * reads the stored shop and the update flag, and initUI starts the optional video and the shop
 * check. The local flag shouldShowLandingAnimation is shared by the video listeners and the
 * shopExists observer and decides whether navigation waits for the video. checkOnBoardingAndFinish
 * starts the next screen and then finishes this one.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCoreConfig
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.AddressVm
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkCategory
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkProduct
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkPromotion
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkWebLink
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import jonathanfinerty.once.Once
import kotlinx.android.synthetic.main.activity_landing_new.*
import timber.log.Timber

class LandingActivityNew : BaseActivity() {
    /**
     * Read from the launching intent in preInitUI. When true, region selection is started with
     * true and the global config refresh is skipped.
     */
    private var isUpdateShop = false

    override fun getLayoutID(): Int {
        return R.layout.activity_landing_new
    }

    override fun initData() {
        super.initData()
        // A malformed link ends up here, so it is only logged and the landing flow still runs.
        try {
            processDeeplinkAndApplink()
        } catch (e: Exception) {
            Timber.e(e)
            e.printStackTrace()
        }
    }

    private fun processDeeplinkAndApplink() {
        // Intents that are not ACTION_VIEW, or that carry no data, post no deep-link event.
        if (Intent.ACTION_VIEW == intent?.action && intent.data != null) {
            val data = intent?.data

            val param: String? = data?.getQueryParameter("id")

            // Query form: a link with host "product" and id=42 posts a product event for "42".
            // Hosts outside the listed ones post nothing. This form expects "webId", while the
            // path form expects "web".
            if (!param.isNullOrBlank()) {
                val host = data?.host
                if (host == "product") {
                    goForProduct(param)
                } else if (host == "category") {
                    goForCategory(param)
                } else if (host == "promotion" || host == "campaign") {
                    goForPromotion(param)
                } else if (host == "webId") {
                    goForWebLink(param)
                }
            } else {
                // Without an "id" query parameter the link has the form /<type>/<id>
                val segments = data?.path?.split("/")!!
                // For the path "/product/42", the split gives ["", "product", "42"], so index 1 is
                // the type and index 2 is the id. A path of "/product" throws at segments[2], and
                // a null path throws at !!; initData catches both.
                val type = segments[1]
                val id = segments[2]
                if (type == "product") {
                    goForProduct(id)
                } else if (type == "category") {
                    goForCategory(id)
                } else if (type == "promotion" || type == "campaign") {
                    goForPromotion(id)
                } else if (type == "web") {
                    goForWebLink(id)
                }
            }
        }
    }

    override fun preInitUI() {
        super.preInitUI()

        LoginHelper.token()

        // The shop id comes from preferences and is empty when no shop has been chosen.
        Constants.CURRENT_SHOP_ID = EasySharedPref.shop

        isUpdateShop = intent.getBooleanExtra(KEY_IS_UPDATE_SHOP, false)

        LoginHelper.token()

        // Returning here only to change the shop skips the global config refresh.
        if (!isUpdateShop) {
            GlobalCoreConfig.getInstance().updateNow()
        }
    }

    override fun shouldShowInternetDialog(): Boolean {
        // Returns true only when no shop id is stored.
        return EasySharedPref.shop.isEmpty()
    }

    /**
     * When onboarding is turned off or already done, region selection starts, with true only while
     * changing the shop. Otherwise onboarding starts.
     */
    fun checkOnBoardingAndFinish() {
        if (!getBoolById(R.bool.show_onboarding_page)) {
            if (isUpdateShop)
                SelectRegionActivity.start(context, true)
            else
                SelectRegionActivity.start(context)

            finish()
        } else if (Once.beenDone("onBoarding")) {
            if (isUpdateShop)
                SelectRegionActivity.start(context, true)
            else
                SelectRegionActivity.start(context)

            finish()
        } else {
            OnBoardingActivity.start(context)
            finish()
        }
    }

    override fun initUI() {
        super.initUI()

        checkShopExist()
    }

    private fun checkShopExist() {
        var shouldShowLandingAnimation = getBoolById(R.bool.should_show_video_on_landing, false)

        // This flavor flag overrides the resource and turns the video off.
        if (App.IsYunusFlavor) {
            shouldShowLandingAnimation = false
        }

        if (shouldShowLandingAnimation) {
            val shopId = EasySharedPref.shop
            // The video plays only when a shop is already stored. Otherwise the shop check result
            // navigates at once.
            if (shopId.isNotEmpty()) {
                vv_landing.visibility = View.VISIBLE

                vv_landing?.bringToFront()
                pb_landing?.bringToFront()
                iv_bravevo?.bringToFront()

                val uri = Uri.parse("android.resource://$packageName/raw/" + R.raw.searocket)
                vv_landing.setVideoURI(uri)
                vv_landing.start()

                // Returning true marks the error as handled and shows the static logo in place of
                // the video.
                vv_landing.setOnErrorListener { _, _, _ ->
                    shouldShowLandingAnimation = false
                    vv_landing.setHidden(true)
                    iv_logo.setHidden(false)
                    iv_logo?.bringToFront()
                    true
                }
                // A video that ends before the shop check answers lets the answer navigate at once.
                vv_landing.setOnCompletionListener {
                    shouldShowLandingAnimation = false
                }
            }
        }

        val vm = ViewModelProviders.of(this)[AddressVm::class.java]

        prepareWithBaseVM(vm)

        // Observers are registered before vm.shopExists() is called at the end, so the check's
        // result reaches them.
        vm.shopExists.observe(this, Observer {
            if (it == true) {
                // While the video is playing, navigation waits for it to complete or fail. The
                // listeners set below replace the earlier logo fallback and end marker.
                if (shouldShowLandingAnimation) {
                    vv_landing.setOnCompletionListener {
                        checkOnBoardingAndFinish()
                    }
                    vv_landing.setOnErrorListener { _, _, _ ->
                        checkOnBoardingAndFinish()
                        true
                    }
                } else {
                    checkOnBoardingAndFinish()
                }
            } else {
                // When the shop is missing, the logo fades in and navigation still goes ahead.
                iv_logo.setVisibilityFading(View.VISIBLE)
                checkOnBoardingAndFinish()
            }
        })

        vm.openErrorDialog.observe(this, Observer {
            if (it == true) {
                // With noAutoDismiss, each button dismisses the dialog itself. Retry runs the shop
                // check again, and its result comes back through the shopExists observer above.
                MaterialDialog(this)
                        .cancelable(false)
                        .noAutoDismiss()
                        .title(R.string.landing_error_dialog_title)
                        .message(R.string.landing_error_dialog_msg)
                        .positiveButton(R.string.try_again) {
                            vm.shopExists()
                            it.dismiss()
                        }
                        .negativeButton(R.string.cancel) {
                            finish()
                            it.dismiss()
                        }
                        .show()
            }
        })

        vm.shopExists()
    }

    /**
     * Each goFor method wraps the id in its own event type and hands it to EventBusUtils. This
     * activity only posts these events and does not read them.
     */
    private fun goForCategory(id: String) {
        EventBusUtils.safePostStikcy(EBNotifDeepLinkCategory(id))
    }

    private fun goForProduct(id: String) {
        EventBusUtils.safePostStikcy(EBNotifDeepLinkProduct(id))
    }

    private fun goForPromotion(id: String) {
        EventBusUtils.safePostStikcy(EBNotifDeepLinkPromotion(id))
    }

    private fun goForWebLink(id: String) {
        EventBusUtils.safePostStikcy(EBNotifyDeepLinkWebLink(id))
    }

    companion object {
        @JvmStatic
        val KEY_IS_UPDATE_SHOP = "IS_UPDATE_SHOP"

        @JvmStatic
        fun start(context: Context, isUpdate: Boolean) {
            val starter = Intent(context, LandingActivityNew::class.java)
            starter.putExtra(KEY_IS_UPDATE_SHOP, isUpdate)
            context.startActivity(starter)
        }
    }
}
