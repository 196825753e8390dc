/*
 * Shows one promotion and lets the user share a link to it. start passes the promotion id as an
 * intent extra and keeps the display name in a companion-level field. initData reads the id,
 * onCreate places a PromotionDetailsFragment for it, and initUI sets the title, the toolbar and
 * the share button. Sharing needs a base website address: if Constants.WEBSITE is blank, it is
 * fetched from the contact-info service and cached there before the share dialog builds the link.
 */
package com.bravevo.ecom.activities.promotion

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Patterns
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.ContactInfo
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.utils.RxUtils
import kotlin.jvm.JvmStatic
import timber.log.Timber

class PromotionDetailsActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_promotion_details
    }

    var promotionId: String? = null

    override fun initUI() {
        super.initUI()
        // promotionName is read from the companion object, so it holds whatever the most recent
        // start call set, not a value carried by this activity's intent.
        findViewById<TextView>(R.id.tv_toolbarTitle).text = promotionName

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarMyOrders))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
        }
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true)
        }

        // flavor specific init
        if (App.IsYunusFlavor) {
            val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_with_text)!!
            upArrow.colorFilter = PorterDuffColorFilter(getColorById(R.color.toolbar_tint_color), PorterDuff.Mode.SRC_IN)
            findViewById<Toolbar>(R.id.toolbarMyOrders).navigationIcon = upArrow
        } else {
            findViewById<Toolbar>(R.id.toolbarMyOrders).setNavigationOnClickListener {
                finish()
            }
        }
        prepareToolbarBackground()

        findViewById<ImageButton>(R.id.ib_share).setOnClickListener {
            sharePromotion()
        }
    }

    override fun initData() {
        super.initData()
        promotionId = intent.getStringExtra("promotion")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This reads promotionId, which initData sets. If promotionId is still null here, the
        // fragment receives an empty string.
        addFragment(R.id.fl_fragmentContainer, PromotionDetailsFragment.newInstance(promotionId ?: ""), "101010")
    }

    private fun sharePromotion() {
        val website = Constants.WEBSITE

        // When no base address is cached, it is fetched on each tap. A successful result is stored
        // in Constants.WEBSITE, so later taps skip the request as long as the stored value is not
        // blank, and the loading HUD is hidden first in every outcome.
        if (website == null || website.isBlank()) {
            showLoadingHUD()
            addDisposable(
                RxUtils.androidDefaults(
            mBravevoWS.contactInfo())
            .subscribe ({ result: RestResult<ContactInfo> ->
                hideLoadingHUD()
                if (result.isSuccess) {
                    // A missing webUrl is stored as an empty string, which showShareDialog then
                    // checks against the URL pattern before building any link.
                    Constants.WEBSITE = result.data?.webUrl ?: ""
                    showShareDialog()
                } else {
                    shortToast(R.string.error)
                }
            }, { error: Throwable ->
                hideLoadingHUD()
                Timber.e(error)
                shortToast(R.string.error)
            }))
        } else {
            showShareDialog()
        }
    }

    private fun showShareDialog() {
        var shareUrl = Constants.WEBSITE
        // The base address must match Android's WEB_URL pattern; otherwise a toast is shown and no
        // chooser opens.
        if (!Patterns.WEB_URL.matcher(shareUrl).matches()) {
            toast(resources.getString(R.string.share_link_wrong))
            return
        }

        // Adds a slash only when the base lacks a trailing one, so both site/ and site become
        // site/promotion/, and with promotionId 42 the shared text is site/promotion/42.
        shareUrl = if (shareUrl.endsWith("/")) {
            shareUrl + "promotion/"
        } else {
            "$shareUrl/promotion/"
        }

        shareUrl += promotionId

        // Opens the system chooser with the link as plain text, titled with the app name.
        ShareCompat.IntentBuilder
            .from(getActivity())
            .setType("text/plain")
            .setChooserTitle(getString(R.string.app_name))
            .setText(shareUrl)
            .startChooser()
    }

    private fun addFragment(containerViewId: Int, fragment: Fragment, fragmentTag: String) {
        supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    companion object {
        private var promotionName: String? = null
        @JvmStatic
        fun start(context: Activity, promotionId: String, promotionName: String = "") {

            val intent = Intent(context, PromotionDetailsActivity::class.java)
            intent.putExtra("promotion", promotionId)
            this.promotionName = promotionName

            context.startActivity(intent)
        }
    }
}
