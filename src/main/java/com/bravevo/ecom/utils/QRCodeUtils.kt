/*
 * Renders a string into a QR code bitmap, returned directly or wrapped in an Observable.
 */
package com.bravevo.ecom.utils

import android.graphics.Bitmap
import io.reactivex.Observable
import net.glxn.qrgen.android.QRCode
import net.glxn.qrgen.core.image.ImageType

object QRCodeUtils {

    fun qrCodeAsBitmap(str: String?) :Bitmap {
        return QRCode.from(str)
                .to(ImageType.PNG)
                .bitmap()
    }

    fun qrCodeAsBitmapObservable(str: String?) :Observable<Bitmap> {
        // Encoding runs eagerly on the calling thread, and just only wraps the finished bitmap.
        return Observable.just(QRCode.from(str)
                .to(ImageType.PNG)
                .bitmap())
    }
}
