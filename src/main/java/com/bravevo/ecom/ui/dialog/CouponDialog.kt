/*
 * Wraps a MaterialDialog built on the coupon layout. The apply button hands the typed text to
 * onCodeEntered and closes the dialog. onScanByBarcodeClicked closes it and opens the barcode
 * screen instead.
 */
package com.bravevo.ecom.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText

import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.common.BarcodeActivity

/**
 * Asks for a coupon code, typed in or scanned: scanning opens the barcode screen, whose result
 * goes to the activity.
 */
class CouponDialog(private val activity: Activity, onCodeEntered: (String) -> Unit) {

    private val dialog = MaterialDialog(activity).customView(R.layout.dialog_coupon)

    init {
        val view = dialog.getCustomView()
        // Binds any ButterKnife-annotated members of this class to the custom view.
        ButterKnife.bind(this, view)
        view.findViewById<View>(R.id.btn_couponApply).setOnClickListener {
            // The text is passed as typed, untrimmed and possibly empty.
            onCodeEntered(view.findViewById<EditText>(R.id.et_couponCode).text.toString())
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }

    fun onScanByBarcodeClicked() {
        dialog.dismiss()
        BarcodeActivity.start(activity)
    }
}
