/*
 * Starts the order summary screen with an order id in its intent and, once running, hands that id
 * to an OrderSummaryFragment placed in the activity's container.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity

class OrderSummaryActivity : BaseActivity() {

    companion object {
        /**
         * The fragment reads its argument under the same literal "orderId", so the two must stay
         * equal.
         */
        private const val KEY_ORDER_ID = "orderId"

        @JvmStatic fun start(context: Context?, orderID: String) {
            // A null context makes the call a silent no-op.
            if(context == null)
                return

            val intent = Intent(context, OrderSummaryActivity::class.java)
            intent.putExtra(KEY_ORDER_ID, orderID)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()

        // A missing extra yields null, which the fragment turns into an empty id.
        val orderRef = if(intent.hasExtra(KEY_ORDER_ID)) {
            intent.getStringExtra(KEY_ORDER_ID)
        } else {
            null
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragmentContainer, OrderSummaryFragment.newInstance(orderRef))
            .commit()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_order_summary
    }
}
