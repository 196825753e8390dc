/*
 * Runs one form in two modes, chosen once in preInitUI from the login state and kept in isMyData.
 * In register mode the extra fields are shown and validated too, and the form is sent with
 * createUser; a successful answer's token goes to LoginHelper.login before the app moves to the
 * main screen. In my-data mode initData loads the user into the form, and saving sends updateUser.
 * Both modes validate top-down first, cover the request with a loading HUD and post
 * EBChangeUsername on success.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFormActivity
import com.bravevo.ecom.db.model.UserInfo
import com.bravevo.ecom.db.model.UserToWS
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.shake
import com.bravevo.ecom.ui.widget.KeyboardSafeLinearLayout
import com.bravevo.ecom.ui.widget.MaterialEditText
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.StringUtils
import com.bravevo.ecom.utils.eventbus.EBChangeUsername
import com.bravevo.ecom.utils.eventbus.EventBusUtils

import timber.log.Timber

/**
 * Registers a new account; for a signed-in user it is "my data" instead: it loads the account and
 * saves the changes. Password and consents are asked only when registering (the password has its
 * own screen). A new account is signed in and the home screen asks to confirm its phone number.
 */
class RegisterActivity : BaseFormActivity() {

    companion object {
        /**
         * Gender codes sent to and read from the server. Any other value read back is shown as
         * undefined.
         */
        private const val GENDER_UNDEFINED = 0
        private const val GENDER_MALE = 1
        private const val GENDER_FEMALE = 2

        fun start(context: Context?) {
            // context must be non-null, or the !! throws.
            context!!.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    @BindView(R.id.et_firstname)
    lateinit var et_firstName: MaterialEditText
    @BindView(R.id.et_surname)
    lateinit var et_surname: MaterialEditText
    @BindView(R.id.et_email)
    lateinit var et_email: MaterialEditText
    @BindView(R.id.et_password)
    lateinit var et_password: MaterialEditText
    @BindView(R.id.et_confirmPassword)
    lateinit var et_confirmPassword: MaterialEditText
    @BindView(R.id.et_phone)
    lateinit var et_phone: MaterialEditText
    @BindView(R.id.et_birthdate)
    lateinit var et_birthdate: MaterialEditText
    @BindView(R.id.et_reference)
    lateinit var et_reference: MaterialEditText
    @BindView(R.id.met_newPassword1)
    lateinit var met_newPassword1: MaterialEditText
    @BindView(R.id.met_newPassword2)
    lateinit var met_newPassword2: MaterialEditText
    @BindView(R.id.btn_register)
    lateinit var btn_register: Button
    @BindView(R.id.v_usageAndPrivacyContainer)
    lateinit var v_usageAndPrivacyContainer: View
    @BindView(R.id.v_privateFormPolicyContainer)
    lateinit var v_privateFormPolicyContainer: View
    @BindView(R.id.cb_usageAndPrivacy)
    lateinit var cb_usageAndPrivacy: CheckBox
    @BindView(R.id.cb_privateFormPolicy)
    lateinit var cb_privateFormPolicy: CheckBox
    @BindView(R.id.tv_usageAndPrivacy)
    lateinit var tv_usageAndPrivacy: TextView
    @BindView(R.id.tv_privateForm)
    lateinit var tv_privateForm: TextView
    @BindView(R.id.rb_male)
    lateinit var rb_male: RadioButton
    @BindView(R.id.rb_female)
    lateinit var rb_female: RadioButton
    @BindView(R.id.rb_undefined)
    lateinit var rb_undefined: RadioButton
    @BindView(R.id.v_mainContainer)
    lateinit var v_mainContainer: KeyboardSafeLinearLayout

    /**
     * Decided once before the UI is built. Logging in or out while this screen is open does not
     * switch its mode.
     */
    private var isMyData = false

    override fun getLayoutID(): Int = R.layout.activity_register

    override fun needsToRefontTitle(): Boolean = true

    override fun preInitUI() {
        super.preInitUI()
        isMyData = isUserLoggedIn()
    }

    override fun initUI() {
        super.initUI()
        FBAnalytics.logOnLoad(if (isMyData) "my_data" else "register")
        v_mainContainer.activateKeyboardHandler(this)
        setTitleIfBarAvailable(if (isMyData) R.string.my_data else R.string.register)
        btn_register.setText(if (isMyData) R.string.update else R.string.register)

        // The new-password fields are hidden in both modes.
        met_newPassword1.setHidden(true)
        met_newPassword2.setHidden(true)
        // In my-data mode these fields are hidden. validateForm also returns before checking them,
        // so hidden fields never block a save.
        for (view in listOf(et_password, et_confirmPassword, et_reference, v_usageAndPrivacyContainer, v_privateFormPolicyContainer)) {
            view.setHidden(isMyData)
        }
        // Undefined is the default; in my-data mode fillForm may override it.
        rb_undefined.isChecked = true

        tv_usageAndPrivacy.setOnClickListener {
            // The rules page is titled with the link's own text, while the data policy page uses a
            // fixed string.
            showPolicyPage(mBravevoWS.PolicyRegistrationRules(), tv_usageAndPrivacy.text.toString())
        }
        tv_privateForm.setOnClickListener {
            showPolicyPage(mBravevoWS.policyPersonalDataProtection(), getString(R.string.personal_data_policy))
        }
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()
        if (isMyData) fetchUserInfo()
    }

    private fun fetchUserInfo() {
        showLoadingHUD()
        // Messages in the result go through checkForErrWarMes, but any returned data is still
        // filled in. A transport error shows a generic error toast.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getUserInfo()).subscribe({
            hideLoadingHUD()
            checkForErrWarMes(it)
            it.data?.let { user -> fillForm(user) }
        }, {
            Timber.e(it)
            hideLoadingHUD()
            toast(R.string.error)
        }))
    }

    private fun fillForm(user: UserInfo) {
        et_firstName.setString(user.firstName)
        et_surname.setString(user.lastName)
        et_email.setString(user.email)
        et_phone.setString(user.phone)
        // the server's date-time, shown as its date
        et_birthdate.setString(user.birthDate?.substringBefore('T'))
        // Missing or unknown gender codes fall back to undefined.
        when (user.gender) {
            GENDER_MALE -> rb_male.isChecked = true
            GENDER_FEMALE -> rb_female.isChecked = true
            else -> rb_undefined.isChecked = true
        }
    }

    @OnClick(R.id.btn_register)
    internal fun onRegisterClicked() {
        if (!validateForm()) return

        // The shared fields are trimmed. The passwords set below are sent exactly as typed.
        val user = UserToWS(
                firstName = et_firstName.getString().trim(),
                lastName = et_surname.getString().trim(),
                email = et_email.getString().trim(),
                phone = et_phone.getString().trim(),
                birthDate = et_birthdate.getString().trim(),
                gender = when {
                    rb_male.isChecked -> GENDER_MALE
                    rb_female.isChecked -> GENDER_FEMALE
                    else -> GENDER_UNDEFINED
                })
        // The HUD is hidden again in every success and error callback of createUser and
        // updateUser.
        showLoadingHUD()
        if (isMyData) {
            updateUser(user)
        } else {
            // Only new accounts send the reference and password fields.
            user.reference = et_reference.getString().trim()
            user.password = et_password.getString()
            user.passwordConfirmation = et_confirmPassword.getString()
            createUser(user)
        }
    }

    private fun createUser(user: UserToWS) {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.createUser(user)).subscribe({
            hideLoadingHUD()
            // Success needs both the flag and a non-empty token. Otherwise the result's messages
            // are shown and the form stays open.
            if (it.isSuccess && !StringUtils.isEmpty(it.data)) {
                FBAnalytics.logNewUserRegistered(user)
                // the answer is the new account's token
                LoginHelper.login(user.email, user.password, it.data)
                toast(R.string.register_successfully)
                EventBusUtils.safePost(EBChangeUsername())
                finish()
                goToMainActivity(true, Bundle().apply { putBoolean("ASK_CONFIRMATION", true) })
            } else {
                checkForErrWarMes(it)
            }
        }, {
            Timber.e(it)
            hideLoadingHUD()
            toast(R.string.error)
        }))
    }

    private fun updateUser(user: UserToWS) {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.updateUser(user)).subscribe({
            hideLoadingHUD()
            if (it.isSuccess) {
                // The server's message, if there is one, is shown as a toast before closing.
                if (!StringUtils.isEmpty(it.data)) toast(it.data)
                EventBusUtils.safePost(EBChangeUsername())
                finish()
            } else {
                checkForErrWarMes(it)
            }
        }, {
            Timber.e(it)
            hideLoadingHUD()
            toast(R.string.error)
        }))
    }

    /**
     * Checks the fields from the top down; the first wrong one shows its error and takes the
     * focus.
     */
    private fun validateForm(): Boolean {
        // Each check returns at the first failure, so later fields keep any error from an earlier
        // attempt until they are reached. Names, email, phone and birth date are trimmed before
        // checking; passwords are not, so spaces count.
        if (!isValid(et_firstName, isValidName(et_firstName.getString().trim()), R.string.error_message_name)) return false
        if (!isValid(et_surname, isValidName(et_surname.getString().trim()), R.string.error_message_name)) return false
        if (!isValid(et_email, isValidEmail(et_email.getString().trim()), R.string.error_message_email)) return false
        if (!isValid(et_phone, isValidPhone(et_phone.getString().trim()), R.string.error_message_phone)) return false
        if (!isValid(et_birthdate, isValidDateOfBirth(et_birthdate.getString().trim()), R.string.error_message_birthdate)) return false
        // My-data mode stops after the shared fields, because the password and consent fields are
        // hidden.
        if (isMyData) return true

        val passwordType = isValidPassword(et_password.getString())
        // An empty password gets the required-field message. Any other failure gets the too-short
        // message.
        val passwordError = if (passwordType == ValidationErrorType.EmptyField) R.string.error_message_password
        else R.string.error_message_password_short
        if (!isValid(et_password, passwordType, passwordError)) return false
        if (!isValid(et_confirmPassword, isValidSecondPassword(et_password.getString(), et_confirmPassword.getString()),
                        R.string.both_passwords_must_be_same)) return false

        // Unlike the field checks, both unchecked boxes shake at once before returning.
        if (!cb_usageAndPrivacy.isChecked || !cb_privateFormPolicy.isChecked) {
            if (!cb_usageAndPrivacy.isChecked) v_usageAndPrivacyContainer.shake()
            if (!cb_privateFormPolicy.isChecked) v_privateFormPolicyContainer.shake()
            toast(R.string.must_accept_policies)
            return false
        }
        return true
    }

    private fun isValid(field: MaterialEditText, type: ValidationErrorType, error: Int): Boolean {
        // A valid field has its previous error cleared, so an old message does not stay after it
        // has been corrected.
        if (type == ValidationErrorType.NoError) {
            field.error = null
            return true
        }
        field.setError(error)
        requestFocus(field)
        return false
    }
}
