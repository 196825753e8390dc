/*
 * Tests of the barcode scanner screen: camera permission, looking up a scanned code, and the pause
 * that follows an unknown code. scanner() grants CAMERA before the activity is built so the camera
 * starts at once, then idles 400 ms and returns the activity with its ZBarScannerView. The tests
 * expect deliver to return true when the screen takes a result and false while it is paused after
 * a code that found nothing. Each pause is measured in main-looper time.
 */
package com.bravevo.ecom.activities.common

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BarcodeActivityTest {

    @get:Rule
    val support = TestSupport()

    private fun scanner(): Pair<BarcodeActivity, ZBarScannerView> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(BarcodeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        return activity to activity.findViewById(R.id.zbar_scannerView)
    }

    @Test
    fun scannedBarcodeOpensItsProduct() {
        val (activity, scanner) = scanner()
        assertTrue(scanner.deliver(Result("8690000000071")))
        support.idle()
        // The scanned code is sent in the body of the product search.
        assertTrue(support.backend.lastBody("/api/Products/Search")!!.contains("8690000000071"))
        assertTrue(activity.isFinishing)
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsCardActivity::class.java.name, details.component!!.className)
        // A match finishes the scanner and opens the details card, whose "product" extra is the
        // found product's JSON with id p7.
        assertTrue(details.getStringExtra("product")!!.contains("\"p7\""))
    }

    @Test
    fun unknownBarcodeResumesTheScanner() {
        val (activity, scanner) = scanner()
        // An unknown code keeps the screen open and starts the pause.
        scanner.deliver(Result("0000000000000"))
        support.idle()
        assertFalse(activity.isFinishing)
        // During the pause even a code that would match is refused.
        assertFalse(scanner.deliver(Result("8690000000071")))
        // Just over two seconds of looper time ends the pause, so the next delivery is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertTrue(scanner.deliver(Result("8690000000071")))
    }

    @Test
    fun aCameraGrantedOnRequestStartsOnce() {
        // No permission is granted before setup here, so the screen has to ask for the camera.
        val screen = Robolectric.buildActivity(BarcodeActivity::class.java).setup()
        val activity = screen.get()
        // The recorded request supplies the request code and permissions that are passed back, so
        // the result reaches the screen's matching handler.
        val request = shadowOf(activity).lastRequestedPermission
        screen.pause()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        screen.resume()
        val scanner = activity.findViewById<ZBarScannerView>(R.id.zbar_scannerView)
        scanner.deliver(Result("0000000000000"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Still in its not-found pause: the start that the resume scheduled found the camera running.
        assertFalse(scanner.deliver(Result("8690000000071")))
    }
}
