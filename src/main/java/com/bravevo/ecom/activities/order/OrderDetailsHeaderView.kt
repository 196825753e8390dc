/*
 * Compound header view that shows an order's date, status, total, payment type, time slot and
 * carrier, plus an optional pickup-location card. The constructors inflate the layout into this
 * view and wire the change-time-slot button to onChangeTimeSlotClicked. setOrderDetails then fills
 * every label from one Order, and it can be called again with another order. A date that fails to
 * parse is caught separately for the date and the time-slot labels, so that label keeps its
 * previous text while the rest still fill.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.utils.DateUtils
import com.bravevo.ecom.utils.MathUtils
import com.bravevo.ecom.utils.SpannableStringUtils
import kotlinx.android.synthetic.main.view_order_details_header.view.*

class OrderDetailsHeaderView : ConstraintLayout {

    lateinit var containerView: View
    // Read when the button is clicked, so it can be assigned after construction. While it is null,
    // a click does nothing.
    var onChangeTimeSlotClicked: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Because attachToRoot is true, the layout's views become children of this view and
        // inflate returns this view itself. As a result, containerView and the synthetic lookups
        // search the same hierarchy.
        containerView = LayoutInflater.from(context).inflate(R.layout.view_order_details_header, this, true)
        containerView.findViewById<Button>(R.id.btnChangeTimeSlot).setOnClickListener {
            onChangeTimeSlotClicked?.invoke()
        }
    }

    // Only reached when pickLocation is non-null. The card opens a maps URL that uses the
    // coordinates as the destination, through an ACTION_VIEW intent.
    private fun initComeAndTakeComponents(order: Order) {

        iv_maps.tint(resources.getColor(R.color.light_blue))
        cv_maps.setOnClickListener {
            val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=${order.pickLocation?.latitude},${order.pickLocation?.longitude}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            ContextCompat.startActivity(context, mapIntent, null)
        }
        tv_mapsTitle.text = order.pickLocation?.name
        tv_mapsTitle.bold()
        tv_mapsAddress.text = order.pickLocation?.address
    }

    fun setOrderDetails(order: Order) {
        try {
            val orderDateFormatted = context.getString(R.string.formatted_order_date_2lines, DateUtils.serverFormattedDate(DateUtils.fromServerFormattedDateTimeZone(order.deliveryDate)))
            // Only the text before the first line break is painted black. For example, in "A\nB"
            // only "A" is coloured.
            containerView.findViewById<TextView>(R.id.tvOrderDate).text = SpannableStringUtils.colorizePhraseInText(orderDateFormatted, orderDateFormatted.split('\n').first(), Color.BLACK)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val totalLabel = context.getString(R.string.total)
        val paymentTypeLabel = context.getString(R.string.payment_type)
        containerView.findViewById<TextView>(R.id.tvOrderState).text = SpannableStringUtils.colorizePhraseInText(order.status, order.status, Color.WHITE)
        // Prefers totalProductWithoutDiscount and falls back to totalProduct when it is null or
        // 0.0, then to 0.0 if both are missing. For example, 0.0 with 50.0 shows 50.0, and null
        // with null shows 0.0.
        containerView.findViewById<TextView>(R.id.tvOrderTotal).text = SpannableStringUtils.colorizePhraseInText("${totalLabel}\n${MathUtils.getFormattedPrice(order.totalProductWithoutDiscount.let { if (it != 0.0f && order.totalProductWithoutDiscount != null) order.totalProductWithoutDiscount else order.totalProduct } ?: 0.0f)}", totalLabel, Color.BLACK)
        containerView.findViewById<TextView>(R.id.tvOrderPayment).text = SpannableStringUtils.colorizePhraseInText("${paymentTypeLabel}\n${order.paymentMethod}", paymentTypeLabel, Color.BLACK)
        try {
            // deliveryAt is placed on its own line after the date, and only the first line of the
            // formatted text is coloured.
            val timeSlotText = context.getString(R.string.formatted_order_timeslot_2lines, "${DateUtils.serverFormattedDate(DateUtils.fromServerFormattedDateTimeZone(order.deliveryDate))} \n${order.deliveryAt}")
            containerView.findViewById<TextView>(R.id.tvOrderTimeSlot).text = SpannableStringUtils.colorizePhraseInText(timeSlotText, timeSlotText.split('\n').first(), Color.BLACK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        containerView.tv_carrier.text = SpannableStringUtils.colorizePhraseInText(context.getString(R.string.formatted_carrier_2lines, "${order.carrier}"), context.getString(R.string.formatted_carrier_2lines, "${order.carrier}").split('\n').first(), Color.BLACK)

        // Hidden unless isSlotSwitchable is exactly true, so a null value also hides the button.
        containerView.findViewById<Button>(R.id.btnChangeTimeSlot).setHidden(order.isSlotSwitchable != true)


        // Visibility is set in both branches, so a refilled header never keeps the card from an
        // earlier order.
        if (order.pickLocation != null) {
            cv_maps.visibility = VISIBLE
            initComeAndTakeComponents(order)
        } else {
            cv_maps.visibility = GONE

        }
    }
}
