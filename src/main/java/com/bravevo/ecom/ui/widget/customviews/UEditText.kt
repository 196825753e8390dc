/*
 * A card that inflates a layout holding an editable field and a read-only label, configures both
 * from XML attributes, and sends hint and text to whichever one is active. Every constructor calls
 * init, which must assign the lateinit editText and textView before the hint or text properties
 * are used. The isET flag is read from attributes and picks which child is shown. The text
 * property checks isET on every access, but the children's visibility is set only during init.
 */
package com.bravevo.ecom.ui.widget.customviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint

class UEditText : CardView {

    lateinit var editText: EditText
    lateinit var textView: TextView
    var leftDrawable: Drawable? = null
    var rightDrawable: Drawable? = null
    var isPhoneEt = false
    var isLarge: Boolean = false
    var isET: Boolean = true

    /**
     * Writing the hint updates both children, so it appears in whichever one is visible.
     */
    var hint: String?
        get() = _hint
        set(value) {
            _hint = value
            editText.hint = value
            textView.text = value
        }
    private var _hint: String? = null

    /**
     * Reads and writes go to the field when isET is true, and to the label otherwise.
     */
    var text: String
        get() = if (isET) editText.text.toString() else textView.text.toString()
        set(value) = if (isET) editText.setText(value) else textView.setText(value)

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // attachToRoot is true, so the layout's children become children of this card, and the
        // lookups below search within it.
        val view = LayoutInflater.from(context).inflate(R.layout.view_uedittext, this, true)

        editText = view.findViewById(R.id.et_inp)
        textView = view.findViewById(R.id.tv_inp)

        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.UEditText, defStyle, 0
        )

        _hint = a.getString(
            R.styleable.UEditText_uet_hint
        )
        if (a.hasValue(R.styleable.UEditText_uet_leftDrawable)) {
            leftDrawable = a.getDrawable(R.styleable.UEditText_uet_leftDrawable)
            // Setting the callback lets the drawable request redraws through this view.
            leftDrawable?.callback = this
        }
        if (a.hasValue(R.styleable.UEditText_uet_rightDrawable)) {
            rightDrawable = a.getDrawable(R.styleable.UEditText_uet_rightDrawable)
            rightDrawable?.callback = this
        }
        isPhoneEt = a.getBoolean(
            R.styleable.UEditText_uet_isPhoneEt,
            false
        )
        isLarge = a.getBoolean(
            R.styleable.UEditText_uet_isLarge,
            false
        )
        isET = a.getBoolean(
            R.styleable.UEditText_uet_isET,
            true
        )

        // The typed array is recycled once every attribute has been read, so no reads may follow
        // this call.
        a.recycle()
        editText.hint = _hint

        leftDrawable?.let {
            view.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(it)
            view.findViewById<ImageView>(R.id.iv_icon).tint(Color.BLACK)
            view.findViewById<ImageView>(R.id.iv_icon).setHidden(false)
        }
        rightDrawable?.let {
            view.findViewById<ImageView>(R.id.iv_rightIcon).setImageDrawable(it)
            view.findViewById<ImageView>(R.id.iv_rightIcon).setHidden(false)
        }
        // Phone mode reveals the code label and the divider, and limits input to numbers.
        if (isPhoneEt) {
            view.findViewById<View>(R.id.iv_line).setHidden(false)
            view.findViewById<TextView>(R.id.tv_phoneCode).setHidden(false)
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        if (isLarge) {
            editText.setLines(5)
        }

        // Read-only mode hides the field and shows the hint as the label's text.
        if (!isET) {
            textView.setHidden(false)
            editText.setHidden(true)
            textView.text = _hint
        }
    }
}
