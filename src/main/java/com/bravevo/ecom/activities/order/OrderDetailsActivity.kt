/*
 * Shows one order's details, loaded by order ID, and lets the user cancel it, repeat it into the
 * cart, open its time-slot screen and rate it. refreshOrderInfo loads the order from initData and
 * again on every onResume. Each load goes through fillWithOrder, which sets currentOrder, fills
 * the product list and header, and then either shows the rating section or closes the screen when
 * no products come back. Cancel, repeat, rate and the info sheet all read currentOrder, so they
 * act on whatever the last load returned. Ratings are collected into orderRatings as the user sets
 * them and are sent together in one call.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.TimeSlotActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.adapters.EOrderDetailsAdapter
import com.bravevo.ecom.adapters.RatingAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.Rating
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.requests.OrderRateRequest
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.StringUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter

import kotlinx.android.synthetic.main.activity_order_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class OrderDetailsActivity
    : BaseActivity()
    , TimeSlotFragment.OnTimeslotListFragmentInteractionListener {


    companion object {
        private const val KEY_ORDER_ID = "oid"
        private const val KEY_ORDER_REF_NO = "orf"

        /**
         * Opens the screen for one order, and does nothing if the context is null. A null
         * reference number is stored as an empty string, so the extra is still present and
         * preInitUI does not close the screen for it; only a missing extra or an empty order ID
         * does that.
         */
        fun start(context: Context?, orderRefNumber:String?, orderID: String) {
            if (context == null) return
            val intent = Intent(context, OrderDetailsActivity::class.java)
            intent.putExtra(KEY_ORDER_REF_NO, orderRefNumber ?: "")
            intent.putExtra(KEY_ORDER_ID,orderID)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter : EOrderDetailsAdapter
    private lateinit var adapterRating: RatingAdapter
    private var currentOrder: Order? = null
    private var mCurrentOrderId: String? = null
    private lateinit var headerView : OrderDetailsHeaderView
    // Last request built by prepareOrderRateRequest; the same object is also the newest entry in
    // orderRatings.
    private var orderRating : OrderRateRequest? = null
    // Gets one request appended per rating change, in order. Nothing here removes or replaces
    // entries, so setting the same rating twice leaves two requests for it.
    private var orderRatings : MutableList<OrderRateRequest>? = mutableListOf()


    override fun preInitUI() {
        super.preInitUI()

        if(!intent.hasExtra(KEY_ORDER_REF_NO)) {
            finish()
            return
        }

        mCurrentOrderId = intent.getStringExtra(KEY_ORDER_ID)
        val orderRefNumber = intent.getStringExtra(KEY_ORDER_REF_NO)
        // Shows '#' plus the reference, which is '#' alone when start was given a null reference.
        findViewById<TextView>(R.id.tv_toolbar).text = "#$orderRefNumber"

        // An absent or empty order ID also closes the screen, since the detail load is keyed by
        // it.
        if(StringUtils.isEmpty(mCurrentOrderId)) {
            finish()
            return
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so coming back from TimeSlotActivity (opened from the header)
        // shows the order as it now is on the server.
        refreshOrderInfo()
    }

    override fun onTimeslotListFragmentInteraction(item: Timeslot) {
        print("Update Order Time slot")
    }

    override fun initData() {
        super.initData()
        refreshOrderInfo()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_order_details
    }

    override fun initUI() {
        super.initUI()
        adapter = EOrderDetailsAdapter(context)
        rv_orderDetails.layoutManager = ALinearLayoutManager(context)
        rv_orderDetails.adapter = adapter
        headerView = OrderDetailsHeaderView(context)
        adapter.addHeader(headerView)
        // The list stays in its loading state and the header stays hidden until fillWithOrder gets
        // an order with products.
        adapter.setLoading(true)
        headerView.setHidden(true)
        headerView.onChangeTimeSlotClicked = {
            showTimeSlotDialog()
        }
        adapter.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(itemView: View, position: Int) {
                ProductDetailsCardActivity
                    .startProduct(compatActivity,adapter.getItem(position))
            }
        })
        btnCancelOrder.setOnClickListener { showCancelOrderDialog() }
        btnRepeatOrder.setOnClickListener { showRepeatOrderDialog() }
        cv_button.setOnClickListener { sendOrderRate() }
        iv_info.setOnClickListener {
            // The info sheet opens only after a load has set currentOrder; taps before that do
            // nothing.
            if(currentOrder != null) {
                val orderInfoBottomSheet = OrderInfoBottomSheet(currentOrder!!)
                orderInfoBottomSheet.show(supportFragmentManager, orderInfoBottomSheet.tag)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so cart events posted while the screen is stopped do not
        // reach onCartUpdatedEvent.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    private fun prepareRatingView(){
        cl_rateContainer.setHidden(false)
        // A new RatingAdapter and a new ratings request are made on every load of a rateable
        // order, such as each onResume. Entries already in orderRatings are kept.
        adapterRating = RatingAdapter()
        rv_rateOptions.layoutManager = ALinearLayoutManager(context)
        rv_rateOptions.adapter = adapterRating
        adapterRating.setOnRatingSetListener { rating: Rating, mark: Float ->
            prepareOrderRateRequest(rating, mark)
        }
        getRating(mCurrentOrderId!!)
    }

    private fun prepareOrderRateRequest(rating: Rating, mark: Float){
        val ratingID = rating.id
        // The note text is read when the listener fires, not when the ratings are sent. Whatever
        // is typed or set later does not change a request already added.
        val ratingMark = if(rating.hasRating) mark.toInt() else 0
        // A rating without a comment sends an empty string, and one without a mark sends 0. A mark
        // of 3.7 is cut to 3 by toInt.
        val ratingComment = if(rating.hasComment) et_orderNote.string else ""
        orderRating = OrderRateRequest(ratingID, ratingMark, ratingComment)
        orderRatings?.add(orderRating!!)
    }

    private fun showCancelOrderDialog() {
        var message = getString(R.string.dialog_cancel_order_message)
        val cancelInfoMsg = currentOrder?.cancelInformationMessage ?: ""
        // The order's cancel information, when it is not empty, is added on its own line after the
        // standard confirmation text.
        if(!cancelInfoMsg.isNullOrEmpty()) message = "$message\n$cancelInfoMsg"

        MaterialDialog(context)
            .title(R.string.dialog_cancel_order_title)
            .message(text = message)
            .positiveButton(R.string.cancel_order) {
                tryCancelOrderOnWS()
            }.negativeButton(R.string.close)
            .show()
    }

    private fun showRepeatOrderDialog(){
        MaterialDialog(context)
            .title(R.string.note)
            .message(R.string.dialog_repeat_order_message)
            .positiveButton(R.string.repeat_order) {
                tryRepeatOrderOnWS()
            }.negativeButton(R.string.close)
            .show()
    }

    private fun getRating(orderID : String){
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS
                    .getOrderRatings(orderID)
            )
                .subscribe(
                    {
                        hideLoadingHUD()
                        checkForErrWarMes(it)

                        // Ratings fill the list only on a successful response.
                        if(it.isSuccess){
                            adapterRating.setAll(it.getData())
                        }
                    },
                    {
                        hideLoadingHUD()
                        showErrWarMesDialog(listOf(getString(R.string.error)),0, "X")
                    }
                )
        )
    }

    private fun sendOrderRate(){
        val ordersNotEmpty = orderRatings?.isNotEmpty()
        // Nothing is sent until at least one rating listener has fired. All collected requests go
        // in one call keyed by currentOrder's ID.
        if(ordersNotEmpty!!){
            showLoadingHUD()
            addDisposable(
                RxUtils.androidDefaults(
                    mBravevoWS
                        .sendOrderRatings(currentOrder?.id ?: "", orderRatings!!)
                )
                    .subscribe(
                        {
                            hideLoadingHUD()
                            checkForErrWarMes(it)

                            if(it.isSuccess){
                                // The done toast shows only on success with data true; a false
                                // result adds nothing.
                                if(it.getData()) toast(R.string.done)
                            }
                        },
                        {
                            hideLoadingHUD()
                            showErrWarMesDialog(listOf(getString(R.string.error)),0, "X")
                        }
                    )
            )
        }
        else toast(getString(R.string.please_fill_ratings_first))
    }

    private fun tryRepeatOrderOnWS(){
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS
                    .repeatOrder(currentOrder?.id ?: "")
            )
                .subscribe(
                    {
                        hideLoadingHUD()
                        checkForErrWarMes(it)
                        // getData() is read only once isSuccess is true, because && stops at the
                        // first false operand.
                        if(it.isSuccess && it.getData()!!){
                            // Reloads the cart from the server with listeners that ignore both
                            // outcomes. The badge update below does not wait for this reload; it
                            // reads the count after 200 ms.
                            GlobalCart.getInstance().updateCartFromWS(
                                listener = object : GlobalCart.OnCartUpdateListener{
                                    override fun onCartUpdated(userCart: UserCart) {}
                                },
                                listenerError = object : GlobalCart.OnCartUpdateErrorListener{
                                    override fun onCartUpdatedError(error: Throwable) {}
                                }
                            )
                            doAfter(200) {
                                // While this activity is registered, the post also reaches its own
                                // onCartUpdatedEvent, which sets the badge again 100 ms later.
                                EventBusUtils.safePost(EBCartMessage(GlobalCart.getInstance().cartProductsNumber))
                                (activity as? BottomMainActivity)?.apply {
                                    badge_cart?.apply {
                                        badgeNumber = GlobalCart.getInstance().cartProductsNumber
                                    }
                                }
                            }

                            showErrWarMesDialog(
                                listOf(getString(R.string.products_added_to_your_cart)),
                                0,
                                getString(R.string.done)
                            )
                        }
                    },
                    {
                        hideLoadingHUD()
                        showErrWarMesDialog(listOf(getString(R.string.error)),0, "X")
                    }
                )
        )
    }

    private fun tryCancelOrderOnWS(){
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS
                    .cancelOrder(currentOrder?.id ?: "")
            )
                .subscribe(
                    {
                        hideLoadingHUD()
                        checkForErrWarMes(it)
                        // Runs before the success check. A failed cancel with null data leaves
                        // the order on screen.
                        if (it.isSuccess || it.getData() != null) fillWithOrder(it.getData())
                        // The confirmation dialog needs isSuccess. A response that is not a
                        // success but has data only redraws the order.
                        if(it.isSuccess){
                            showErrWarMesDialog(
                                listOf(getString(R.string.order_was_canceled)),
                                0,
                                getString(R.string.done)
                            )
                        }
                    },
                    {
                        hideLoadingHUD()
                        showErrWarMesDialog(listOf(getString(R.string.error)),0, "X")
                    }
                )
        )
    }

    private fun refreshOrderInfo() {
        showLoadingHUD()
        addDisposable(
            RxUtils.androidDefaults(
                mBravevoWS
                    .getOrderDetails(mCurrentOrderId!!)
            )
                .subscribe(
                    {
                        hideLoadingHUD()
                        checkForErrWarMes(it)
                        // Called even for a failed response. A null order makes fillWithOrder
                        // close the screen after one second.
                        fillWithOrder(it.getData())
                    },
                    {
                        hideLoadingHUD()
                        Timber.e(it)
                        // Any error from the request closes the screen at once, unlike the
                        // one-second delay for an order without products.
                        finish()
                    }
                )
        )
    }

    private fun fillWithOrder(order: Order?) {
        // currentOrder is replaced even by null, so cancel, repeat and rate then send an empty ID
        // until the screen closes.
        currentOrder = order
        order?.apply {
            if(!products.isNullOrEmpty()) {
                adapter.setAll(currentOrder!!.products!!)
                headerView.setOrderDetails(currentOrder!!)
                headerView.setHidden(false)
                adapter.setLoading(false)
                btnCancelOrder.setHidden(currentOrder!!.isCancelable == false)
                // The rating section appears only for rateable orders and is not hidden again
                // here.
                if(currentOrder?.isRateable!!) prepareRatingView()
                // Returning skips the delayed finish below.
                return
            }
        }
        // no products to show: close the screen shortly after
        postDelayed( { finish() }, 1000)
    }

    private fun showTimeSlotDialog() {
        // An empty ID is passed when no order has loaded.
        TimeSlotActivity.startForOrder(context, currentOrder?.id ?: "")
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdatedEvent(event: EBCartMessage) {
        // After 100 ms the badge takes its count from GlobalCart, not from the event, and only
        // when activity is a BottomMainActivity.
        doAfter(100) {
            (activity as? BottomMainActivity)?.apply {
                badge_cart?.apply {
                    badgeNumber = GlobalCart.getInstance().cartProductsNumber
                }
            }
        }
    }
}
