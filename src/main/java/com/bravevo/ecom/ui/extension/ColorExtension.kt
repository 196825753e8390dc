/*
 * Classifies a color as dark when its luminance is under 0.5, and parses hex strings, adding a
 * missing # and falling back to red on blank or invalid input.
 */
package com.bravevo.ecom.ui.extension

import android.graphics.Color

fun Int.isDark() = androidx.core.graphics.ColorUtils.calculateLuminance(this) < 0.5

val String.toBravevoColor: Int
    get() {
        return try {
            if(this.isNotBlank()) {
                Color.parseColor(if(this.startsWith("#")) this else "#$this")
            } else Color.RED
        } catch (e: Exception){
            Color.RED
        }
    }
