/*
 * Shows web content, either from a URL or from an HTML string, inside a MaterialDialog with a
 * custom WebView layout and an OK button. createDialog builds the dialog and WebView lazily on the
 * first show or load call and loads whatever url or html is stored at that moment; later calls
 * reuse them and load directly. In PDF mode, .pdf links are rewritten into a Google Docs viewer
 * URL, both the first link and later in-page navigations. dismiss drops the WebView reference, so
 * the next show rebuilds the dialog.
 */
package com.bravevo.ecom.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bravevo.ecom.R
import java.util.Locale

class WebviewDialog(private val mContext: Context) {
    private var webviewDialog: MaterialDialog? = null
    private var mWebView: WebView? = null
    private var mProgressBar: View? = null
    /**
     * url and html are kept separately; if both are set when the dialog is first built, the HTML
     * is loaded after the URL and replaces it.
     */
    var url: String? = null
    private var html: String? = null
    private var wrapIntoScrollView = false
    private var isPdf: Boolean = false

    fun showWithUrl(url: String?) {
        this.url = url
        // On first build, createDialog loads the stored url itself, so only an existing WebView
        // needs an explicit load.
        if (checkIfNull(webviewDialog) || checkIfNull(mWebView)) {
            createDialog()
        } else {
            mWebView!!.loadUrl(url)
        }
        webviewDialog!!.show()
    }

    /**
     * isPdf stays set, so .pdf links followed inside the page are rewritten too. The suffix check
     * ignores case but needs the URL to end in .pdf, so a URL with a query after .pdf is loaded
     * unchanged.
     */
    fun showWithUrl(url: String, isPdf: Boolean) {
        this.isPdf = isPdf
        var url: String = url
        if (isPdf) {
            if (url.lowercase(Locale.getDefault())
                    .endsWith(".pdf")
            ) {
                url =
                    getPdfUrlFromUrl(url)
            }
        }
        this.showWithUrl(url)
    }

    /**
     * The given URL is appended as-is as the url query parameter, so a.com/x.pdf becomes the gview
     * address ending in &url=a.com/x.pdf.
     */
    internal fun getPdfUrlFromUrl(pdfUrl: String): String {
        val googleDocsUrl = "https://docs.google.com/gview?embedded=true&url=$pdfUrl"
        return googleDocsUrl
    }

    fun showWithHtml(html: String?) {
        // Clears PDF mode so that links followed from this HTML are not rewritten.
        this.isPdf = false
        setHtml(html)
        if (checkIfNull(webviewDialog) || checkIfNull(mWebView)) {
            createDialog()
        } else {
            mWebView!!.loadData(html ?: "", "text/html", "UTF-8")
        }
        webviewDialog!!.show()
    }

    private fun createDialog() {
        if (checkIfNull(webviewDialog) || checkIfNull(mWebView)) {
            val inflater = LayoutInflater.from(mContext)
            val inflatedView: View = inflater.inflate(R.layout.activity_webview, null, false)
            webviewDialog = MaterialDialog(mContext)
                .customView(view = inflatedView, scrollable = wrapIntoScrollView)
                .positiveButton(R.string.ok)
                .cancelOnTouchOutside(false)
            mWebView = webviewDialog!!.getCustomView().findViewById<WebView>(com.bravevo.heybegross.R.id.webview)
            mProgressBar = webviewDialog!!.getCustomView().findViewById(R.id.pb_loading)
            if (mWebView != null) {
                mWebView!!.webViewClient = WebViewClient()
                mWebView!!.webChromeClient = WebChromeClient()

                val webSettings = mWebView!!.getSettings()
                webSettings.javaScriptEnabled = true
                webSettings.allowFileAccess = true
                webSettings.domStorageEnabled = true // Enable DOM storage if needed
                // This client replaces the plain one set above and records whether the last event
                // was a page start or a redirect.
                mWebView!!.webViewClient = object : WebViewClient() {

                    private var webViewPreviousState = 0
                    private val PAGE_STARTED = 1
                    private val PAGE_REDIRECTED = 2

                    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                        webViewPreviousState = PAGE_STARTED
                    }

                    // The progress bar is hidden only when a finish follows a start with no
                    // redirect in between; after a redirect it stays visible until the next start
                    // and finish.
                    override fun onPageFinished(view: WebView, url: String) {
                        if (webViewPreviousState == PAGE_STARTED) {
                            mProgressBar!!.visibility = View.GONE
                        }
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, newUrl: String): Boolean {
                        webViewPreviousState = PAGE_REDIRECTED
                        if (isPdf) {
                            if (newUrl.lowercase(Locale.getDefault()).endsWith(".pdf")) {
                                // The viewer URL is loaded after a 150ms delay rather than inside
                                // the callback, and returning true keeps the WebView from loading
                                // the raw PDF.
                                mWebView!!.postDelayed({
                                    mWebView!!.loadUrl(getPdfUrlFromUrl(newUrl))
                                }, 150)
                                return true // Don't load the PDF URL directly
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, newUrl)
                    }
                }

                if (url != null) {
                    mWebView!!.loadUrl(url!!)
                }
                if (html != null) {
                    mWebView!!.loadData(html!!, "text/html", "UTF-8")
                }
            }
        }
    }

    fun setHtml(html: String?) {
        this.html = html
    }

    /**
     * This loads into the WebView without showing the dialog, and createDialog runs only when the
     * WebView is missing.
     */
    fun loadUrl(url: String?) {
        this.url = url
        if (checkIfNull(mWebView)) {
            createDialog()
        }
        mWebView!!.loadUrl(url)
    }

    fun loadHtml(html: String?) {
        setHtml(html)
        if (checkIfNull(mWebView)) {
            createDialog()
        }
        mWebView!!.loadData(html ?: "", "text/html", "UTF-8")
    }

    /**
     * Does nothing if the dialog has not been built yet.
     */
    fun dismiss() {
        if (checkIfNull(webviewDialog)) {
            return
        }
        webviewDialog!!.dismiss()
        mWebView = null
    }

    private fun checkIfNull(`object`: Any?): Boolean {
        return `object` == null
    }
}
