/*
 * Subclasses MaterialProgressBar with the three standard view constructors, each asserting that
 * the nullable context is non-null before handing it to the parent.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class BravevoProgressBar : MaterialProgressBar {
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

}
