/*
 * Lets the user choose how many bags to add at checkout and sends that count to the web service.
 * onCreate starts the count at GlobalCart's recommendedBagCount. It then wires the radio button,
 * the plus and minus buttons and the OK button, which all share the local bagCount and
 * isBagChecked variables captured by their listeners. The OK button is shown only while the bag
 * section is on and the count is above zero. Pressing it posts the count, refreshes GlobalCart
 * from the reply and closes the screen.
 */
package com.bravevo.ecom.activities.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import butterknife.BindView
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.utils.RxUtils

class BagActivity : BaseActivity() {

    override fun getLayoutID(): Int = R.layout.activity_bag

    @BindView(R.id.tv_estimatedBag)
    lateinit var tv_estimatedBag: TextView
    @BindView(R.id.rb_bag)
    lateinit var rb_bag: RadioButton
    @BindView(R.id.btn_bagOk)
    lateinit var btn_bagOk: Button
    @BindView(R.id.tv_totalBagPrice)
    lateinit var tv_totalBagPrice: TextView
    @BindView(R.id.tv_bagCount)
    lateinit var tv_bagCount: TextView
    @BindView(R.id.btn_decreaseBag)
    lateinit var btn_decreaseBag: Button
    @BindView(R.id.btn_increaseBag)
    lateinit var btn_increaseBag: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleIfBarAvailable(R.string.title_activity_bag)

        tv_estimatedBag = findViewById(R.id.tv_estimatedBag)
        rb_bag = findViewById(R.id.rb_bag)
        btn_bagOk = findViewById(R.id.btn_bagOk)
        tv_totalBagPrice = findViewById(R.id.tv_totalBagPrice)
        tv_bagCount = findViewById(R.id.tv_bagCount)
        btn_decreaseBag = findViewById(R.id.btn_decreaseBag)
        btn_increaseBag = findViewById(R.id.btn_increaseBag)

        // The recommended count is both shown in the estimate text and used as the starting count,
        // so the OK button can appear before any plus or minus press.
        val recommendation = GlobalCart.getInstance().recommendedBagCount
        tv_estimatedBag.text = getString(R.string.bag_estimate, recommendation)
        var isBagChecked = true
        val pricePerBag = 0.25
        var bagCount = recommendation
        var totalBagPrice = 0.0

        if(isBagChecked) {
            if(bagCount > 0) btn_bagOk.visibility = View.VISIBLE
            findViewById<View>(R.id.item).visibility = View.VISIBLE
        }else {
            findViewById<View>(R.id.item).visibility = View.GONE
        }

        // Each change of the radio button toggles the bag section on or off
        rb_bag.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            // The flip is driven by isBagChecked, not by the checked argument. Turning the section
            // off also hides OK, and turning it back on shows OK again only if bagCount is above
            // zero.
            override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                if(!isBagChecked) {
                    findViewById<View>(R.id.item).visibility = View.VISIBLE
                    isBagChecked = true
                    if(bagCount > 0) btn_bagOk.visibility = View.VISIBLE
                }else {
                    findViewById<View>(R.id.item).visibility = View.GONE
                    isBagChecked = false
                    btn_bagOk.visibility = View.GONE
                }
            }
        })

        btn_increaseBag.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // The price is recomputed from the count each time rather than added up, so from 3
                // bags a press gives 4 × 0.25 = 1.0, shown with the currency sign appended.
                bagCount++
                totalBagPrice = pricePerBag * bagCount
                tv_totalBagPrice.text = totalBagPrice.toString() + " \u20ba"
                tv_bagCount.text = bagCount.toString() + "\nAdt"
                btn_bagOk.visibility = View.VISIBLE
            }
        })

        btn_decreaseBag.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // The guard keeps the count from going below zero; at 1 bag a press gives 0 × 0.25
                // = 0.0, and the check below then hides OK.
                if(bagCount > 0) {
                    bagCount--
                    totalBagPrice = pricePerBag * bagCount
                    tv_totalBagPrice.text = totalBagPrice.toString() + " \u20ba"
                    tv_bagCount.text = bagCount.toString() + "\nAdt"
                }
                if(bagCount == 0) btn_bagOk.visibility = View.GONE
            }
        })

        btn_bagOk.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Sends the current bagCount through UpdateBagCount with RxUtils.androidDefaults
                // and hands the subscription to addDisposable. On success the reply is checked
                // with checkForErrWarMes, its data replaces the cart in GlobalCart and the screen
                // closes. Any error only shows a toast and leaves the screen open.
                addDisposable(RxUtils.androidDefaults(mBravevoWS.UpdateBagCount(bagCount)).subscribe({
                    checkForErrWarMes(it)
                    GlobalCart.getInstance().updateCart(it.data)
                    onBackPressed()
                }, { toast(R.string.error) }))
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Activity) {
            val starter = Intent(context, BagActivity::class.java)
            context.startActivity(starter)
        }
    }

}
