/*
 * Finds two child TextViews by the ids text1 and text2 once inflation ends and lets callers set
 * their text. It reports the platform TwoLineListItem class name to accessibility services.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.bravevo.ecom.R

class TwoLineListItem : RelativeLayout {
    var text1: TextView? = null
        private set
    var text2: TextView? = null
        private set
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The lookups only work once inflation has finished. Until then, or if an id is missing, both
     * setters do nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        text1 = findViewById(R.id.text1)
        text2 = findViewById(R.id.text2)
    }

    fun setText1(text: String?) {
        text1?.text = text
    }

    fun setText2(text: String?) {
        text2?.text = text
    }

    override fun getAccessibilityClassName(): CharSequence {
        return android.widget.TwoLineListItem::class.java.name
    }
}
