package com.bravevo.ecom.utils

import android.graphics.Typeface

/**
 * The app's text typeface per style (Typeface.NORMAL, BOLD, ...). One instance is kept per style,
 * so a view's typeface can be compared with == to tell its style.
 */
object FontUtils {
    private val fonts = HashMap<Int, Typeface>()

    fun getFont(style: Int): Typeface? = fonts.getOrPut(style) { Typeface.create(Typeface.DEFAULT, style) }
}
