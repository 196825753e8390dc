/*
 * Keeps the address being edited in address: either a new empty CAddress or the one parceled in
 * the intent. Three PickerSelectedItem values hold the chosen city, district and neighbourhood.
 * Each picker row opens ListFullScreenActivity with its own request code and the key of the level
 * above it. onActivityResult stores the pick and clears every level below it, so a district never
 * stays under a different city. Saving copies the trimmed texts and the neighbourhood key into
 * address, then creates or saves depending on whether it has an id.
 */
package com.bravevo.ecom.activities.address

import android.app.Activity
import android.content.Intent

import butterknife.OnClick

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.ui.extension.shake
import com.bravevo.ecom.utils.RxUtils

import kotlinx.android.synthetic.main.activity_address_cru.*

import timber.log.Timber

/**
 * Creates an address, or edits the one it is started with: its title, its neighbourhood picked
 * city, district, neighbourhood with the region pickers, and its street address (the address's
 * description). A save that the server accepts answers RESULT_OK to the request code it was
 * started with.
 */
class AddressCRUActivity : BaseActivity() {

    /**
     * Starts as a new CAddress; a null id later means create rather than save.
     */
    private var address = CAddress()
    /**
     * False when the extra is absent, which is the case when opened with start.
     */
    private var goToMainAfterSave = false

    /**
     * An empty key means nothing is picked; the click handlers and the save check test
     * key.isEmpty().
     */
    private var selectedCity = PickerSelectedItem()
    private var selectedDist = PickerSelectedItem()
    private var selectedNeighb = PickerSelectedItem()

    override fun getLayoutID() = R.layout.activity_address_cru

    override fun needsToRefontTitle() = true

    override fun preInitUI() {
        super.preInitUI()
        intent.getParcelableExtra<CAddress>(KEY_ADDRESS)?.let { address = it }
        goToMainAfterSave = intent.getBooleanExtra(KEY_GO_TO_MAIN, false)
        // geoNames run from the city down to the neighbourhood
        address.geoNames?.let { places ->
            places.getOrNull(0)?.let { selectedCity = PickerSelectedItem(it.id ?: "", it.name ?: "") }
            // getOrNull leaves a level at its empty default when geoNames is shorter. For example,
            // a two-entry list fills only city and district, and a null id or name becomes an
            // empty string.
            places.getOrNull(1)?.let { selectedDist = PickerSelectedItem(it.id ?: "", it.name ?: "") }
            places.getOrNull(2)?.let { selectedNeighb = PickerSelectedItem(it.id ?: "", it.name ?: "") }
        }
    }

    override fun initUI() {
        super.initUI()
        setSupportActionBar(toolbar_addressCru)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar_addressCru.setNavigationOnClickListener { finish() }
        // A null id means the address has not been created on the server yet.
        setTitleIfBarAvailable(if (address.id == null) R.string.add_address else R.string.edit_address)

        uet_addressTitle.text = address.alias ?: ""
        uet_addressStreet.text = address.description ?: ""
        itvCity.title = selectedCity.value
        itvDistrict.title = selectedDist.value
        itvNeighborhood.title = selectedNeighb.value

        itvCity.setOnClickListener {
            // The city list has no parent, so an empty key is passed.
            ListFullScreenActivity.start(this, getString(R.string.select_city), SelectRegionActivity.requestCodeCity, "", "city", it)
        }
        itvDistrict.setOnClickListener {
            // Without a city there is no parent key, so the city row shakes instead of opening the
            // list.
            if (selectedCity.key.isEmpty()) itvCity.shake()
            else ListFullScreenActivity.start(this, getString(R.string.select_district), SelectRegionActivity.requestCodeDistrict, selectedCity.key, "dist", it)
        }
        itvNeighborhood.setOnClickListener {
            // Without a district both upper rows shake, even when the city is already set.
            if (selectedDist.key.isEmpty()) {
                itvCity.shake()
                itvDistrict.shake()
            } else {
                ListFullScreenActivity.start(this, getString(R.string.select_neighborhood_hint), SelectRegionActivity.requestCodeNeighborhood, selectedDist.key, "neighborhood", it)
            }
        }
        prepareToolbarBackground()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra gives an empty item, which clears the level it was picked for.
            val psi = data?.getParcelableExtra<PickerSelectedItem>(ListFullScreenActivity.keyPickerSelectedItem) ?: PickerSelectedItem()
            when (requestCode) {
                SelectRegionActivity.requestCodeCity -> {
                    selectedCity = psi
                    // A new city makes the earlier district and neighbourhood invalid, so both are
                    // reset.
                    selectedDist = PickerSelectedItem()
                    selectedNeighb = PickerSelectedItem()
                }
                SelectRegionActivity.requestCodeDistrict -> {
                    selectedDist = psi
                    selectedNeighb = PickerSelectedItem()
                }
                SelectRegionActivity.requestCodeNeighborhood -> selectedNeighb = psi
            }
            // All three titles are refreshed because a pick may have cleared the lower levels.
            itvCity.title = selectedCity.value
            itvDistrict.title = selectedDist.value
            itvNeighborhood.title = selectedNeighb.value
        }
        // Runs for every result, including request codes this screen does not handle.
        super.onActivityResult(requestCode, resultCode, data)
    }

    @OnClick(R.id.btn_save)
    internal fun onSaveButtonClicked() {
        // Only the neighbourhood key is sent. For example, with a city set but no district, the
        // district and neighbourhood rows shake and the city row does not.
        if (selectedNeighb.key.isEmpty()) {
            if (selectedCity.key.isEmpty()) itvCity.shake()
            if (selectedDist.key.isEmpty()) itvDistrict.shake()
            itvNeighborhood.shake()
            return
        }
        // isBlank also rejects text made only of spaces.
        if (uet_addressStreet.text.isBlank()) {
            uet_addressStreet.editText.error = getString(R.string.fields_cannot_be_empty)
            uet_addressStreet.shake()
            return
        }

        address.alias = uet_addressTitle.text.trim()
        address.description = uet_addressStreet.text.trim()
        // Only the deepest level's key goes into geoNameId.
        address.geoNameId = selectedNeighb.key

        showLoadingHUD()
        // Copied to a local so that the null check smart-casts it for saveAddress.
        val id = address.id
        val request = if (id == null) mBravevoWS.createAddress(address) else mBravevoWS.saveAddress(id, address)
        addDisposable(RxUtils.androidDefaults(request).subscribe({
            hideLoadingHUD()
            // Runs before the success check, so server errors, warnings or messages appear whether
            // or not the save succeeded.
            checkForErrWarMes(it)
            if (it.isSuccess) {
                setResult(Activity.RESULT_OK)
                finish()
                // The main screen is started after finish with startOnTop true, so the activities
                // above an existing main screen are cleared.
                if (goToMainAfterSave) goToMainActivity(true)
            }
        }, {
            Timber.e(it)
            hideLoadingHUD()
            toast(R.string.error)
        }))
    }

    companion object {
        /**
         * Callers get RESULT_OK back under one of these codes when a save succeeds.
         */
        const val REQUEST_CODE_NEW = 12321
        const val REQUEST_CODE_EDIT = 12322
        private const val KEY_ADDRESS = "address"
        private const val KEY_GO_TO_MAIN = "goMain"

        fun start(activity: Activity, address: CAddress) {
            val intent = Intent(activity, AddressCRUActivity::class.java)
            intent.putExtra(KEY_ADDRESS, address)
            activity.startActivityForResult(intent, REQUEST_CODE_EDIT)
        }

        fun startForNew(activity: Activity, goToMainAfterSave: Boolean) {
            val intent = Intent(activity, AddressCRUActivity::class.java)
            intent.putExtra(KEY_GO_TO_MAIN, goToMainAfterSave)
            activity.startActivityForResult(intent, REQUEST_CODE_NEW)
        }
    }
}
