/*
 * Scans barcodes with a ZBar camera view and opens the matching product's details card. The camera
 * starts in onResume, after a runtime permission check where needed, and stops in onPause.
 * isCameraStarted keeps the delayed and permission-driven starts from opening it twice. Each
 * scanned code goes to a web-service search. The first product found opens its details card and
 * closes this screen. An empty result or an error shows a message, and scanning resumes two
 * seconds later.
 */
package com.bravevo.ecom.activities.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.requests.SearchRequest
import com.bravevo.ecom.utils.AndroidVersionUtils
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_barcode.*
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView
import timber.log.Timber

class BarcodeActivity : BaseActivity(), ZBarScannerView.ResultHandler {

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_barcode
    }

    override fun initUI() {
        super.initUI()

        setSupportActionBar(barcode_toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitleIfBarAvailable(R.string.title_activity_barcode)

        prepareToolbarBackground()
    }

    override fun onResume() {
        super.onResume()

        // On Marshmallow and up the camera permission is checked at runtime. When it is missing,
        // the scanner starts from onRequestPermissionsResult, and the start that the resume after
        // it schedules finds the camera running.
        if (AndroidVersionUtils.supportMarshmallow()) {
            // When the permission is missing, the scan does not start here; it starts from
            // onRequestPermissionsResult once the user grants it.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CAMERA_RECORD_REQUEST_CODE)
            } else {
                // The 350 ms delay lets the activity settle before the camera opens; startZBar
                // ignores the call if the camera is already running.
                postDelayed({ startZBar() }, 350)
            }
        } else {
            postDelayed({ startZBar() }, 350)
        }
    }

    override fun onPause() {
        super.onPause()
        stopZBar()
    }

    /**
     * Called by the scanner view with each decoded code; contents is the raw barcode text.
     */
    override fun handleResult(result: Result) {
        searchProductByBarcode(result.contents)
    }

    private fun searchProductByBarcode(barcode: String) {
        showLoadingHUD()
        // Each search is added to the activity's disposables, so a pending request can be disposed
        // with the activity.
        val disposable = RxUtils.androidDefaults(
                mBravevoWS.Search(SearchRequest.qrcodeSearchRequest(barcode))
        )
            .map { response -> response.data }
            .subscribe({ (_, products) ->
                handleProducts(products)
            }, {t ->
                Timber.e(t)
                toast(R.string.error)
                // This path leaves the loading HUD up; resumeZBar hides it when it restarts
                // scanning.
                postDelayed({ resumeZBar() }, 2000)
            })
        addDisposable(disposable)
    }

    private fun handleProducts(productList: List<Product>?) {
        hideLoadingHUD()
        // A null or empty list is treated as "not found"; otherwise only the first product is
        // used.
        if (productList != null && productList.isNotEmpty()) {
            finish()
            ProductDetailsCardActivity.startProduct(getCompatActivity(), productList[0])
        } else {
            // The not-found message stays on screen until resumeZBar replaces it after two
            // seconds.
            showLoadingHUD(R.string.product_not_found)
            postDelayed({ resumeZBar() }, 2000)
        }
    }

    /**
     * After handling a result the scanner view stops decoding until resumeCameraPreview re-arms it
     * with this handler.
     */
    fun resumeZBar() {
        hideLoadingHUD()
        zbar_scannerView.resumeCameraPreview(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_RECORD_REQUEST_CODE) {
            // An empty grantResults (the request was interrupted) counts as a denial and closes
            // the screen.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.i("Camera Permission has been granted by user")
                startZBar()
            } else {
                finish()
                Timber.i("Camera Permission has been denied")
            }
        }
    }

    // Set while the camera runs, so that a second start does not open it again.
    private var isCameraStarted = false

    private fun startZBar() {
        if (isCameraStarted) return
        isCameraStarted = true
        zbar_scannerView.setResultHandler(this)
        zbar_scannerView.startCamera()
    }

    private fun stopZBar() {
        // Clearing the flag lets the next onResume start the camera again.
        isCameraStarted = false
        zbar_scannerView.stopCamera()
    }

    companion object {

        private const val REQUEST_CODE_GET_BARCODE = 12121
        private const val CAMERA_RECORD_REQUEST_CODE = 12355

        @JvmStatic
        fun start(context: Activity) {
            // Launched for a result under REQUEST_CODE_GET_BARCODE.
            context.startActivityForResult(
                    Intent(context, BarcodeActivity::class.java),
                    REQUEST_CODE_GET_BARCODE
            )
        }
    }
}
