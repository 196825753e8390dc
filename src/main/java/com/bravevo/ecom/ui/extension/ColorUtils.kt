/*
 * Static wrappers over the isDark extension that Java can call, plus a random opaque color with
 * each RGB channel drawn from 0 to 255.
 */
package com.bravevo.ecom.ui.extension

import android.graphics.Color
import kotlin.random.Random

object ColorUtils {

    @JvmStatic
    fun isDark(color: Int): Boolean {
        return color.isDark()
    }

    @JvmStatic
    fun isLight(color: Int): Boolean {
        return !color.isDark()
    }

    @JvmStatic
    fun randomColor(): Int {
        return Color.rgb(Random.nextInt(256), Random.nextInt(256), Random.nextInt(256))
    }
}
