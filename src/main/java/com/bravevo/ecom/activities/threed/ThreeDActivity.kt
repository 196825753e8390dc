/*
 * Hosts a WebView that loads the 3D market page and talks with it both ways through
 * ThreeDActivityVM. The page calls a JavaScript interface registered under vm.threeDFunctionName,
 * and each message is handed to the VM. The VM's replies come back on sendThreeDMessage and are
 * posted into the page with window.postMessage, while goToCheckout opens the checkout address
 * screen. vm is a lateinit created in preInitUI, so preInitUI must run before initUI or onDestroy
 * touch it.
 */
package com.bravevo.ecom.activities.threed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.lifecycle.ViewModelProviders

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.checkout.CheckoutAddressActivityNewTheme
import com.bravevo.ecom.ui.extension.click
import com.bravevo.ecom.utils.RxUtils

import kotlinx.android.synthetic.main.activity_three_d.*

import timber.log.Timber

class ThreeDActivity : BaseActivity() {

    companion object {
        fun start(context: Context?) {
            context?.let {
                it.startActivity(Intent(it, ThreeDActivity::class.java))
            }
        }
    }

    private lateinit var vm: ThreeDActivityVM

    override fun getLayoutID(): Int = R.layout.activity_three_d

    override fun preInitUI() {
        super.preInitUI()
        vm = ViewModelProviders.of(this).get(ThreeDActivityVM::class.java)
    }

    override fun initUI() {
        super.initUI()
        setSupportActionBar(toolbar_threeD)
        tvTitle.text = "3D"
        ib_close.click {
            finish()
        }
        // Subscribing before the page loads matters because PublishSubject drops values that have
        // no subscriber, so early replies would otherwise be lost.
        initVmListeners()
        prepareWebview()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun prepareWebview() {
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.settings.databaseEnabled = true
        val jsInterface = ThreeDJsInterface { message ->
            vm.handleMessageFromThreedMarket(message)
        }
        // The name becomes a JavaScript global on the page, and each call made through it passes
        // one string to the VM.
        webview.addJavascriptInterface(jsInterface, vm.threeDFunctionName)
        webview.loadUrl(vm.urlToLoad)
    }

    override fun onDestroy() {
        webview.removeJavascriptInterface(vm.threeDFunctionName)
        super.onDestroy()
    }

    private fun initVmListeners() {
        addDisposable(
            RxUtils.androidDefaults(vm.sendThreeDMessage)
                .subscribe({ message ->
                    runJsOnWebview(" window.postMessage(JSON.stringify(${message}),'${vm.threeDOrigin}'); ")
                }, {
                    Timber.e(it)
                })
        )
        addDisposable(
            RxUtils.androidDefaults(vm.goToCheckout)
                .subscribe({
                    startCheckout()
                }, {
                    Timber.e(it)
                })
        )
    }

    private fun startCheckout() {
        CheckoutAddressActivityNewTheme.start(activity)
    }

    private fun runJsOnWebview(script: String) {
        // evaluateJavascript exists only from KitKat, so older versions run the same script
        // through a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(script, null)
        } else {
            webview.loadUrl("javascript:${script}")
        }
    }
}
