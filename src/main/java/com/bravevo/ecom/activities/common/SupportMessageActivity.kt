/*
 * Lets the user send a support message. initData loads support headlines from the web service into
 * a spinner, and picking one reveals a card that opens the order bottom sheet. The send button
 * checks the message and headline, then posts a SupportMessage, and the screen closes only when
 * the server's data is true. The companion's selectedOrder is state shared across screens: initUI
 * clears it, the adapter callback reads it to set the label, and the send step reads it too.
 */
package com.bravevo.ecom.activities.common

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.order.OrderBottomSheet
import com.bravevo.ecom.adapters.BottomMenuOrderAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.core.SupportHeadline
import com.bravevo.ecom.db.model.core.SupportMessage
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.MaterialEditText
import com.bravevo.ecom.utils.RxUtils

import kotlinx.android.synthetic.main.activity_support_message.*

class SupportMessageActivity : BaseActivity() {

    companion object {

        /**
         * Written by OrderBottomSheet. Each new screen starts with no order picked, so an order
         * picked on an earlier visit is not sent with a later message.
         */
        var selectedOrder: Order? = null

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SupportMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var supportHeadlines: List<SupportHeadline> = listOf()
    lateinit var tvOrderSelect: TextView

    var selectedHeadlineIndex = -1
    lateinit var bottomMenuOrderAdapter: BottomMenuOrderAdapter
    private val bottomSheetFragment = OrderBottomSheet()

    override fun getLayoutID(): Int {
        return R.layout.activity_support_message
    }

    override fun initUI() {
        super.initUI()
        tvOrderSelect = findViewById(R.id.tv_orderSelect)
        // This must happen before any send, since onSendButtonClicked puts
        // selectedOrder?.referenceNo into the message.
        selectedOrder = null

        prepareToolbarBackground()

        bottomMenuOrderAdapter = BottomMenuOrderAdapter()

        btn_send.setOnClickListener{
            onSendButtonClicked()
        }

        // The callback ignores its arguments and reads the shared selectedOrder, so the label
        // changes only when that order has a non-blank id; otherwise the old text stays.
        bottomMenuOrderAdapter.setOnOrderSelectionFunc { _, _ ->
            if (!selectedOrder?.id.isNullOrBlank()) {
                tvOrderSelect.text = selectedOrder?.id
            }
        }

        findViewById<CardView>(R.id.cv_orderSelect).setOnClickListener {
            bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
        }
    }

    override fun initData() {
        super.initData()
        showLoadingHUD()
        // A response that is not a success leaves the spinner empty and the screen open, while a
        // thrown error closes the screen.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.SupportHeadlines())
            .subscribe({
                checkForErrWarMes(it)
                hideLoadingHUD()
                if (it.isSuccess) {
                    fillSpinner(it.data ?: listOf())
                } else {
                    toast(R.string.error)
                }
            }, {
                hideLoadingHUD()
                toast(R.string.error)
                finish()
            }))
    }

    // The list is kept in spinner order, so a spinner position is also an index into it: position
    // 2 sends supportHeadlines[2].id.
    private fun fillSpinner(supportHeadlines: List<SupportHeadline>) {
        this.supportHeadlines = supportHeadlines
        spinner_place.adapter = ArrayAdapter(
            context, R.layout.item_country_spinner,
            supportHeadlines.map { it.name }
        )

        spinner_place.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
                // Any selection, including the spinner's first automatic one, shows the order
                // card.
                selectedHeadlineIndex = position
                showOrderSelection()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // -1 makes onSendButtonClicked refuse to send.
                selectedHeadlineIndex = -1
                hideOrderSelection()
            }
        }
    }

    private fun isEmptyEditText(met: MaterialEditText) = met.text.toString().isEmpty()

    private fun showOrderSelection() {
        cv_orderSelect.setHidden(false)
    }

    private fun hideOrderSelection() {
        cv_orderSelect.setHidden(true)
    }

    private fun onSendButtonClicked() {
        // Any earlier error is cleared first, so a fixed field no longer shows it.
        met_message.error = null
        if (isEmptyEditText(met_message)) {
            met_message.error = getString(R.string.fields_cannot_be_empty)
            return
        }
        // The message is checked first, so when both are missing only the field error appears.
        if (selectedHeadlineIndex < 0) {
            toast(R.string.choose_support_message_type)
            return
        }
        // The order reference is null when no order was picked, and the raw headline index is
        // passed as the fourth argument.
        sendSupportMessage(
            SupportMessage(
                supportHeadlines[selectedHeadlineIndex].id,
                met_message.string, selectedOrder?.referenceNo, selectedHeadlineIndex
            )
        )
    }

    private fun sendSupportMessage(sm: SupportMessage) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.SendSupportMessage(sm))
            .subscribe({
                hideLoadingHUD()
                // Comparing with true treats both null and false as failure, which leaves the
                // screen open for a retry.
                if (it.data == true) {
                    toast(R.string.updated_successfully)
                    finish()
                } else {
                    toast(R.string.error)
                }
            }, {
                hideLoadingHUD()
                toast(R.string.error)
            }))
    }
}
