package com.bravevo.ecom.activities.threed

import android.webkit.JavascriptInterface

/**
 * The 3D market page's bridge, named "parent" in the page: what the page posts with
 * parent.postMessage(message, targetOrigin) goes to onMessage.
 */
class ThreeDJsInterface(private val onMessage: (String) -> Unit) {

    @JavascriptInterface
    fun postMessage(message: String, targetOrigin: String) {
        onMessage(message)
    }
}
