/*
 * Holds a loyalty QR response together with a bitmap; both fields are mutable.
 */
package com.bravevo.ecom.activities.lylty.base

import android.graphics.Bitmap

import com.bravevo.ecom.db.model.lylty.LoyaltyQrRes

data class QrCodeBitmapStr(
    var qrRes: LoyaltyQrRes,
    var bitmap: Bitmap
)
