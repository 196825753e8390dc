/*
 * Wraps the MaterialEditText library widget with null-safe helpers that read and write its text as
 * a plain String, test it for emptiness, and set an error from a string resource.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.bravevo.ecom.utils.StringUtils

class MaterialEditText : com.rengwuxian.materialedittext.MaterialEditText {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, style: Int) : super(context, attrs, style)


    /**
     * The JVM name stringValue keeps this getter from clashing with the getString() function
     * below.
     */
    val string: String
        @JvmName("stringValue") get() = getString()

    /**
     * Returns an empty string when the widget has no text, so callers never receive null.
     */
    fun getString(): String {
        val text = this.text
        return if (text != null) {
            val toString = text.toString()
            if (toString != null) {
                return toString
            }
            return ""
        } else {
            ""
        }
    }

    /**
     * A null argument clears the field instead of being passed through.
     */
    fun setString(string: String?) {
        if (string == null) {
            setText("")
        } else {
            setText(string)
        }
    }

    fun isEmpty(): Boolean {
        val string = getString()
        return string.length == 0
    }

    /**
     * Whitespace is stripped before the length check, so input such as "   " counts as empty.
     */
    fun isEmptyWithoutWhiteSpace(): Boolean {
        val string = StringUtils.removeAllWhitespaces(getString())
        return string!!.length == 0
    }

    /**
     * Resolves the resource id to text through the context before setting it as the error.
     */
    fun setError(strRes: Int) {
        super.setError(context.getText(strRes))
    }

}
