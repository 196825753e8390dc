/*
 * TextView helpers that render HTML and fall back to the raw string if parsing throws, switch
 * between the bold and normal faces from FontUtils, apply italic, and tint a background drawable.
 */
package com.bravevo.ecom.ui.extension

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.text.Html
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.bravevo.ecom.utils.FontUtils

fun TextView.setHtml(string: String) {
    text =
        try {
            when {
                // From API 24 the flags argument is required, and legacy mode keeps the older
                // single-argument behaviour.
                SDK_INT >= N -> Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
                else -> Html.fromHtml(string)
            }
        } catch (e: Exception) {
            string
        }
}

fun TextView.bold() {
    try {
        typeface = FontUtils.getFont(Typeface.BOLD)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun TextView.italic() {
    try {
        // A null typeface with ITALIC asks the platform for its default italic face, not a
        // FontUtils font.
        setTypeface(null, Typeface.ITALIC)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * True only when the current typeface equals the one bold() sets.
 */
fun TextView.isBold() = typeface == FontUtils.getFont(Typeface.BOLD)

fun TextView.unbold() {
    try {
        typeface = FontUtils.getFont(Typeface.NORMAL)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun TextView.backgroundCustomTint(drawable: Drawable, color: Int) {
    // Wrapping gives a drawable that DrawableCompat can tint on every supported API level.
    val wrappedDrawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTint(wrappedDrawable, color)
    background = wrappedDrawable
}
