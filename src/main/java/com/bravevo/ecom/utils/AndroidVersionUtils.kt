/*
 * Reports whether the running device's API level is at least Lollipop, Marshmallow or Oreo, by
 * comparing SDK_INT with each version code.
 */
package com.bravevo.ecom.utils

import android.os.Build

object AndroidVersionUtils {

    fun supportLollipop(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    fun supportMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun isOreoOrMore(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
}
