/*
 * Lets a signed-in user change their password from a form of three fields. A click on the change
 * button first checks locally that both new-password fields match. If they do, it passes all three
 * values to tryChangingPassword, which builds a User and sends it through
 * mBravevoWS.updateUserPassword. On success the app logs in again with the new password and closes
 * the screen; otherwise the button is enabled again so the user can retry.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button

import butterknife.BindView
import butterknife.OnClick

import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.widget.MaterialEditText
import com.bravevo.ecom.utils.RxUtils

import timber.log.Timber

class ChangePasswordActivity : BaseActivity() {

    @BindView(R.id.met_currentPassword)
    lateinit var met_currentPassword: MaterialEditText

    @BindView(R.id.met_newPassword1)
    lateinit var met_newPassword1: MaterialEditText

    @BindView(R.id.met_newPassword2)
    lateinit var met_newPassword2: MaterialEditText

    override fun preInitUI() {
        super.preInitUI()
        setBarIcon(R.drawable.ic_x_white)
    }

    override fun initUI() {
        super.initUI()

        if (App.IsOliFlavor) {
            // Only the Oli flavor recolors the change button's text.
            findViewById<Button>(R.id.btn_change).setTextColor(getColorById(R.color.category_title))
        }

        prepareToolbarBackground()
    }

    @OnClick(R.id.btn_change)
    internal fun onChangeButtonClicked(view: View) {
        //disable the button
        view.isEnabled = false

        //clear any errors, if any
        met_currentPassword.setError(null)
        // Errors are cleared first so that a message from an earlier attempt does not linger after
        // the fields are corrected.
        met_newPassword1.setError(null)
        met_newPassword2.setError(null)

        var containsError = false

        //new password check
        val newPassword1 = met_newPassword1.getString()
        val newPassword2 = met_newPassword2.getString()
        // Only equality is compared: "abc" against "abd" sets the error on the second field, while
        // two empty fields pass and are sent on to the server.
        if (newPassword1 != newPassword2) {
            containsError = true
            met_newPassword2.setError(R.string.both_passwords_must_be_same)
        }

        //it contains error, enable button and return
        if (containsError) {
            // Nothing else re-enables the button on this early return, so it must be done here.
            view.isEnabled = true
            return
        }

        //get the values
        val currentPass = met_currentPassword.getString()
        val newPass = met_newPassword1.getString()
        val newPassConfirm = met_newPassword2.getString()

        tryChangingPassword(currentPass, newPass, newPassConfirm)
    }

    private fun tryChangingPassword(currentPass: String, newPass1: String, newPass2: String) {
        showLoadingHUD()

        // A fresh User carries only the three password values set below; no other fields are
        // filled in here.
        val user = User()
        user.oldPassword = currentPass
        user.password = newPass1
        user.passwordConfirmation = newPass2

        addDisposable(RxUtils.androidDefaults(mBravevoWS.updateUserPassword(user))
                .subscribe({ result: RestResult<String> ->
                    if (result.isSuccess) {
                        hideLoadingHUD()
                        // Logs in again with the stored user name, the new password and
                        // result.data, so later requests use the changed password.
                        LoginHelper.login(EasySharedPref.userName, newPass1, result.data)
                        longToast(R.string.password_changed_successfully)
                        finish()
                    } else {
                        // The whole failed result goes to checkForErrWarMes. The button is looked
                        // up by id again because the clicked view is not kept after the click
                        // handler returns.
                        checkForErrWarMes(result)
                        hideLoadingHUD()
                        findViewById<View>(R.id.btn_change).isEnabled = true
                    }
                }, { err: Throwable ->
                    Timber.e(err)
                    // Request errors are only logged; the HUD is hidden, no message is shown and the
                    // button takes a retry again.
                    hideLoadingHUD()
                    findViewById<View>(R.id.btn_change).isEnabled = true
                }))
    }

    override fun getLayoutID(): Int = R.layout.activity_change_password

    /**
     * Opening slides in from the bottom over a scaling activity; closing reverses this by sliding
     * out to the bottom.
     */
    override fun activityInAnimation() {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_close_scale)
    }

    override fun activityOutAnimation() {
        overridePendingTransition(R.anim.activity_open_scale, R.anim.slide_out_bottom)
    }

    override fun needsToRefontTitle(): Boolean = true

    companion object {

        fun start(context: Context?) {
            val intent = Intent(context, ChangePasswordActivity::class.java)
            // The !! operator throws if the context passed in is null.
            context!!.startActivity(intent)
        }
    }
}
