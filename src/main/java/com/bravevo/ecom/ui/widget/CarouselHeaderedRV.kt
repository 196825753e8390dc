/*
 * A vertical compound view that shows a header title, an optional "view all" button, a horizontal
 * list, a loading indicator and a retry button, all inflated from one layout. Each constructor
 * calls init, which finds the child views and then applies the styled attributes through the
 * public properties. Those properties only forward to the child views' text, color and visibility,
 * so they work only after init has assigned the views. Callers then set up the list with
 * prepareRvWithSnapAndLinearLayoutManager and attach click handlers.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.isBold
import com.bravevo.ecom.ui.extension.isHidden
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.unbold
import com.mbh.hfradapter.ALinearLayoutManager

open class CarouselHeaderedRV : LinearLayout {

    var title: String?
        get() = tvTitle.text.toString()
        set(value) {
            tvTitle.text = value
        }

    var viewAllText: String?
        get() = btnViewAll.text.toString()
        set(value) {
            btnViewAll.text = value
        }

    var titleColor: Int
        get() = tvTitle.currentTextColor
        set(value) {
            tvTitle.setTextColor(value)
        }

    var titleBold: Boolean
        get() = tvTitle.isBold()
        set(value) {
            if (value) tvTitle.bold()
            else       tvTitle.unbold()
        }

    var viewAllTextColor: Int
        get() = btnViewAll.currentTextColor
        set(value) {
            btnViewAll.setTextColor(value)
        }

    /**
     * The getter reads the progress bar's visibility. The setter shows the progress bar and hides
     * the list while loading, and does the reverse when loading ends.
     */
    var isLoading: Boolean
        get() = !pbLoading.isHidden()
        set(value) {
            pbLoading.setHidden(!value)
            // Setting isLoading hides retry either way; only isRetryHidden = false shows it.
            btnRetry .setHidden(true)
            rvList   .setHidden(!!value)
        }

    var isRetryHidden: Boolean
        get() = btnRetry.isHidden()
        set(value) {
            btnRetry .setHidden(!!value)
        }

    /**
     * These are assigned only in init. Reading any property before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvTitle    : TextView
    lateinit var btnViewAll : Button
    lateinit var rvList     : RecyclerView
    lateinit var pbLoading  : BravevoProgressBar
    lateinit var btnRetry   : Button

    constructor(context: Context): super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Child views must be looked up before the attributes are applied, because setters such as
     * title and isLoading write straight into those views.
     */
    internal open fun init(attrs: AttributeSet?, defStyle: Int) {
        val inf  = LayoutInflater.from(context)
        val view = inf.inflate(R.layout.v_carousel_headered_rv, this, true)
        orientation = VERTICAL

        tvTitle     = view.findViewById(R.id.tvTitle)
        btnViewAll  = view.findViewById(R.id.btnViewAll)
        rvList      = view.findViewById(R.id.rvList)
        pbLoading   = view.findViewById(R.id.pbLoading)
        btnRetry    = view.findViewById(R.id.btnRetry)

        val a = context.obtainStyledAttributes(
            attrs, R.styleable.CarouselHeaderedRV, defStyle, 0)

        // Setting header title
        title      = a.getString(R.styleable.CarouselHeaderedRV_chr_title)
        // The fallback is the color the inflated layout already gave the title, so a missing
        // attribute leaves that color unchanged.
        titleColor = a.getColor(R.styleable.CarouselHeaderedRV_chr_titleColor, titleColor)
        titleBold  = a.getBoolean(R.styleable.CarouselHeaderedRV_chr_titleBold, false)

        // Setting Retry button related properties
        btnRetry.text = a.getString(R.styleable.CarouselHeaderedRV_chr_retryText)
        // Unlike the title and view-all colors, the retry color falls back to a fixed Color.BLUE
        // rather than the layout's own color.
        val retryTextColor = a.getColor(R.styleable.CarouselHeaderedRV_chr_retryTextColor, Color.BLUE)
        btnRetry.setTextColor(retryTextColor)

        // Setting view all button related properties
        viewAllText = a.getString(R.styleable.CarouselHeaderedRV_chr_viewAllText)
        // With no chr_viewAllText attribute, or an empty one, the text is empty and the button is
        // hidden.
        val viewAllHidden = viewAllText.isNullOrEmpty()
        btnViewAll.setHidden(viewAllHidden)
        viewAllTextColor = a.getColor(R.styleable.CarouselHeaderedRV_chr_viewAllTextColor, viewAllTextColor)

        // Setting loading view related properties
        isLoading = a.getBoolean(R.styleable.CarouselHeaderedRV_chr_isLoading, false)

        // This is the last read from the attribute array, so it is recycled here; reading from it
        // after this point is not allowed.
        a.recycle()
    }

    fun prepareRvWithSnapAndLinearLayoutManager(gravity: Int = Gravity.START) {
        // The list scrolls horizontally and is not reversed. Calling this replaces any layout
        // manager already set on rvList.
        val layoutManager = ALinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        rvList.layoutManager = layoutManager
        activateSnapping(gravity)
    }

    private fun activateSnapping(gravity: Int = Gravity.START) {
        // The gravity argument decides which edge items snap to, for example Gravity.START aligns
        // the first visible item with the list's start.
        GravitySnapHelper(gravity).attachToRecyclerView(rvList)
    }

    fun setOnRetryClickedListener(click: () -> Unit) {
        // Each call replaces the previous click listener on the retry button rather than adding
        // another one.
        btnRetry.setOnClickListener { click() }
    }

    fun setOnViewAllClickedListener(click: () -> Unit) {
        btnViewAll.setOnClickListener { click() }
    }

}
