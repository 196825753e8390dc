/*
 * Shows the user's coupons in a list, lets them apply one, and lets them submit a typed coupon
 * code. On every resume, getCouponsFromWS fetches the list and initRV rebuilds the adapter from
 * it. Tapping a coupon stores its id in an instance field and its title in the companion object,
 * then onCouponClicked applies it. On success it passes the returned cart and the title to the
 * static listener and finishes. A typed code is sent by sendCouponWithIdToWS, which replaces the
 * list with the coupons in the response; the launch flags in the Intent choose the toolbar and the
 * visibility of the My Account label.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.lylty.base.BaseLoyaltyActivity
import com.bravevo.ecom.adapters.CouponRVAdapter
import com.bravevo.ecom.db.model.CouponItem
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager

import kotlinx.android.synthetic.main.activity_coupon.*

import timber.log.Timber

/** Coupon */
class CouponActivity : BaseLoyaltyActivity(), CouponRVAdapter.ItemClickListener, CouponRVAdapter.CouponAdapterListener {

    override fun getLayoutID(): Int = R.layout.activity_coupon

    private var data: List<CouponItem>? = null

    /**
     * Both flags are read from the Intent on every access, and a missing extra reads as false.
     */
    private val isComingFromLoyalty get() = intent.getBooleanExtra(KEY_IS_COMING_FROM_LOYALTY, false)
    private val isComingFromMyAccount get() = intent.getBooleanExtra(KEY_IS_COMING_FROM_MY_ACCOUNT, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layout_enterCouponCode.bringToFront()
        // Sends whatever text is in the field at tap time, including an empty string, without
        // checking it first.
        tv_enterCouponCode.setOnClickListener { sendCouponWithIdToWS() }
    }

    override fun preInitUI() {
        super.preInitUI()
        FBAnalytics.logOnLoad("coupon")
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again each time the screen resumes, so returning to it shows the
        // loading HUD and rebuilds the adapter.
        getCouponsFromWS()
    }

    override fun initUI() {
        super.initUI()
        // The listener returns false, so the touch still reaches the list for scrolling. It only
        // hides the keyboard on ACTION_DOWN.
        rv_coupons.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard(et_enterCouponCode)
            }
            false
        }

        // The loyalty toolbar is used only when the build constant and the launch flag are both
        // true. Otherwise the standard toolbar gets an up arrow tinted with the toolbar tint
        // colour.
        if (Constants.SHOW_LOYALTY_IN_MENU && isComingFromLoyalty) {
            setSupportActionBar(toolbarCoupon_showLoyaltyInMenu)
            toolbarCoupon.setHidden(true)

            ll_loyalty_toolbar_back.setOnClickListener { onBackPressed() }
            iv_getCode.setOnClickListener{
                showQrCodeDialog()
            }
        } else {
            setSupportActionBar(toolbarCoupon)
            toolbarCoupon_showLoyaltyInMenu.setHidden(true)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            val upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)
            upArrow?.colorFilter = PorterDuffColorFilter(getColorById(R.color.toolbar_tint_color), PorterDuff.Mode.SRC_IN)
            toolbarCoupon.navigationIcon = upArrow
        }

        tv_myAccount.bold()
        // INVISIBLE, not GONE, so the label keeps its space in the layout when hidden.
        tv_myAccount.visibility = if (isComingFromMyAccount) View.VISIBLE else View.INVISIBLE
        prepareToolbarBackground()
    }

    /**
     * Null until a coupon is tapped. It is passed to each new adapter in initRV and read by
     * onCouponClicked.
     */
    private var couponId: String? = null

    /**
     * The id and title must be stored before onCouponClicked runs, because that method reads both
     * back from these fields.
     */
    override fun onItemClick(view: View?, position: Int, couponId: String, title: String) {
        this.couponId = couponId
        CouponActivity.title = title
        onCouponClicked()
    }

    /**
     * Precondition: couponId must already be set, since it is force-unwrapped when the request is
     * built.
     */
    override fun onCouponClicked() {
        showLoadingHUD()
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.applyCoupon(couponId!!))
                        .subscribe({ result ->

                            checkForErrWarMes(result)

                            // The cart is passed before the coupon note is changed, and the screen
                            // finishes even if no listener was set. In that case nothing is
                            // delivered.
                            if (result.isSuccess) {
                                couponActivityListener?.fillWithCartInfo(result.data!!)
                                hideLoadingHUD()
                                couponActivityListener?.changeCouponNote(CouponActivity.title!!)

                                finish()
                            } else {
                                Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                                hideLoadingHUD()
                            }
                        }) { e ->
                            Timber.e(e)
                            Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                            hideLoadingHUD()
                        })

    }

    private fun getCouponCode(): String {
        return et_enterCouponCode.text.toString()
    }

    private fun getCouponsFromWS() {
        showLoadingHUD()
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.getCoupons())
                        .subscribe({ result ->

                            checkForErrWarMes(result)

                            // checkForErrWarMes has already run on the result, whether or not it
                            // succeeded.
                            if (result.isSuccess) {
                                data = result.data

                                if (data != null) {
                                    initRV()

                                    // The empty-state card is toggled only for loyalty
                                    // configurations opened from loyalty. In every other case the
                                    // list stays visible even when it has no items.
                                    if (Constants.SHOW_LOYALTY_IN_MENU || Constants.IS_LOYALTY_YUNUS) {
                                        if (isComingFromLoyalty) {
                                            if (data!!.isEmpty()) {
                                                cv_item_empty.visibility = View.VISIBLE
                                                rv_coupons.visibility = View.GONE
                                            } else {
                                                cv_item_empty.visibility = View.GONE
                                                rv_coupons.visibility = View.VISIBLE
                                            }
                                        }
                                    }
                                }

                                hideLoadingHUD()
                            } else {
                                Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                                hideLoadingHUD()
                            }
                        }) { e ->
                            Timber.e(e)
                            Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                            hideLoadingHUD()
                        })
    }

    private fun initRV() {
        // The sort is stable and orders true before false. For example, [inactive A, active B,
        // active C] becomes [B, C, A], so active coupons come first and keep their relative order.
        data = data?.sortedByDescending { it.couponIsActive }
        // Callers check data for null before calling, so the unwrap holds. A fresh adapter is
        // created on every call instead of updating the old one.
        val adapter = CouponRVAdapter(this, data!!, couponId, isComingFromMyAccount)
        rv_coupons.layoutManager = ALinearLayoutManager(this)
        adapter.setClickListener(this)
        adapter.setCouponAdapterListener(this)
        rv_coupons.adapter = adapter
    }

    private fun sendCouponWithIdToWS() {
        showLoadingHUD()
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.setCouponCode(getCouponCode()))
                        .subscribe({ result ->
                            checkForErrWarMes(result)

                            // On success the list is replaced by the coupons in the response, with
                            // no empty-state toggling. A failed result only hides the HUD and
                            // shows no toast, unlike the other requests.
                            if (result.isSuccess) {

                                data = result.data

                                if (data != null) {
                                    initRV()
                                }

                                hideLoadingHUD()
                            } else {
                                hideLoadingHUD()
                            }
                        }) { e ->
                            Timber.e(e)
                            Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                            hideLoadingHUD()
                        })
    }

    /**
     * The selected title and the listener live here rather than in the Intent, so every instance
     * sees the values from the most recent setter call, and they persist after this activity
     * finishes. The launch flags travel in the Intent, so a re-created screen keeps them.
     */
    companion object {
        private const val KEY_IS_COMING_FROM_LOYALTY = "isComingFromLoyalty"
        private const val KEY_IS_COMING_FROM_MY_ACCOUNT = "isComingFromMyAccount"

        /**
         * Shared by every instance of the activity and kept after it finishes. onItemClick sets
         * it, and onCouponClicked force-unwraps it on success.
         */
        private var title: String? = null
        private var couponActivityListener: CouponActivityListener? = null

        /**
         * An activity launched without going through start() reads both flags as false.
         */
        fun start(context: Context, isComingFromLoyalty: Boolean = false, isComingFromMyAccount: Boolean = false) {
            val intent = Intent(context, CouponActivity::class.java)
            intent.putExtra(KEY_IS_COMING_FROM_LOYALTY, isComingFromLoyalty)
            intent.putExtra(KEY_IS_COMING_FROM_MY_ACCOUNT, isComingFromMyAccount)
            context.startActivity(intent)
        }

        /**
         * The only writer of the listener; nothing in this class clears it, so the last one set
         * stays in place.
         */
        fun setCouponActivityListener(couponActivityListener: CouponActivityListener) {
            this.couponActivityListener = couponActivityListener
        }
    }

    /**
     * Implemented by the caller that registers through setCouponActivityListener. It receives the
     * updated cart and then the applied coupon's title.
     */
    interface CouponActivityListener {
        fun fillWithCartInfo(userCart: UserCart)

        fun changeCouponNote(title: String)
    }
}
