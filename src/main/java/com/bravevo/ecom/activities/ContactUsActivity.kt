/*
 * Shows a contact screen filled from a web-service call and opens either a support message screen
 * or the phone dialer. The base class's initData starts the request with a loading indicator. On
 * success, it stores the result in mContactInfo and copies its fields into the bound views. On
 * failure, it logs the error, shows an error toast and closes the screen. The subscription is
 * handed to addDisposable so the base class can manage it.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.common.SupportMessageActivity
import com.bravevo.ecom.db.model.ContactInfo
import com.bravevo.ecom.utils.RxUtils

import timber.log.Timber

class ContactUsActivity: BaseActivity() {

    companion object {
        /**
         * The context is forced non-null with !!, so a null argument throws instead of silently
         * doing nothing.
         */
        fun start(context: Context?) {
            val intent = Intent(context, ContactUsActivity::class.java)
            context!!.startActivity(intent)
        }
    }

    @BindView(com.bravevo.heybegross.R.id.tv_title)
    lateinit var tv_title: TextView

    @BindView(R.id.tv_message)
    lateinit var tv_message: TextView

    @BindView(R.id.tv_generalManagementAddress)
    lateinit var tv_address: TextView

    @BindView(R.id.tv_telNo)
    lateinit var tv_telNo: TextView

    @BindView(R.id.tv_registeredNo)
    lateinit var tv_registeredNo: TextView

    @BindView(R.id.tv_mersisNo)
    lateinit var tv_mersisNo: TextView

    @BindView(R.id.tv_registeredEmail)
    lateinit var tv_registeredEmail: TextView

    @BindView(R.id.tv_call)
    lateinit var tv_call: TextView

    /**
     * This is set only when the request succeeds, and the call handler reads it.
     */
    lateinit var mContactInfo: ContactInfo

    override fun preInitUI() {
        super.preInitUI()
        reFontTitle()
    }

    override fun initUI() {
        super.initUI()
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()
        showLoadingHUD()
        // The disposable must be registered so the subscription can be released along with the
        // screen.
        val dis = RxUtils.androidDefaults(mBravevoWS.contactInfo())
                .subscribe({ result ->
                    mContactInfo = result.data!!
                    hideLoadingHUD()
                    fillContactInfo(result.data!!)
                },
                        { e ->
                            hideLoadingHUD()
                            Timber.e(e)
                            shortToast(R.string.error)
                            this@ContactUsActivity.finish()
                        })

        addDisposable(dis)
    }

    private fun fillContactInfo(contactInfo: ContactInfo) {
        tv_address.text = contactInfo.address
        tv_title.text = contactInfo.title
        tv_message.text = contactInfo.description
        tv_registeredNo.text = contactInfo.tradeIdentity
        tv_telNo.text = contactInfo.phone
        tv_mersisNo.text = contactInfo.mersis
        tv_registeredEmail.text = contactInfo.kep
        // The call-center number is inserted into a formatted string resource rather than shown
        // bare.
        tv_call.text = getString(R.string.contactus_call_center_title, contactInfo.callCenterPhone)
    }

    @OnClick(R.id.tv_message)
    internal fun onEmailClicked() {
        SupportMessageActivity.start(context)
    }

    @OnClick(R.id.tv_call)
    internal fun onCallClicked() {
        // A tap before the data arrives, or a null phone, throws inside this block and ends in the
        // toast instead of crashing.
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            // Spaces are stripped for the URI, so "0212 555 01 23" becomes "tel:02125550123".
            intent.data = Uri.parse("tel:" + mContactInfo.callCenterPhone!!.replace(" ", ""))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e)
            Toast.makeText(this, "yapilamadi", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_contact_us
}
