/*
 * Lets a user sign in with an email and password, or ask for a password-reset email through a
 * dialog. Typing in either field and pressing the login button both run validateEmail and
 * validatePassword. Each one sets or clears its field's inline error and focuses a failing field.
 * Only when both pass is the login request sent through mBravevoWS. On success the credentials and
 * returned data go to LoginHelper, the activity returns RESULT_OK and finishes, and event-bus
 * posts announce the change. Network calls are tracked with addDisposable, and each result or
 * error path hides the loading HUD shown before the call.
 */
package com.bravevo.ecom.activities.userinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.jaredrummler.android.device.DeviceName
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFormActivity
import com.bravevo.ecom.db.model.requests.ForgotMyPasswordRequest
import com.bravevo.ecom.db.model.requests.LoginRequest
import com.bravevo.ecom.ui.SimpleTextWatcher
import com.bravevo.ecom.ui.widget.KeyboardSafeLinearLayout
import com.bravevo.ecom.ui.widget.MaterialEditText
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.StringUtils
import com.bravevo.ecom.utils.eventbus.EBChangeUsername
import com.bravevo.ecom.utils.eventbus.EBLoginLogoutUpdate
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter

import timber.log.Timber

class LoginActivity : BaseFormActivity() {
    companion object {
        /**
         * Request code for startActivityForResult; a caller can match it in onActivityResult,
         * where RESULT_OK means the login succeeded.
         */
        val REQUEST_CODE_LOGIN = 32112
        private val KEY_GO_TO_MAIN = "cm"

        /**
         * Puts no extra in the intent, so shouldGoMainAfterLogIn stays false and only the activity
         * result reports the login.
         */
        fun start(context: Activity) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivityForResult(intent, REQUEST_CODE_LOGIN)
        }

        /**
         * Starts without expecting a result; the boolean extra decides whether the main screen
         * opens after a successful login.
         */
        fun start(context: Context?, commingFromMainActivity: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(KEY_GO_TO_MAIN, commingFromMainActivity)
            context!!.startActivity(intent)
        }

        /**
         * Always asks for the main screen to be opened after login.
         */
        fun startFromDialog(context: Context) {
            start(context, true)
        }
    }

    /**
     * Read from the launching intent in initUI and false when the extra is absent.
     */
    private var shouldGoMainAfterLogIn: Boolean = false

    @BindView(R.id.v_mainContainer)
    lateinit var v_mainContainer: KeyboardSafeLinearLayout

    @BindView(R.id.et_name)
    lateinit var et_name: MaterialEditText

    @BindView(R.id.et_password)
    lateinit var et_password: MaterialEditText

    @BindView(R.id.btn_login)
    lateinit var btn_login: Button

    @BindView(R.id.btn_register)
    lateinit var btn_register: Button

    /**
     * Sets up analytics, device-name lookup, keyboard handling, live validation and
     * flavor-specific button colors before preparing the toolbar background.
     */
    override fun initUI() {
        super.initUI()
        FBAnalytics.logOnLoad("log_in")
        DeviceName.init(this)
        v_mainContainer.activateKeyboardHandler(this)

        et_name.addTextChangedListener(MyTextWatcher(et_name))
        et_password.addTextChangedListener(MyTextWatcher(et_password))

        // Whether the main screen should be opened after a successful login
        if (intent != null) {
            shouldGoMainAfterLogIn = intent.getBooleanExtra(KEY_GO_TO_MAIN, false)
        }

        // A flavor that matches none of these checks keeps the layout's button colors. If several
        // flags were true, a later check would override an earlier one for the same button.
        if (App.IsBasgimpaFlavor) {
            btn_login.setTextColor(Color.BLACK)
        }

        if (App.IsBeeGrossFlavor || App.IsBravoFlavor) {
            btn_register.setTextColor(Color.BLACK)
        }

        if (App.IsShowFlavor || App.IsDevGrossFlavor || App.IsOzbesinFlavor || App.IsOzhanFlavor
                || App.IsCergibozanlarFlavor) {
            btn_register.setTextColor(getColorById(R.color.colorAccent))
        }

        if (App.IsOliFlavor) {
            btn_login.setTextColor(getColorById(R.color.category_title))
            btn_register.setTextColor(getColorById(R.color.category_title))
        }

        if (App.IsYunusFlavor) {
            btn_register.setTextColor(getColorById(R.color.checkout_red))
        }

        prepareToolbarBackground()
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_login
    }

    @OnClick(R.id.btn_login)
    internal fun onLoginButtonClicked() {
        // The email is checked first and the method returns on failure, so with both fields
        // invalid only the email error is shown and focused.
        if (!validateEmail()) {
            return
        }
        if (!validatePassword()) {
            return
        }

        showLoadingHUD()
        val username = et_name.string
        tryToLogin(username, et_password.string)
    }

    private fun tryToLogin(username: String, password: String) {
        // The response arrives in the first lambda. Failures reach the second lambda, and the
        // subscription is registered with addDisposable.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.login(LoginRequest(username, password))).subscribe({
            // Login counts as successful only when the flag is true and data is non-empty. The
            // data is handed to LoginHelper with the credentials.
            if (it.isSuccess && !StringUtils.isEmpty(it.data)) {
                LoginHelper.login(username, password, it.data)

                hideLoadingHUD()

                Toast.makeText(this, R.string.login_successfully, Toast.LENGTH_SHORT).show()
                // The result is set before finish() so a caller started through start(Activity)
                // receives RESULT_OK. A failed or abandoned login leaves the default result.
                setResult(Activity.RESULT_OK)
                EventBusUtils.safePost(EBChangeUsername())
                finish()

                // EBChangeUsername is posted at once, while EBLoginLogoutUpdate is posted later
                // through doAfter(500).
                doAfter(500) {
                    EventBusUtils.safePost(EBLoginLogoutUpdate())
                }

                // Runs after finish() and only when the launching intent carried the extra as
                // true.
                if (shouldGoMainAfterLogIn) {
                    goToMainActivity(true)
                }
            } else {
                // Any response that is not a success with non-empty data ends here, including a
                // success flag with empty data, so the credentials toast follows
                // checkForErrWarMes.
                checkForErrWarMes(it)
                hideLoadingHUD()
                Toast.makeText(this, R.string.credentials_error, Toast.LENGTH_SHORT).show()
            }
        }, {
            // On a thrown error the user sees no message; it is only logged and the HUD is hidden.
            Timber.e(it)
            hideLoadingHUD()
        }))
    }

    @OnClick(R.id.btn_forgotPassword)
    internal fun onForgotPasswordClicked() {
        // noAutoDismiss keeps the dialog open after Send so an invalid email can show an inline
        // error, which is why Cancel dismisses it explicitly. The input is prefilled from the
        // email field.
        MaterialDialog(this).title(R.string.forgot_my_password)
                .message(R.string.dialog_forgot_my_password_enter_your_email_address)
                .noAutoDismiss()
                .cancelOnTouchOutside(false)
                .positiveButton(R.string.send)
                .negativeButton(R.string.cancel, click = { it.dismiss() })
                .input(hintRes = R.string.hint_email, prefill = et_name.getString(),
                        inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) { dialog, input ->
                    if (BaseFormActivity.isValidEmail(input.toString()) == BaseFormActivity.ValidationErrorType.NoError) {
                        // The dialog closes only after a valid email has started the request. The
                        // loading HUD then covers the wait.
                        tryToSendForgotPassword(input.toString())
                        dialog.dismiss()
                    } else {
                        dialog.getInputField().error = getString(R.string.error_message_email)
                    }
                }.show()
    }

    private fun tryToSendForgotPassword(email: String) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.forgotPassword(ForgotMyPasswordRequest(email))).subscribe({
            hideLoadingHUD()
            if (it.isSuccess) {
                // The server's data string is shown as the message body, and an empty string shows
                // nothing.
                showForgotPasswordResponse(it.data)
            } else {
                checkForErrWarMes(it)
            }
        }, {
            hideLoadingHUD()
            Timber.e(it)
        }))
    }

    private fun showForgotPasswordResponse(message: String) {
        if (StringUtils.isEmpty(message)) return

        MaterialDialog(context).title(R.string.message)
                .message(text = message)
                .positiveButton(R.string.ok).show()
    }

    /**
     * One watcher per field, chosen by view id, so every edit revalidates that field and can move
     * focus to it while the user types.
     */
    private inner class MyTextWatcher(private val view: View) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            when (view.id) {
                R.id.et_name -> validateEmail()
                R.id.et_password -> validatePassword()
            }
        }
    }

    @OnClick(R.id.btn_register)
    internal fun onRegisterClicked() {
        RegisterActivity.start(context)
    }

    private fun validateEmail(): Boolean {
        try {
            // Null text becomes an empty string, and characters up to and including space are
            // trimmed from both ends. Any exception below is reported as an invalid email.
            val email = et_name.text?.toString()?.trim { it <= ' ' } ?: ""

            if (BaseFormActivity.isValidEmail(email) != BaseFormActivity.ValidationErrorType.NoError) {
                et_name.error = getString(R.string.error_message_email)
                requestFocus(et_name)
                return false
            } else {
                et_name.error = null
            }

            return true
        } catch (e: Exception) {
            return false
        }

    }

    private fun validatePassword(): Boolean {
        val type = BaseFormActivity.isValidPassword(et_password.text?.toString()?.trim { it <= ' ' } ?: "")
        if (type != BaseFormActivity.ValidationErrorType.NoError) {
            // EmptyField gets the plain password message, and every other error type gets the
            // too-short message.
            val resString = if (type == BaseFormActivity.ValidationErrorType.EmptyField)
                R.string.error_message_password
            else
                R.string.error_message_password_short

            et_password.error = getString(resString)
            requestFocus(et_password)
            return false
        } else {
            et_password.error = null
        }

        return true
    }
}
