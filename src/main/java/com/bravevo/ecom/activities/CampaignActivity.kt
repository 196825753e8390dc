/*
 * Hosts a CampaignFragment that fills the whole content view. It stays registered with the event
 * bus only between onStart and onStop, and it is launched for a result with a category id extra.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import kotlin.jvm.JvmStatic

class CampaignActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_campaign
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, including recreation, so a fragment restored from saved state is
        // replaced by a fresh one.
        addFragment(android.R.id.content, CampaignFragment(), "101010")
    }

    private fun addFragment(containerViewId: Int, fragment: Fragment, fragmentTag: String?) {
        supportFragmentManager
                .beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commit()
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    companion object {
        @JvmStatic
        fun startCampaign(context: Activity, catId: String?) {
            val intent = Intent(context, CampaignActivity::class.java)

            intent.putExtra(CategoryActivity.KEY_CATEGORY_ID, catId)

            // Started for a result, so the caller's onActivityResult receives REQUEST_HOME_FINISH
            // when this activity finishes.
            context.startActivityForResult(intent, CategoryActivity.REQUEST_HOME_FINISH)
        }
    }
}
