package com.bravevo.ecom.activities.lylty.base

import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.ui.extension.showUnknownErrorToast
import com.bravevo.ecom.utils.QRCodeUtils
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

/**
 * Base of the loyalty screens: their toolbar's code icon shows the user's loyalty QR code.
 */
abstract class BaseLoyaltyActivity : BaseActivity() {

    /**
     * Fetches the user's current loyalty code from the server and shows it as a QR code with how
     * long it stays valid. An unsuccessful answer shows its errors instead.
     */
    fun showQrCodeDialog() {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.loyaltyQr()).subscribe({ res ->
            hideLoadingHUD()
            val qrRes = res.data
            if (res.isSuccess && qrRes?.code != null) {
                showQrCode(QrCodeBitmapStr(qrRes, QRCodeUtils.qrCodeAsBitmap(qrRes.code)))
            } else {
                checkForErrWarMes(res)
            }
        }, { t ->
            Timber.e(t)
            hideLoadingHUD()
            showUnknownErrorToast()
        }))
    }

    private fun showQrCode(qr: QrCodeBitmapStr) {
        val dialog = MaterialDialog(context)
            .customView(R.layout.dialog_qr_code)
            .positiveButton(R.string.close)
        val view = dialog.getCustomView()
        view.findViewById<ImageView>(R.id.iv_qrCode).setImageBitmap(qr.bitmap)
        view.findViewById<TextView>(R.id.tv_qrRemaining).text =
            getString(R.string.qr_code_remaining, qr.qrRes.remainingSeconds ?: 0)
        dialog.show()
    }
}
