/*
 * Lets the user pick a city, then a district, then a neighborhood, each from a full-screen list
 * opened for a result, and then finds the shop for that neighborhood. onActivityResult stores each
 * returned item by request code, and picking a level clears every level below it. Continue works
 * only once a neighborhood is chosen: it asks AddressVm for a shop id, saves it with the
 * neighborhood, marks ads and categories for refresh, reloads the cart for logged-in users and
 * returns to the main screen. preInitUI skips the screen when a shop is already saved, unless it
 * was opened as an update.
 */
package com.bravevo.ecom.activities.address

import android.content.Context
import android.content.Intent
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalAds
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalCategory
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.italic
import com.bravevo.ecom.ui.extension.shake
import com.bravevo.ecom.utils.eventbus.EBShopChanged
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import kotlinx.android.synthetic.main.activity_select_region.*

class SelectRegionActivity : BaseActivity() {

    // Each stays an empty PickerSelectedItem until its picker returns; the click handlers and
    // doneClicked treat an empty key as "not chosen yet".
    var selectedCity = PickerSelectedItem()
    var selectedDist = PickerSelectedItem()
    var selectedNeighb = PickerSelectedItem()

    override fun preInitUI() {
        super.preInitUI()

        // A saved shop means region setup is already done, so only start(context, isUpdate = true)
        // keeps this screen open to change it.
        if (!EasySharedPref.shop.isNullOrEmpty()){
            if (!intent.getBooleanExtra(KEY_IS_UPDATE, false)){
                goToMainActivity()
                finish()
            }
        }
    }

    @LayoutRes
    override fun getLayoutID() = R.layout.activity_select_region

    override fun initUI() {
        super.initUI()

        tv_whyRegion.bold()
        tv_regionExp.italic()

        itvCity.setOnClickListener {
            ListFullScreenActivity.start(this,getString(R.string.select_city), requestCodeCity,"","city",it)
        }
        itvDistrict.setOnClickListener {
            // The district list is fetched with the city key as its filter, so without a city the
            // city field shakes instead.
            if (selectedCity.key.isEmpty()){
               itvCity.shake()
            }else{
                ListFullScreenActivity.start(this,getString(R.string.select_district), requestCodeDistrict,selectedCity.key,"dist",it)
            }
        }
        itvNeighborhood.setOnClickListener {
            if (selectedDist.key.isEmpty()){
                // Both upper fields shake because either may be the missing one; the neighborhood
                // list needs the district key.
                itvCity.shake()
                itvDistrict.shake()
            }else{
                ListFullScreenActivity.start(this, getString(R.string.select_neighborhood_hint), requestCodeNeighborhood, selectedDist.key,"neighborhood",it)
            }
        }
        btn_continue.setOnClickListener {
            doneClicked()
        }
        tv_whyRegion.setOnClickListener {
            MaterialDialog(context).show {
                message(text = getString(R.string.why_region_exp))
                positiveButton(R.string.ok)
                cancelOnTouchOutside(true)
            }
        }
        prepareToolbarBackground()
    }

    // Lower levels belong to the previous city, so they are reset. For example, changing the city
    // after all three are picked makes doneClicked shake the district and neighborhood fields.
    private fun selectedCity(){

        selectedDist = PickerSelectedItem()
        selectedNeighb = PickerSelectedItem()

        itvCity.setTitle(selectedCity.value)
        itvDistrict.setTitle("")
        itvNeighborhood.setTitle("")

    }
    private fun selectedDistrict(){
        selectedNeighb = PickerSelectedItem()

        itvDistrict.setTitle(selectedDist.value)
        itvNeighborhood.setTitle("")
    }
    private fun selectedNeighborhood(){
        itvNeighborhood.setTitle(selectedNeighb.value)
    }

    fun doneClicked() {
        // Only the neighborhood is checked, since its picker opens only with a district key, and a
        // district is cleared whenever the city changes.
        if (selectedNeighb.key.isNotEmpty()){
            //ok to go
            getShopIdVM()
        }else{
            shakeUnselectedFields()
        }

    }

    private fun getShopIdVM(){
        ViewModelProviders.of(this).get(AddressVm::class.java).apply {
            prepareWithBaseVM(this)
            // Runs for each value shopId emits. A null id is still saved with the neighborhood,
            // but Constants.CURRENT_SHOP_ID keeps its old value in that case.
            shopId.observe(this@SelectRegionActivity, Observer{shopId->
                if (shopId != null) {
                    //there is shop for this neighborhood
                    Constants.CURRENT_SHOP_ID = shopId
                }

                //save anyway
                EasySharedPref.setShopIdAndName(shopId,selectedNeighb.value,selectedNeighb.key)
                EventBusUtils.safePost(EBShopChanged())
                GlobalAds.getInstance().shouldRefreshNextTime()
                GlobalCategory.getInstance().shouldRefreshNextTime()
                //reload current cart
                if (LoginHelper.isUserLoggedIn()){
                    // Both listeners are empty, so the cart reload runs without waiting and its
                    // result or error is ignored while the screen finishes.
                    GlobalCart.getInstance().updateCartFromWS(object : GlobalCart.OnCartUpdateListener{
                        override fun onCartUpdated(userCart: UserCart?) {
                        }
                    }, object : GlobalCart.OnCartUpdateErrorListener{
                        override fun onCartUpdatedError(error: Throwable?) {
                        }
                    })
                }
                finish()
                goToMainActivity()
            })
            // The request is sent after the observer is registered, so the result reaches the
            // handler above.
            getShopId(selectedNeighb.key)
        }
    }

    private fun shakeUnselectedFields(){
        if (selectedCity.key.isEmpty()){
            itvCity.shake()
        }
        if (selectedDist.key.isEmpty()){
            itvDistrict.shake()
        }
        if (selectedNeighb.key.isEmpty()){
            itvNeighborhood.shake()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AppCompatActivity.RESULT_OK){
            // A missing intent or extra gives an empty item, which leaves that level unchosen and
            // still clears the levels below it.
            val psi = data?.getParcelableExtra<PickerSelectedItem>(ListFullScreenActivity.keyPickerSelectedItem)?:PickerSelectedItem()
            when(requestCode){
                requestCodeCity -> {
                    selectedCity = psi
                    selectedCity()
                }
                requestCodeDistrict -> {
                    selectedDist = psi
                    selectedDistrict()
                }
                requestCodeNeighborhood -> {
                    selectedNeighb = psi
                    selectedNeighborhood()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Tell onActivityResult which of the three pickers returned; each value is passed to
         * ListFullScreenActivity.start.
         */
        const val requestCodeCity = 222
        const val requestCodeDistrict = 333
        const val requestCodeNeighborhood = 444

        /**
         * Travels in the intent, so a screen the system re-creates keeps its own value for
         * preInitUI.
         */
        private const val KEY_IS_UPDATE = "isUpdate"

        fun start(context: Context?, isUpdate: Boolean = false) {
            val intent = Intent(context, SelectRegionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra(KEY_IS_UPDATE, isUpdate)
            // With a null context, no activity is started.
            context?.startActivity(intent)
        }
    }


}
