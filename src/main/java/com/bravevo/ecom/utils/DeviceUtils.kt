/*
 * Marks the device as unsupported when its model name exactly and case-sensitively matches an
 * entry in a fixed list.
 */
package com.bravevo.ecom.utils

import android.os.Build

object DeviceUtils {

    private val unsupportedDeviceList = listOf("Mi 9 Lite")

    fun isDeviceUnsupported(): Boolean {
        return compareDevice(getDevice())
    }

    private fun getDevice(): String {
        return Build.MODEL
    }

    private fun compareDevice(deviceName: String): Boolean {
        return unsupportedDeviceList.contains(deviceName)
    }
}
