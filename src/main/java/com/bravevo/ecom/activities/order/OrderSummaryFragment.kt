/*
 * Shows one order's summary: the id arrives as a fragment argument, is read in preInitUI, and is
 * later sent to OrderSummaryVM. initUI must run before initData, because it sets the lateinit view
 * model that initData uses to request the order and to observe fetchedOrder. Each non-null order
 * the view model emits fills the price rows, delivery date and hour, optional pick-up map card,
 * carrier and product list. A null emission shows an error toast and leaves the screen.
 */
package com.bravevo.ecom.activities.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.viewmodel.OrderSummaryVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.ui.widget.CarouselHeaderedRV

class OrderSummaryFragment : BaseFragment() {

    private lateinit var orderSummaryVM: OrderSummaryVM
    /**
     * Created with the fragment and attached once in prepareAdapter; later orders only replace its
     * items.
     */
    private val orderProductsAdapter = ProductAdapter()
    private var mOrderId: String = ""
    private var mOrder: Order? = null


    companion object {
        @JvmStatic fun newInstance(
            orderId: String?
        ): OrderSummaryFragment {
            return OrderSummaryFragment().apply {
                arguments = Bundle().apply {
                    putString("orderId", orderId)
                }
            }
        }
    }

    override fun preInitUI(view: View) {
        super.preInitUI(view)


        // A missing or null argument becomes "", and that empty id is still passed to
        // getOrderDetailsFromWS.
        mOrderId = arguments?.getString("orderId") ?: ""
    }

    override fun initUI() {
        super.initUI()
        orderSummaryVM = ViewModelProviders.of(this).get(OrderSummaryVM::class.java)
        prepareWithBaseVM(orderSummaryVM)
        prepareAdapter()
        makeTextBold()

        // The button container works as a back button.
        requireView().findViewById<ConstraintLayout>(R.id.cl_buttonContainer).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun initData() {
        super.initData()
        getOrderDetails(mOrderId)
        getOrderCartItems()
    }

    private fun getOrderCartItems() {
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed. Every emission is handled, so a second order re-fills all views.
        orderSummaryVM.fetchedOrder.observe(this, Observer {
            if(it == null) {
                shortToast(R.string.error)
                activity?.onBackPressed()
            } else {
                mOrder = it
                fillOrderDetails(it)
            }
        })
    }

    private fun prepareAdapter() {

        // The adapter is set before any data arrives, and fillOrderDetails only pushes items into
        // it.
        requireView().findViewById<CarouselHeaderedRV>(R.id.rv_cartItems).rvList.adapter = orderProductsAdapter
        requireView().findViewById<CarouselHeaderedRV>(R.id.rv_cartItems).prepareRvWithSnapAndLinearLayoutManager()
    }


    private fun fillOrderDetails(order: Order) {

        requireView().findViewById<TextView>(R.id.tv_orderNumber).text = getString(R.string.order_number, order.referenceNo)
        // Each amount is shown as "₺ " followed by the value's toString, so formatting such as
        // decimal places depends on the field's type.
        requireView().findViewById<TextView>(R.id.tv_productTotalPrice).text = "₺ " + order.totalProduct.toString()
        requireView().findViewById<TextView>(R.id.tv_bagTotalPrice).text = "₺ " + order.totalBagPrice.toString()
        requireView().findViewById<TextView>(R.id.tv_taxTotalPrice).text = "₺ " + order.totalDelivery.toString()
        requireView().findViewById<TextView>(R.id.tv_campaignDiscountTotalPrice).text = "₺ " + order.totalCampaignDiscount.toString()
        requireView().findViewById<TextView>(R.id.tv_couponDiscountTotalPrice).text = "₺ " + order.totalCouponDiscount.toString()
        requireView().findViewById<TextView>(R.id.tv_totalAllPrice).text = "₺ " + order.total.toString()
        // Keeps the first ten characters of deliveryDate. A null date sets null text, and a string
        // shorter than ten characters throws StringIndexOutOfBoundsException.
        requireView().findViewById<TextView>(R.id.tv_deliveryTimeDate).text = order.deliveryDate?.substring(0,10)

        // A null, empty or whitespace-only deliveryAt hides both the label and the value. The else
        // branch shows both again, because an earlier order may have hidden them.
        if(order.deliveryAt.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_deliveryHour).setHidden(true)
            requireView().findViewById<TextView>(R.id.tv_deliveryHourDate).setHidden(true)
        } else {
            requireView().findViewById<TextView>(R.id.tv_deliveryHour).setHidden(false)
            requireView().findViewById<TextView>(R.id.tv_deliveryHourDate).setHidden(false)
            requireView().findViewById<TextView>(R.id.tv_deliveryHourDate).text = "${order.deliveryAt}"
        }

        // The map card appears only for orders with a pick-up location; its click handler and
        // texts are set only in that case.
        if(order.pickLocation != null) {
            requireView().findViewById<CardView>(R.id.cv_maps).setHidden(false)
            initComeAndTakeComponents(order)

        } else {
            requireView().findViewById<CardView>(R.id.cv_maps).setHidden(true)
        }
        requireView().findViewById<TextView>(R.id.tv_carrierValue).text = order.carrier

        orderProductsAdapter.setItems(order.products)
    }

    /**
     * Runs once from initUI. The map title is bolded separately when the map card is filled.
     */
    private fun makeTextBold() {
        requireView().findViewById<TextView>(R.id.tv_orderNumber).bold()
        requireView().findViewById<TextView>(R.id.tv_productTotalPrice).bold()
        requireView().findViewById<TextView>(R.id.tv_bagTotalPrice).bold()
        requireView().findViewById<TextView>(R.id.tv_taxTotalPrice).bold()
        requireView().findViewById<TextView>(R.id.tv_campaignDiscountTotalPrice).bold()
        requireView().findViewById<TextView>(R.id.tv_couponDiscountTotalPrice).bold()
        requireView().findViewById<TextView>(R.id.tv_totalAllPrice).bold()
        requireView().findViewById<TextView>(R.id.tv_deliveryTimeDate).bold()
        requireView().findViewById<TextView>(R.id.tv_deliveryHourDate).bold()
        requireView().findViewById<TextView>(R.id.tv_carrier).bold()
        requireView().findViewById<TextView>(R.id.tv_carrierValue).bold()
    }

    /**
     * Returns nothing; the result comes back through fetchedOrder, which getOrderCartItems
     * observes.
     */
    private fun getOrderDetails(orderId: String) {
        orderSummaryVM.getOrderDetailsFromWS(orderId)
    }

    private fun initComeAndTakeComponents(order: Order) {
        requireView().findViewById<ImageView>(R.id.iv_maps).tint(resources.getColor(R.color.light_blue))

        requireView().findViewById<CardView>(R.id.cv_maps).setOnClickListener {
            // Uses the captured order to build a maps URL whose daddr is "latitude,longitude",
            // then opens it with ACTION_VIEW. If the fragment has no context at click time,
            // nothing happens.
            val gmtIntentUri = Uri.parse("http://maps.google.com/maps?daddr=${order.pickLocation?.latitude},${order.pickLocation?.longitude}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmtIntentUri)
            context?.let{
                ContextCompat.startActivity(it, mapIntent, null)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_mapsTitle).text = order.pickLocation?.name
        requireView().findViewById<TextView>(R.id.tv_mapsTitle).bold()
        requireView().findViewById<TextView>(R.id.tv_mapsAddress).text = order.pickLocation?.address

    }

    override fun layoutID(): Int {
        return R.layout.fragment_order_summary
    }
}
