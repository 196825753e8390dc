/*
 * Lists the products of one promotion. start serializes the Promotion to JSON with Gson and passes
 * it as the promotion extra. initData parses it back and shows its title in the toolbar, and
 * onCreate hands the parsed object to a PromotionProductsFragment. initUI sets up the toolbar as
 * the action bar with a navigation icon that depends on the build flavor.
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravevo.ecom.App
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.Promotion
import kotlin.jvm.JvmStatic

class PromotionProductsActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_promotion_products
    }
    var promotion : Promotion ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment receives whatever promotion holds at this point; it stays null until
        // initData has parsed the extra.
        addFragment(
            R.id.fl_fragmentContainer,
            PromotionProductsFragment.newInstance(promotion),
            "101010"
        )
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

    override fun initData() {
        super.initData()
        // The extra is null when start was given a null promotion, and Gson returns null for null
        // input, so promotion and the toolbar title can both end up null.
        promotion = Gson().fromJson<Promotion>(intent.getStringExtra("promotion"), object : TypeToken<Promotion>() {}.type)
        findViewById<Toolbar>(R.id.toolbarMyOrders).title = promotion?.title
    }

    private fun addFragment(containerViewId: Int, fragment: Fragment, fragmentTag: String) {
        supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, promotion: Promotion?) {

            val intent = Intent(context, PromotionProductsActivity::class.java)
            // A null promotion skips serialization and puts a null string as the extra; otherwise
            // it is written using the declared Promotion class.
            intent.putExtra("promotion", promotion?.let { Gson().toJson(promotion, Promotion::class.java)})

            context.startActivity(intent)
        }
    }
}
