/*
 * Null-tolerant string helpers that keep no state beyond a precompiled blank pattern; most map
 * null to false, zero or an empty string rather than throwing.
 */
package com.bravevo.ecom.utils

import android.text.TextUtils

import java.util.Locale
import java.util.regex.Pattern

import timber.log.Timber

object StringUtils {
    /**
     * Matches text that is only whitespace; the empty sequence also counts as blank.
     */
    private val BLANK_REGEX = Pattern.compile("^\\s*$")

    fun isBlank(charSequence: CharSequence?): Boolean {
        return charSequence == null || BLANK_REGEX.matcher(charSequence).matches()
    }

    @JvmStatic
    fun isEmpty(charSequence: CharSequence?): Boolean {
        return charSequence == null || charSequence.isEmpty()
    }

    /**
     * Skips nulls and puts one space between kept values: ("a", null, "b") gives "a b", but an
     * empty string still gets a separator once text exists, so ("a", "", "b") gives "a  b".
     */
    fun combineStrings(vararg strings: String?): String {
        return try {
            val fullString = StringBuilder()
            for (string in strings) {
                if (string != null) {
                    if (fullString.isNotEmpty()) {
                        fullString.append(' ')
                    }
                    fullString.append(string)
                }
            }
            fullString.toString()
        } catch (npe: NullPointerException) {
            Timber.e("StringUtils : $npe")
            strings.toString()
        }
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, not just ASCII; empty input is not
     * numeric.
     */
    fun isNumeric(charSequence: CharSequence): Boolean {
        Preconditions.checkNotNull(charSequence)
        if (charSequence.isEmpty()) {
            return false
        }
        for (i in charSequence.indices) {
            if (!Character.isDigit(charSequence[i])) {
                return false
            }
        }
        return true
    }

    fun length(str: CharSequence?): Int {
        return str?.length ?: 0
    }

    @JvmStatic
    fun removeAllWhitespaces(string: String?): String? {
        // Removes only the space character; tabs and newlines stay.
        return string?.replace(" ".toRegex(), "")
    }

    /**
     * Strips characters at or below 0x20, start end first: "  ab\n" stops start at 2 and end at 3,
     * giving "ab"; all-whitespace input leaves start past end and yields "".
     */
    fun trim(str: String?): String {
        if (str == null) {
            return ""
        }
        var start = 0
        var end = str.length - 1
        var startTrimmed = false
        while (start <= end) {
            val index = if (!startTrimmed) start else end
            val match = str[index].toInt() <= 0x20
            if (!startTrimmed) {
                if (!match) startTrimmed = true else start++
            } else {
                if (!match) break
                end--
            }
        }
        return str.subSequence(start, end + 1).toString()
    }

    @JvmStatic
    fun substring(s: String, maxLength: Int): String {
        if (TextUtils.isEmpty(s)) return s
        if (s.length < maxLength) return s
        return s.substring(0, maxLength)
    }

    fun firstToUppercase(s: String): String {
        if (TextUtils.isEmpty(s)) return s
        // Case mapping follows the device's default locale.
        return s.substring(0,1).uppercase(Locale.getDefault()) + s.substring(1)
    }

    fun emptyIfNull(str: String?): String {
        return str ?: ""
    }
}
