/*
 * Image view helpers that pass loading to ImageLoader, tint through a color filter in SRC_IN mode
 * by default, and turn hex color strings into the #RRGGBB form.
 */
package com.bravevo.ecom.ui.extension

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bravevo.ecom.utils.ImageLoader

fun ImageView.loadImage(
    url: String?,
    placeHolder: Int = 0,
) {
    // A placeholder of 0 means none, so the overload without a placeholder is called.
    if (placeHolder != 0) ImageLoader.loadImage(context, this, url, placeHolder) else ImageLoader.loadImage(context, this, url)
}

/**
 * By default the Glide-named loader is used, and passing false picks the plain bitmap loader.
 */
fun ImageView.loadBitmap(bitmap: Bitmap, forceGlide: Boolean = true) {
    if (forceGlide) ImageLoader.loadBitmapGlide(this, bitmap) else ImageLoader.loadBitmap(this, bitmap)
}

@JvmOverloads
fun ImageView.tint(color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
    setColorFilter(color, mode)
}

fun ImageView.sixDigitHexColor(color: String?): String? {
    // No colour gives no colour.
    if (color == null) return null
    // A value without a leading # gets one and runs through again, so "abc" becomes "#abc" and
    // then "#aabbcc".
    return if (color?.first().toString() != "#") {
        sixDigitHexColor("#$color")

    } else {
        if (color?.length == 4) {
            // When the hex value is three digits ("#FFF"), convert to six digits
            color.replace("([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])".toRegex(), "$1$1$2$2$3$3")
        } else {
            // Return value as it is
            color
        }
    }
}

@JvmOverloads
fun ImageView.tintRes(@ColorRes colorRes: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
    setColorFilter(ContextCompat.getColor(context, colorRes), mode)
}
