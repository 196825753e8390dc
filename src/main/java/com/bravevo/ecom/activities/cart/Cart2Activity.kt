/*
 * Opens the cart screen. A static start entry point launches it only when the global cart holds
 * products, and the activity places a CartFragment into its container.
 */
package com.bravevo.ecom.activities.cart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity

class Cart2Activity : BaseActivity() {

    companion object {
        @JvmStatic
        val KEY_MAGIC_SEARCH = "mgSearch"
        @JvmStatic
        val REQUEST_MAGIC_SEARCH = 13121

        fun start(context: Context?) {
            context?.let {
                // With zero products the activity is not launched and a short toast is shown
                // instead, and a null context does nothing at all.
                if (GlobalCart.getInstance().cartProductsNumber > 0) {
                    val intent = Intent(context, Cart2Activity::class.java)
                    context.startActivity(intent)
                } else {
                    Toast.makeText(context,
                            R.string.no_product_in_your_cart,
                            Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }

    override fun getLayoutID() = R.layout.cart2_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing CartFragment, so adding it only
        // on first creation avoids a second copy. commitNow attaches it before onCreate continues.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, CartFragment.newInstance())
                    .commitNow()
        }
        prepareToolbarBackground()
    }
}
