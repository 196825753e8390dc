/*
 * Shows the promotions list: start launches the activity with no extras, onCreate places a
 * PromotionFragment in the container, and initUI makes the toolbar the action bar with an up
 * button. The navigation icon depends on the build flavor, and the toolbar background is prepared
 * last.
 */
package com.bravevo.ecom.activities.promotion

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bravevo.ecom.App
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import kotlin.jvm.JvmStatic

class PromotionActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_promotion
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment(R.id.fl_fragmentContainer, PromotionFragment(), "101010")
    }

    override fun initUI() {
        super.initUI()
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
            // In this flavor the icon is swapped for a drawable tinted with SRC_IN, which keeps
            // the drawable's shape and replaces its colors with the toolbar tint; this branch
            // attaches no click listener.
            val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_with_text)!!
            upArrow.colorFilter = PorterDuffColorFilter(getColorById(R.color.toolbar_tint_color), PorterDuff.Mode.SRC_IN)
            findViewById<Toolbar>(R.id.toolbarMyOrders).navigationIcon = upArrow
        } else {
            findViewById<Toolbar>(R.id.toolbarMyOrders).setNavigationOnClickListener {
                finish()
            }
        }
        prepareToolbarBackground()
    }

    private fun addFragment(containerViewId: Int,
                     fragment: Fragment, fragmentTag: String) {
        // Replace rather than add, so any fragment already in the container is removed; the
        // transaction is kept off the back stack, so Back does not pop it.
        supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    companion object {
        @JvmStatic
        fun start(context: Activity) {

            val intent = Intent(context, PromotionActivity::class.java)

            context.startActivity(intent)
        }
    }
}
