/*
 * Shows one product in a card screen. The product arrives as Gson JSON under KEY_PRODUCT: its name
 * fills the toolbar title, and the same JSON string is handed unchanged to ProductDetailsFragment,
 * which does the fetching. The cart badge is refreshed from GlobalCart on every resume, and again
 * on each EBCartMessage received between onStart and onStop. startProduct builds the intent that
 * carries the JSON.
 */
package com.bravevo.ecom.activities.product

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVoiceSearchActivity
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.widget.MBBadgeTextView
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A product's details card: a toolbar with the cart, and ProductDetailsFragment below.
 */
class ProductDetailsCardActivity : BaseVoiceSearchActivity() {

    override fun getLayoutID(): Int = R.layout.activity_product_details_card

    override fun initUI() {
        super.initUI()
        // KEY_PRODUCT must have been set by startProduct. The title comes from this passed-in copy
        // and is not updated from the fragment's fetched product.
        val product = Gson().fromJson(intent.getStringExtra(KEY_PRODUCT), Product::class.java)
        findViewById<TextView>(R.id.tv_toolbarTitle).text = product.name
        findViewById<android.view.View>(R.id.ib_home).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.v_cartContainer).setOnClickListener { onToolbarCartClicked() }
        // The fragment is added only when the container is empty, so after a recreation such as a
        // rotation the restored fragment is kept instead of a second one being stacked.
        if (supportFragmentManager.findFragmentById(R.id.fl_fragmentContainer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_fragmentContainer, ProductDetailsFragment.newInstance(intent.getStringExtra(KEY_PRODUCT)!!))
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // onCartUpdated ignores the event and reads GlobalCart itself. Calling it here picks up
        // cart changes made while this screen was stopped and not subscribed.
        onCartUpdated(EBCartMessage(GlobalCart.getInstance().cartProductsNumber))
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    /**
     * Delivered on the main thread because it updates the badge view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        findViewById<MBBadgeTextView>(R.id.badge_cartItems).setNumber(GlobalCart.getInstance().cartProductsNumber)
    }

    override fun onVoiceSearchRecognized(searchText: String?) {
        // Null or empty recognition results are dropped. Anything else opens SearchActivity with
        // the recognized text.
        if (!searchText.isNullOrEmpty()) SearchActivity.start(this, null, searchText)
    }

    companion object {
        private const val KEY_PRODUCT = "product"

        /**
         * The product may hold only its id (deep links): the details are fetched by id either way.
         */
        @JvmStatic
        fun startProduct(activity: AppCompatActivity?, product: Product, viewHolder: RecyclerView.ViewHolder? = null) {
            // A null activity makes this call do nothing.
            activity ?: return
            // The whole product travels as JSON, so the card can show its title before any fetch.
            activity.startActivity(
                Intent(activity, ProductDetailsCardActivity::class.java).putExtra(KEY_PRODUCT, Gson().toJson(product))
            )
        }
    }
}
