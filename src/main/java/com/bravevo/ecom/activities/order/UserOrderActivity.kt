/*
 * Shows the user's orders. Each time the screen resumes it asks the web service for the orders,
 * fills an EOrderAdapter, makes each row open OrderDetailsActivity, and shows an empty-state card
 * when loyalty settings call for it. initUI creates the adapter, so it must have run before
 * onResume calls refreshOrderList. The launch extra decides which of two toolbars is shown.
 * Cancelling an order goes from the confirmation dialog to the web-service call and then to
 * cancelOrderResult, which clears the list and reloads it.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.lylty.base.BaseLoyaltyActivity
import com.bravevo.ecom.adapters.EOrderAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import timber.log.Timber

class UserOrderActivity : BaseLoyaltyActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_user_order
    }

    /**
     * Set in initUI; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mOrderAdapter: EOrderAdapter

    override fun onResume() {
        super.onResume()
        // The list reloads on every resume, so coming back from an order's details shows fresh
        // data.
        refreshOrderList()
    }

    fun refreshOrderList() {
        // The loading state is cleared only in fillOrders. Both failure paths close the screen
        // instead.
        mOrderAdapter.loading = true

        addDisposable(RxUtils.androidDefaults(mBravevoWS.getUserOrders())
            .subscribe({ result ->
                if (result.isSuccess) {
                    fillOrders(result)
                } else {
                    toast(R.string.error)
                    // A result that is not a success ends the screen rather than leaving an empty,
                    // still-loading list.
                    finish()
                }
            }, { err ->
                Timber.e(err)
                toast(R.string.error)
                finish()
            }))
    }

    private fun fillOrders(restResult: RestResult<List<Order>>) {
        val orders = restResult.data
        mOrderAdapter.loading = false
        mOrderAdapter.setAll(orders)
        // The listener is attached again on every refresh. A null order id is passed on as an
        // empty string.
        mOrderAdapter.setOnItemClickedListener(HFRAdapter.OnItemClickedListener { view, position ->
            val order = mOrderAdapter.getItem(position)
            OrderDetailsActivity.start(context, order!!.referenceNo, order.id ?: "")
        })
        // Attaches the adapter again, although initUI has already attached it.
        findViewById<RecyclerView>(R.id.rv_userOrderList).adapter = mOrderAdapter
        // The empty card appears only when the list is empty and either loyalty flag is on. For
        // example, an empty list with both flags false leaves the card GONE.
        if (orders?.isEmpty()!! && (Constants.SHOW_LOYALTY_IN_MENU || Constants.IS_LOYALTY_YUNUS)) {
            findViewById<CardView>(R.id.cv_item_empty).visibility = android.view.View.VISIBLE
        } else {
            findViewById<CardView>(R.id.cv_item_empty).visibility = android.view.View.GONE
        }
    }

    override fun initUI() {
        super.initUI()

        mOrderAdapter = EOrderAdapter(context)

        //recycler
        val rvOrderList = findViewById<RecyclerView>(R.id.rv_userOrderList)
        rvOrderList.layoutManager = ALinearLayoutManager(context)
        // Fixed size tells the RecyclerView that item changes do not resize the view itself.
        findViewById<RecyclerView>(R.id.rv_userOrderList).setHasFixedSize(true)
        rvOrderList.isNestedScrollingEnabled = false;
        rvOrderList.adapter = mOrderAdapter

        //bck btn
        if (Constants.SHOW_LOYALTY_IN_MENU && intent.getBooleanExtra(KEY_IS_COMING_FROM_LOYALTY, false)) {
            val toolbarMyOrders: Toolbar = findViewById(R.id.toolbarMyOrders_showLoyaltyInMenu)
            setSupportActionBar(toolbarMyOrders)

            val toolbar: Toolbar = findViewById(R.id.toolbarMyOrders)
            toolbar.setHidden(true)
            val ll_loyalty_toolbar_back = findViewById<LinearLayout>(R.id.ll_loyalty_toolbar_back)
            // The loyalty toolbar has no up arrow, so this row acts as back.
            ll_loyalty_toolbar_back.setOnClickListener { view -> onBackPressed() }
            val iv_getCode = findViewById<ImageView>(R.id.iv_getCode)
            iv_getCode.setOnClickListener { view ->
                showQrCodeDialog()
            }

            prepareToolbarBackground()
        } else {
            val toolbar: Toolbar = findViewById(R.id.toolbarMyOrders)
            setSupportActionBar(toolbar)

            val navToolbar = findViewById<Toolbar>(R.id.toolbarMyOrders_showLoyaltyInMenu)
            navToolbar.setHidden(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)

            // SRC_IN recolors the stock back arrow with the toolbar tint while keeping the arrow's
            // shape.
            var upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow?.setColorFilter(PorterDuffColorFilter(getColorById(R.color.toolbar_tint_color), PorterDuff.Mode.SRC_IN))
            findViewById<Toolbar>(R.id.toolbarMyOrders).navigationIcon = upArrow
            prepareToolbarBackground()
        }
    }

    private fun showCancelOrderDialog(orderID: String) {
        // Only "yes" starts the cancel request; "no" just closes the dialog.
        val dialog = MaterialDialog(context)
                .title(R.string.dialog_cancel_order_title)
                .positiveButton(R.string.yes, click = { cancelOrderOnWS(orderID) })
                .negativeButton(R.string.no)
        dialog.show()
    }

    private fun cancelOrderOnWS(orderID: String) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS
                .cancelOrder(orderID))
                .subscribe({ restResult ->
                    checkForErrWarMes(restResult)
                        // The HUD opened in cancelOrderOnWS is hidden here, on any result.
                        cancelOrderResult(restResult.isSuccess)
                    }, { t ->
                        showErrWarMesDialog(listOf(getString(R.string.error)), 0, "X")
                    }))
    }

    private fun cancelOrderResult(canceled: Boolean) {
        hideLoadingHUD()
        if (canceled) {
            // The list is emptied before initData so that no stale orders stay visible while the
            // data reloads.
            mOrderAdapter.setAll(ArrayList())
            initData()
            shortToast(R.string.done)
        }
    }

    companion object {
        /**
         * The launch flag travels in the intent, so a screen the system re-creates still has it
         * in initUI.
         */
        private const val KEY_IS_COMING_FROM_LOYALTY = "isComingFromLoyalty"

        @JvmStatic
        fun start(context: Context?, isComingFromLoyalty: Boolean = false) {
            val intent = Intent(context, UserOrderActivity::class.java)
            intent.putExtra(KEY_IS_COMING_FROM_LOYALTY, isComingFromLoyalty)

            context!!.startActivity(intent)
        }
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }
}
