/*
 * Adds voice-search result handling, a cart shortcut and a rate-limited microphone permission
 * request to a base activity. Subclasses start recognition with request code REQUEST_VOICE and get
 * the first recognized phrase through onVoiceSearchRecognized. checkMicPermission asks for
 * RECORD_AUDIO at most once per seven-day window, and onRequestPermissionsResult only logs the
 * answer.
 */
package com.bravevo.ecom.activities.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.RecognizerIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.activities.cart.Cart2Activity
import java.util.concurrent.TimeUnit
import jonathanfinerty.once.Once
import timber.log.Timber

abstract class BaseVoiceSearchActivity : BaseActivity() {

    companion object {
        private const val REQUEST_VOICE: Int = 4000
        private const val MIC_RECORD_REQUEST_CODE: Int = 12343
        private const val ONCE_CHECK_MIC_PERMISSION = "mic_per"
    }

    /**
     * Called only for a successful REQUEST_VOICE result with at least one candidate, and it
     * receives the first candidate in the results list.
     */
    protected abstract fun onVoiceSearchRecognized(searchText: String?)

    /**
     * Guests see the login dialog instead of the cart, and logged-in users go through
     * Cart2Activity.start, which itself refuses an empty cart.
     */
    fun onToolbarCartClicked() {
        if (LoginHelper.isUserLoggedIn()) {
            Cart2Activity.start(context)
        } else {
            showNeedToLoginDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_VOICE) {
            if(resultCode == Activity.RESULT_OK) {
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                // Elvis binds tighter than the comparison, so a null list counts as size 0 and is
                // skipped like an empty one.
                if(result?.size?:0 > 0) {
                    onVoiceSearchRecognized(result!![0])
                }
            }
        }

        // Runs for every request code, so codes this class doesn't handle still reach the base
        // activity.
        super.onActivityResult(requestCode, resultCode, data)
    }

    protected fun checkMicPermission() {
        // Ask for the microphone at most once a week
        if(!Once.beenDone(TimeUnit.DAYS, 7, ONCE_CHECK_MIC_PERMISSION)) {

            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.RECORD_AUDIO), MIC_RECORD_REQUEST_CODE)

            }

            // Marked done even when the permission was already granted, so the whole check is
            // skipped for the next seven days.
            Once.markDone(ONCE_CHECK_MIC_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            MIC_RECORD_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Timber.i("Microphone Permission has been granted by user")
                } else {
                    Timber.i("Microphone Permission has been denied")
                }
            }
        }
    }

}
