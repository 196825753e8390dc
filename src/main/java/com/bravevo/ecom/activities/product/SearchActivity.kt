/*
 * Hosts the search screen: start launches it for a result and passes an optional keyword as an
 * extra, and initData reads that keyword back and hands it to a SearchFragment placed in the
 * fragment container. On API 21 and above, when a view is supplied, the launch uses a
 * shared-element transition. The enter and exit animations slide the screen down in and back up
 * out over a still previous screen.
 */
package com.bravevo.ecom.activities.product

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.fragments.SearchFragment
import kotlin.jvm.JvmStatic

class SearchActivity : BaseActivity() {

    override fun getLayoutID(): Int = R.layout.activity_search

    override fun initData() {
        super.initData()
        // Falls back to an empty keyword when the extra is absent; start always puts one, mapping
        // a null keyword to an empty string.
        val keyword = if (intent != null && intent.hasExtra("keyword")) {
            intent.getStringExtra("keyword")
        } else {
            ""
        }
        supportFragmentManager.beginTransaction().replace(R.id.vFragmentContainer, SearchFragment.newInstance(false,keyword)).commit()
    }

    override fun activityInAnimation() {
        overridePendingTransition(R.anim.slide_in_down, R.anim.stay_dont_move)
    }

    override fun activityOutAnimation() {
        overridePendingTransition(R.anim.stay_dont_move, R.anim.slide_out_up)
    }

    companion object {

        @JvmStatic
        val KEY_MAGIC_SEARCH = "mgSearch"
        @JvmStatic
        val REQUEST_MAGIC_SEARCH = 13121

        @JvmStatic
        fun start(context: Activity, transitionView: View? = null, keyword: String? = "") {

            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("keyword", keyword ?: "")

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                null != transitionView) {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    transitionView,
                    "icon_transition"
                )
                // The caller's onActivityResult receives results from this screen under the
                // request code REQUEST_MAGIC_SEARCH (13121).
                context.startActivityForResult(intent, REQUEST_MAGIC_SEARCH, options.toBundle())
            } else {
                context.startActivityForResult(intent, REQUEST_MAGIC_SEARCH)
            }
        }
    }
}
