/*
 * Bottom sheet that lists an order's total, campaign discount, delivery fee, carrier, addresses,
 * note and alternative-product preference. The order passed to the constructor is serialized to
 * JSON with Gson into the arguments. The order property parses it back lazily, once, on its first
 * read during onCreateView.
 */
package com.bravevo.ecom.activities.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.ui.dialog.RoundedBottomSheetDialogFragment
import com.google.gson.Gson
import kotlinx.android.synthetic.main.order_details_bottom_sheet.view.*

private const val KEY_ORDER = "order"

class OrderInfoBottomSheet(order: Order? = null) : RoundedBottomSheetDialogFragment() {

    // The order travels in the arguments, so a sheet the system re-creates shows it again.
    val order: Order? by lazy { Gson().fromJson(arguments?.getString(KEY_ORDER), Order::class.java) }

    init {
        // Here order refers to the constructor parameter, which shadows the property. A null
        // parameter leaves any existing arguments untouched.
        if (order != null) arguments = Bundle().apply { putString(KEY_ORDER, Gson().toJson(order)) }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
                R.layout.order_details_bottom_sheet,
                container,
                false
        )
        // Filled before the view is returned, so the labels show the order as it was when the view
        // was created.
        setInfo(view)
        return view

    }

    private fun setInfo(view: View) {
        // Amounts are written as they are, with a lira sign appended and no price formatting.
        view.tv_totalPrice.text = "${order?.total}₺"
        view.tv_discount.text = "${order?.totalCampaignDiscount}₺"
        view.tv_serviceFee.text = "${order?.totalDelivery}₺"
        view.tv_type.text = order?.carrier
        view.tv_address.text = order?.addresses?.deliveryAddress?.other
        view.tv_invoiceAddress.text = order?.addresses?.invoiceAddress?.other
        view.tv_note.text = order?.note
        view.tv_alternative.text = order?.alternativeProductPreference
    }
}
