/*
 * Checks form input and returns a ValidationErrorType instead of throwing, so callers compare the
 * result against NoError. Each validator tests emptiness first and then one rule: minimum length,
 * an Android `Patterns` regex, or equality of two fields. `requestFocus` moves focus to a view
 * and, only if that succeeds, keeps the soft keyboard showing.
 */
package com.bravevo.ecom.activities.base

import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import com.bravevo.ecom.utils.FBAnalytics

abstract class BaseFormActivity : BaseActivity() {

    companion object {

        private const val USER_MIN_LENGTH = 2
        private const val PASSWORD_MIN_LENGTH = 6

        /**
         * `isNullOrBlank` treats whitespace-only input such as "   " as EmptyField. Any exception
         * thrown while matching is logged as non-fatal and reported as InvalidFormat rather than
         * propagated.
         */
        fun isValidEmail(email: String?): ValidationErrorType {
            try {
                if (email.isNullOrBlank()) return ValidationErrorType.EmptyField
                else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    return ValidationErrorType.InvalidFormat
            } catch (e: Exception) {
                FBAnalytics.logNonFatalError(e)
                return ValidationErrorType.InvalidFormat
            }

            return ValidationErrorType.NoError
        }

        /**
         * Length counts UTF-16 chars: "abcde" (5) gives TooShortInput and "abcdef" (6) gives
         * NoError. Unlike the email check, spaces count as content.
         */
        fun isValidPassword(password: String): ValidationErrorType {
            if (TextUtils.isEmpty(password)) return ValidationErrorType.EmptyField
            else if (password.length < PASSWORD_MIN_LENGTH) return ValidationErrorType.TooShortInput
            return ValidationErrorType.NoError
        }

        /**
         * The empty test runs before the comparison, so two empty strings give EmptyField, never
         * NoError.
         */
        fun isValidSecondPassword(password1: String, password2: String): ValidationErrorType {
            if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) return ValidationErrorType.EmptyField
            else if (password1 != password2) return ValidationErrorType.PasswordDifferent
            return ValidationErrorType.NoError
        }

        /**
         * Null or empty input returns EmptyField before the matcher runs, so the matcher never
         * receives null.
         */
        fun isValidPhone(phone: String?): ValidationErrorType {
            if (TextUtils.isEmpty(phone)) return ValidationErrorType.EmptyField
            else if (!Patterns.PHONE.matcher(phone).matches())
                return ValidationErrorType.InvalidFormat
            return ValidationErrorType.NoError
        }

        /**
         * "A" gives TooShortInput and "Al" gives NoError.
         */
        fun isValidName(name: String): ValidationErrorType {
            if (TextUtils.isEmpty(name)) return ValidationErrorType.EmptyField
            else if (name.length < USER_MIN_LENGTH) return ValidationErrorType.TooShortInput
            return ValidationErrorType.NoError
        }

        /**
         * Only presence is checked; any non-empty text passes, whatever its format.
         */
        fun isValidDateOfBirth(dob: String?): ValidationErrorType {
            return if (TextUtils.isEmpty(dob)) ValidationErrorType.EmptyField
            else ValidationErrorType.NoError
        }
    }

    fun requestFocus(view: View) {
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * NoError is the single success value; every other entry names the first rule that failed.
     */
    enum class ValidationErrorType {
        EmptyField, TooShortInput, PasswordDifferent, InvalidFormat, NoError
    }
}
