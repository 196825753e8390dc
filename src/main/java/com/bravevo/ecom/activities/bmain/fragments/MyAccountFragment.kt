/*
 * Shows the logged-in user's full name, fetched from the web service, and opens NearShopsActivity
 * from viewShopsClicked. The name is loaded once in initData and again on every EBChangeUsername
 * while the fragment is registered.
 */
package com.bravevo.ecom.activities.bmain.fragments

import android.widget.TextView
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.NearShopsActivity
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBChangeUsername
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The account page of BottomMainActivity: the user's name, and the shops (cl_shops, bound by
 * MyAccountFragment_ViewBinding).
 */
class MyAccountFragment : BaseFragment() {

    override fun hasButterKnife(): Boolean {
        return true
    }

    override fun layoutID(): Int {
        return R.layout.fragment_my_account
    }

    override fun initData() {
        super.initData()
        EventBusUtils.safeRegister(this)
        // Calls the handler directly with a blank event so the name is filled the first time.
        onChangeUsername(EBChangeUsername())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.safeUnregister(this)
    }

    internal fun viewShopsClicked() {
        NearShopsActivity.start(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeUsername(event: EBChangeUsername) {
        // Guests get no request, and the name field keeps its layout text.
        if (!LoginHelper.isUserLoggedIn()) return
        // The view?. call skips the update if the view is gone when the response arrives; a null
        // fullName empties the field.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getUser())
                .subscribe({ view?.findViewById<TextView>(R.id.tv_userFullName)?.text = it.data?.fullName }, { Timber.e(it) }))
    }
}
