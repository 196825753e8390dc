/*
 * Makes a text view briefly shrink and spring back each time its text is set through setSText. A
 * Rebound spring is created at construction, and its listener maps the spring value onto scaleX
 * and scaleY. spring() pushes the spring toward 1, then posts a reset to 0 after 130 ms, which
 * gives the bounce. When springOnlyOnTextChanged is on, the previous text is captured before each
 * set and the bounce is skipped if the text did not change. Detaching from the window releases the
 * spring, and the spring getter rebuilds it on the next use.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.facebook.rebound.SpringUtil
import com.bravevo.ecom.R
import com.bravevo.ecom.utils.StringUtils

import timber.log.Timber

/**
 * A MBSpringTextView works just like a regular TextView, except that it has a bounce spring
 * on text change.
 */
open class MBSpringTextView : MBTextView {

    /**
     * Both are created by prepareSpring and nulled in onDetachedFromWindow; code that needs the
     * spring goes through the spring getter instead.
     */
    private var mSpringSystem: SpringSystem? = null
    private var mSpring: Spring? = null

    /**
     * Changing the flag clears the stored previous text, so a stale comparison cannot suppress the
     * next bounce.
     */
    @get:JvmName("isSpringOnlyOnTextChanged")
    var springOnlyOnTextChanged: Boolean = true
        set(springOnlyOnTextChanged) {
            field = springOnlyOnTextChanged
            this.prevText = ""
        }

    private var prevText: String = ""

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs,
        defStyle
    ) {
        init(attrs)
    }

    /**
     * Reads the optional mbs_font attribute and applies it as an asset typeface, then builds the
     * spring.
     */
    private fun init(attrs: AttributeSet?) {
        if (attrs != null) {
            // Reads the font asset name and recycles the TypedArray once it has been read.
            val fontName = context.obtainStyledAttributes(attrs, R.styleable.MBSpringTextView).run {
                if (hasValue(R.styleable.MBSpringTextView_mbs_font)) {
                    toString()
                }
                getString(R.styleable.MBSpringTextView_mbs_font).also {
                    recycle()
                }
            }

            // An empty or missing font name leaves the default typeface in place.
            if (!StringUtils.isEmpty(fontName)) {
                setAssetFont(fontName)
            }
        }

        prepareSpring()
    }

    private fun prepareSpring() {
        // Each call builds a fresh SpringSystem, so the lazy rebuild after detach does not reuse a
        // released system.
        mSpringSystem = SpringSystem.create()

        try {
            mSpring = mSpringSystem!!.createSpring()

            mSpring?.springConfig =
                    SpringConfig.fromOrigamiTensionAndFriction(SPRING_TENSION, SPRING_FRICTION)


            mSpring?.addListener(object : SimpleSpringListener() {

                override fun onSpringUpdate(spring: Spring) {
                    // Maps a spring value in 0..1 onto a scale of 1..0.9. For example, value 0.5
                    // gives 1 + 0.5 × (0.9 − 1) = 0.95.
                    val mappedValue = SpringUtil.mapValueFromRangeToRange(
                        spring.currentValue,
                        0.0,
                        1.0,
                        1.0,
                        SPRING_END_VALUE
                    ).toFloat()
                    this@MBSpringTextView.scaleX = mappedValue
                    this@MBSpringTextView.scaleY = mappedValue
                }
            })
        } catch (e: Exception) {
            // Failures while building the spring are only logged, leaving mSpring possibly null
            // until the getter retries.
            Timber.i(e)
        }
    }

    /**
     * The old text is captured before it is replaced, so spring() can compare old and new.
     */
    fun setSText(resStr: Int) {
        if (springOnlyOnTextChanged) {
            prevText = this.text.toString()
        }

        this.setText(resStr)

        spring()
    }

    fun setSText(text: CharSequence?) {
        if (springOnlyOnTextChanged) {
            prevText = this.text.toString()
        }

        this.text = text

        spring()
    }

    private fun spring() {
        // Example: with the flag on, setting "Buy" over "Buy" causes no bounce.
        if (springOnlyOnTextChanged && prevText == this.text.toString()) {
            return
        }

        // An end value of 1 shrinks the view toward 90%. After SPRING_TIME_MILI the end value of 0
        // returns it to full size, and the tension and friction settings produce the overshoot.
        spring!!.endValue = 1.0
        postDelayed(object : Runnable {
            override fun run() {
                spring!!.endValue = 0.0
            }
        }, SPRING_TIME_MILI)
    }

    /**
     * Rebuilds the spring on demand if detach, or a failed build, left it null.
     */
    private val spring: Spring?
        get() {
            if (mSpring == null)
                prepareSpring()
            return mSpring
        }

    fun setAssetFont(fontName: String?) {
        typeface = Typeface.createFromAsset(context.assets, fontName)
    }

    /**
     * Drops the listeners and references when detached; a later setSText re-creates them through
     * the spring getter.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mSpring != null) {
            mSpring!!.removeAllListeners()
        }
        if (mSpringSystem != null) {
            mSpringSystem!!.removeAllListeners()
        }
        mSpring = null
        mSpringSystem = null
    }

    companion object {

        /**
         * Origami tension and friction shape the bounce; END_VALUE is the smallest scale reached,
         * and TIME_MILI is the delay before release, in milliseconds.
         */
        private val SPRING_TENSION = 200.0
        private val SPRING_FRICTION = 5.0
        private val SPRING_END_VALUE = 0.9
        private val SPRING_TIME_MILI = 130L
    }

}
