/*
 * Shows a web URL, a bundled HTML asset or an inline HTML string in a WebView, chosen by Intent
 * extras. The companion start methods pack a title and one content source into extras. initData
 * reads them back, sets the title and calls startWebViewWithUrl, which installs a client and loads
 * one source, trying the URL first, then the asset, then the HTML. PDF URLs are loaded through the
 * Google Docs viewer prefix. The loading bar hides only when a page finishes without a link being
 * overridden after it started.
 */
package com.bravevo.ecom.activities.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import butterknife.BindView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import java.util.Locale

class WebviewActivity : BaseActivity() {

    @BindView(com.bravevo.heybegross.R.id.webview) lateinit var mWebView : WebView
    @BindView(R.id.pb_loading) lateinit var pb_loading : MaterialProgressBar

    override fun getLayoutID(): Int = R.layout.activity_webview

    override fun needsToRefontTitle(): Boolean = true

    override fun initUI() {
        super.initUI();
        prepareToolbarBackground()
    }


    private var url : String? = null
    private var htmlPage : String? = null
    private var assetPath : String? = null

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_ASSET = "ast"
        private const val KEY_HTML = "html"
        private const val KEY_TITLE = "ttl"
        private const val KEY_PDF = "pdf"

        @JvmStatic
        fun startWithURL(context: Context, strId : Int, url: String){
            val title = context.getString(strId)
            startWithURL(context, title, url);
        }

        @JvmStatic
        fun startWithURL(context: Context, title: String?, url: String?){
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_URL, url)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithURL(context: Context, title: String?, url: String?, isPdf: Boolean = true){
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_PDF, isPdf)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithHTML(context: Context, title: String, html: String){
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_HTML, html)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithAsset(context: Context, title: String, fileName: String){
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_ASSET, fileName)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithAsset(context: Context, strId: Int, fileName: String){
            val title = context.getString(strId)
            startWithAsset(context, title, fileName)
        }
    }

    override fun initData() {
        super.initData()
        intent?.extras?.let {
            // The containsKey guards leave a field null when its extra is absent. getString with a
            // default turns a null-valued extra into "", and the loaders treat "" the same as
            // null.
            if(it.containsKey(KEY_URL))
                url = it.getString(KEY_URL, "")
            if(it.containsKey(KEY_HTML))
                htmlPage = it.getString(KEY_HTML, "")
            if(it.containsKey(KEY_ASSET))
                assetPath = it.getString(KEY_ASSET)
            if(it.containsKey(KEY_TITLE))
                setFontedTitle(it.getString(KEY_TITLE))
            // A missing KEY_PDF counts as true, so clicked PDF links use the viewer unless the
            // caller passed false.
            isPdf = it.getBoolean(KEY_PDF, true)
        }

        startWebViewWithUrl()
    }

    private fun startWebViewWithUrl(){
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = WebChromeClient()
        mWebView.settings.javaScriptEnabled = true

        mWebView.webViewClient = object : WebViewClient(){
            private val PAGE_STARTED = 1
            private val PAGE_REDIRECTED = 2
            // Tracks the last event so onPageFinished can tell a plain load from one interrupted
            // by an overridden link.
            private var webViewPreviousState : Int = 0

            @SuppressLint("NewApi")
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webViewPreviousState = PAGE_STARTED
            }


            override fun onPageFinished(view: WebView?, url: String?) {
                // If shouldOverrideUrlLoading ran after onPageStarted, the state is
                // PAGE_REDIRECTED and the bar stays visible until the next page starts and
                // finishes.
                if (webViewPreviousState == PAGE_STARTED) {
                    pb_loading.visibility = View.GONE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, newUrl: String): Boolean {
                webViewPreviousState = PAGE_REDIRECTED
                // PDF links are opened through the Google Docs viewer
                if(this@WebviewActivity.isPdf && newUrl.lowercase(Locale.getDefault()).endsWith(".pdf")){
                    mWebView.postDelayed({
                        mWebView.loadUrl(googleDocs + newUrl)
                    }, 500)
                    // Returning true tells the WebView the app handled the link, so it does not
                    // load the raw PDF itself.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, newUrl)
            }
        }

        // Only one source loads: each branch returns, so a URL wins over an asset, and an asset
        // wins over HTML.
        if(!TextUtils.isEmpty(url)){
            // Unlike link handling, this initial check does not consult isPdf.
            if(url!!.lowercase(Locale.getDefault()).endsWith(".pdf") ){
                mWebView.loadUrl(googleDocs+url)
            }else{
                // DOM storage is enabled only for non-PDF URLs; JavaScript is already on from the
                // setup above.
                val webSettings : WebSettings = mWebView.settings
                webSettings.domStorageEnabled = true
                webSettings.javaScriptEnabled = true
                mWebView.loadUrl(url)
            }
            return
        }

        if(!TextUtils.isEmpty(assetPath)) {
            mWebView.loadUrl("file:///android_asset/html/$assetPath")
            return
        }

        if(!TextUtils.isEmpty(htmlPage)) {
            // Reached only when neither a URL nor an asset path was given.
            mWebView.loadData(htmlPage, "text/html", "UTF-8")
        }
    }

    private val googleDocs = "https://docs.google.com/viewer?url="
    /**
     * Set by initData before startWebViewWithUrl installs the client that reads it.
     */
    private var isPdf = true
    override fun onStop() {
        super.onStop()
        // Halts any page still loading once the activity is no longer visible.
        mWebView.stopLoading()
    }
}
