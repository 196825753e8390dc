/*
 * Shows an HTML payment page in a WebView and watches the URLs it finishes loading to end the
 * checkout. The caller passes the HTML and a CreditCard as extras through start, and initUI closes
 * the screen at once if either is missing. Otherwise loadHtml installs a WebViewClient that tracks
 * page starts and redirects to drive the loading HUD. A finished URL with a success marker sends
 * the user to the main activity with the order id taken from that URL, while a failure marker just
 * closes the screen.
 */
package com.bravevo.ecom.activities.checkout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.CreditCard
import kotlinx.android.synthetic.main.activity_checkout_payment_wv.*

class CheckoutPaymentWVActivityNew : BaseActivity() {

    override fun initUI() {
        super.initUI()
        val html = intent?.extras?.getString(KEY_HTML, "")
        val cc = intent?.extras?.getParcelable(KEY_CC) as CreditCard?
        if (cc == null || html.isNullOrBlank()) {
            toast(R.string.error)
            finish()
            return
        }
        loadHtml(html)
        prepareToolbarBackground()
    }

    private fun loadHtml(htmlPage: String?) {
        wv_payment.webViewClient = WebViewClient()
        wv_payment.webChromeClient = WebChromeClient()
        wv_payment.settings.javaScriptEnabled = true
        wv_payment.settings.domStorageEnabled = true

        wv_payment.webViewClient = object : WebViewClient() {
            // Holds the last event seen: a redirect after a start sets PAGE_REDIRECTED, so
            // onPageFinished leaves the HUD showing for the page that was redirected away from.
            private var webViewPreviousState: Int = 0
            private val PAGE_STARTED = 0x1
            private val PAGE_REDIRECTED = 0x2

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webViewPreviousState = PAGE_STARTED
                showLoadingHUD()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (webViewPreviousState == PAGE_STARTED) {
                    hideLoadingHUD()
                }
                // Matching is done on a lower-cased copy, but the original url is passed on, so
                // the case of the order id query parameter is kept.
                val lowerCaseUrl = url?.toLowerCase() ?: ""
                if (lowerCaseUrl.contains("threedsuccess") || lowerCaseUrl.contains("setcardsuccess")) {
                    complete3D(url)
                } else if (lowerCaseUrl.contains("threedfail") || lowerCaseUrl.contains("setcardfail")) {
                    finish()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                webViewPreviousState = PAGE_REDIRECTED
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        wv_payment.loadData(htmlPage, "text/html", "UTF-8")
        hideLoadingHUD()
    }

    private fun complete3D(url: String?) {
        completeOrderCompletely(url)
    }

    private fun completeOrderCompletely(url: String?) {
        CheckoutTracker.resetTracker()
        val bundle = Bundle()
        bundle.putBoolean(PAYMENT_CONFIRMED, true)
        // ORDER_ID is both the query parameter read and the bundle key written, so a url ending in
        // threedsuccess?orderId=42 puts 42 under orderId.
        bundle.putString(ORDER_ID, Uri.parse(url).getQueryParameter(ORDER_ID))
        goToMainActivity(true, bundle)
        finish()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_checkout_payment_wv
    }

    override fun onBackPressed() {
        // setCard lives in the companion object, so it is shared by every instance; it is cleared
        // here when the user backs out.
        setCard = false
        super.onBackPressed()
    }

    companion object {

        const val ORDER_ID = "orderId"
        const val KEY_LINK = "iscc"
        private const val KEY_HTML = "html"
        private const val KEY_CC = "cc"
        var setCard = false

        @JvmStatic
        fun start(
            context: Context,
            html: String,
            cc: CreditCard = CreditCard(null, "", "", "", "", false, "")
        ) {
            val starter = Intent(context, CheckoutPaymentWVActivityNew::class.java)
            starter.putExtra(KEY_HTML, html)
            starter.putExtra(KEY_CC, cc)
            context.startActivity(starter)
        }

        const val PAYMENT_CONFIRMED = "PConf"
    }
}
