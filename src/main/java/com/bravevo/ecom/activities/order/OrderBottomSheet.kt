/*
 * Shows the user's orders in a bottom sheet and lets one be picked. The view model is created and
 * observed in onCreate, and the fetch starts in onCreateView, so the observer is in place before
 * any result can arrive. An empty result shows a toast and closes the sheet through a deferred
 * dismiss. A non-empty result fills the list, and tapping an order hands it to the hosting screen
 * and dismisses the sheet.
 */
package com.bravevo.ecom.activities.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.common.SupportMessageActivity
import com.bravevo.ecom.activities.viewmodel.OrderSummaryVM
import com.bravevo.ecom.adapters.BottomMenuOrderAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.ui.dialog.RoundedBottomSheetDialogFragment
import com.bravevo.ecom.utils.thread.doAfter
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.fragment_bottom_menu_orders.*

class OrderBottomSheet : RoundedBottomSheetDialogFragment() {

    private lateinit var adapter: BottomMenuOrderAdapter
    private lateinit var orderSummaryVM: OrderSummaryVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and the fetched list live only as long as
        // this sheet.
        orderSummaryVM = ViewModelProviders.of(this).get(OrderSummaryVM::class.java)
        prepareVMListeners()

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Runs every time the view is created. The result comes back through the observer
        // registered in onCreate, not through a return value.
        getUserOrders()

        return inflater.inflate(
                R.layout.fragment_bottom_menu_orders,
                container,
                false)
    }

    private fun prepareVMListeners() {
        // The fragment is the lifecycle owner, so results reach initOrders only while the sheet is
        // started, which is after its view exists.
        orderSummaryVM.fetchedOrderList.observe(this, Observer { orderList ->
            if (orderList?.isEmpty()!!) {
                Toast.makeText(context, getString(R.string.no_order_history), Toast.LENGTH_LONG).show()
                doAfter(400) {
                    dismiss()
                }
            } else {
                initOrders(orderList)
            }
        })
    }

    private fun getUserOrders() {
        orderSummaryVM.getUserOrders()
    }

    fun initOrders(orderList: List<Order>) {
        // Each delivered list builds a fresh adapter that replaces any previous one, so no rows
        // are carried over.
        adapter = BottomMenuOrderAdapter()
        adapter.setAll(orderList)
        rv_userOrderList.layoutManager = ALinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        rv_userOrderList.adapter = adapter


        // Picking an order writes it into SupportMessageActivity's static field and its reference
        // number into that screen's label, then closes this sheet.
        adapter.setOnOrderSelectionFunc { order, n ->
            SupportMessageActivity.selectedOrder = order
            (requireActivity() as SupportMessageActivity).tvOrderSelect.text = order.referenceNo
            dismiss()
        }
    }

}
