/*
 * A CardView that inflates an icon, a title text, a trailing arrow and a progress bar, and fills
 * them from XML attributes or setters. Each setter stores its value in a private field and calls
 * refreshViews, which rebuilds the title, arrow and icon from those fields. When the title is
 * empty, a non-empty placeholder is shown instead, with its own color, size and boldness, unless
 * showPlaceHolderOnEmpty is false.
 */
package com.bravevo.ecom.ui.widget.customviews

import android.content.Context
import android.graphics.Color.BLACK
import android.graphics.Color.DKGRAY
import android.graphics.Color.WHITE
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.isHidden
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import com.bravevo.ecom.ui.extension.unbold
import com.bravevo.ecom.ui.widget.BravevoProgressBar

class ImagedTextView : CardView {
    /**
     * init replaces this default with the attribute value, which is null when itv_title is absent;
     * refreshViews treats null and empty alike.
     */
    private var _title: String? = ""
    private var _placeholder: String? = ""
    private var _titleColor = BLACK
    private var _iconTint = WHITE
    private var _placeholderColor = DKGRAY
    private var _arrowColor = BLACK
    /**
     * Text sizes are in whole pixels. -1 means none was given, and the matching setup method then
     * leaves the TextView's current size as it is.
     */
    private var _titleSize = -1
    private var _placeholderSize = -1
    private var _showPlaceHolderOnEmpty = true
    private var _placeholderBold = false
    private var _titleBold = false
    private var _showArrow = true
    /**
     * These are bound in init, which every constructor calls before any setter can run.
     */
    lateinit var ivArrow: ImageView
    lateinit var ivIcon: ImageView
    lateinit var tvTitle: TextView
    lateinit var pbLoading: BravevoProgressBar
    private var _iconDrawable: Drawable? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    var title: String?
        get() = _title
        /**
         * This setter is renamed on the JVM because it and the explicit setTitle(String?) function
         * above would otherwise compile to the same signature.
         */
        @JvmName("updateTitle") set(title) {
            _title = title
            refreshViews()
        }

    fun getShowArrow(): Boolean {
        return _showArrow
    }

    fun setShowArrow(showArrow: Boolean) {
        _showArrow = showArrow
        refreshViews()
    }

    var arrowColor: Int
        get() = _arrowColor
        set(arrowColor) {
            _arrowColor = arrowColor
            refreshViews()
        }


    var titleColor: Int
        get() = _titleColor
        set(titleColor) {
            _titleColor = titleColor
            refreshViews()
        }

    fun getIconTint(): Int {
        return _iconTint
    }

    fun setIconTint(iconTint: Int) {
        _iconTint = iconTint
        refreshViews()
    }

    var placeHolder: String?
        get() = _placeholder
        set(placeholder) {
            _placeholder = placeholder
            refreshViews()
        }


    /**
     * Reading gives the TextView's current laid-out line count, which is 0 before layout and may
     * differ from the value last set.
     */
    var titleLineCount: Int
        get() = tvTitle.lineCount
        set(lineCount) {
            tvTitle.setLines(lineCount)
        }

    fun getTitleSize(): Float {
        return _titleSize.toFloat()
    }

    /**
     * The size is truncated to whole pixels, so 14.7 becomes 14, and setupTitle applies it in px
     * units.
     */
    fun setTitleSize(titleSize: Float) {
        _titleSize = titleSize.toInt()
        refreshViews()
    }

    fun getPlaceholderSize(): Float {
        return _placeholderSize.toFloat()
    }

    fun setPlaceholderSize(placeholderSize: Float) {
        _placeholderSize = placeholderSize.toInt()
        refreshViews()
    }

    fun getPlaceholderBold(): Boolean {
        return _placeholderBold
    }

    fun setPlaceholderBold(placeholderBold: Boolean) {
        _placeholderBold = placeholderBold
        refreshViews()
    }

    fun getTitleBold(): Boolean {
        return _titleBold
    }

    fun setTitleBold(titleBold: Boolean) {
        _titleBold = titleBold
        refreshViews()
    }


    /**
     * Only toggles visibility and skips refreshViews. Any later refresh sets the arrow's
     * visibility from showArrow alone.
     */
    var isLoading: Boolean
        get() = !pbLoading!!.isHidden()
        set(isLoading) {
            pbLoading!!.setHidden(!isLoading)
            ivArrow!!.setHidden(isLoading)
        }

    fun getIconDrawable(): Drawable? {
        return _iconDrawable
    }

    fun setIconDrawable(iconDrawable: Drawable?) {
        _iconDrawable = iconDrawable
        if (_iconDrawable != null) {
            _iconDrawable!!.callback = this
        }
        refreshViews()
    }

    var titleGravity: Int
        get() = tvTitle.gravity
        set(gravity) {
            tvTitle.setGravity(gravity)
        }

    /**
     * init inflates the layout into this card with attachToRoot true, so the returned view is the
     * card itself and the lookups search its children. It then reads every attribute into the
     * fields and recycles the TypedArray. Gravity and line count are applied afterwards, since
     * they are stored on the TextView rather than in fields, and refreshViews runs last.
     */
    fun init(attrs: AttributeSet?, defStyle: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.v_imaged_textview, this, true)
        ivArrow = view.findViewById(R.id.ivArrow)
        ivIcon = view.findViewById(R.id.ivLocation)
        tvTitle = view.findViewById(R.id.tvTitle)
        pbLoading = view.findViewById(R.id.pbLoading)
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.ImagedTextView, defStyle, 0
        )
        _title = a.getString(R.styleable.ImagedTextView_itv_title)
        _arrowColor = a.getInt(
            R.styleable.ImagedTextView_itv_arrowColor,
            BLACK
        )
        _showArrow = a.getBoolean(R.styleable.ImagedTextView_itv_showArrow, true)
        _placeholder = a.getString(R.styleable.ImagedTextView_itv_placeholder)
        _placeholderBold = a.getBoolean(R.styleable.ImagedTextView_itv_placeholderBold, false)
        _titleColor = a.getColor(
            R.styleable.ImagedTextView_itv_titleColor, BLACK
        )
        _titleBold = a.getBoolean(R.styleable.ImagedTextView_itv_titleBold, false)
        _showPlaceHolderOnEmpty = a.getBoolean(R.styleable.ImagedTextView_itv_showPlaceHolderOnEmpty, true)
        val titleGravity = a.getInteger(R.styleable.ImagedTextView_android_gravity, Gravity.CENTER)
        // -1 means no line count was given, so setLines is skipped below.
        val titleLines = a.getInt(R.styleable.ImagedTextView_itv_titleLines, -1)

        // Dimension attributes are converted to whole pixels, and absent ones give -1.
        _titleSize = a.getDimensionPixelSize(R.styleable.ImagedTextView_itv_titleSize, -1)
        _placeholderSize = a.getDimensionPixelSize(R.styleable.ImagedTextView_itv_placeholderSize, -1)
        _placeholderColor =
            a.getColor(R.styleable.ImagedTextView_itv_placeholderTextColor, DKGRAY)
        _iconTint = a.getColor(R.styleable.ImagedTextView_itv_iconTint, WHITE)
        // This is applied before refreshViews, whose setupArrow then sets the arrow's visibility
        // from showArrow again.
        isLoading = a.getBoolean(R.styleable.ImagedTextView_itv_isLoading, false)
        if (a.hasValue(R.styleable.ImagedTextView_itv_icon)) {
            _iconDrawable = a.getDrawable(R.styleable.ImagedTextView_itv_icon)
            if (_iconDrawable != null) {
                _iconDrawable!!.callback = this
            }
        }
        // All attribute reads must come before this recycle.
        a.recycle()
        this.titleGravity = titleGravity
        if (titleLines != -1) {
            this.titleLineCount = titleLines
        }
        refreshViews()
    }

    private fun refreshViews() {
        // Example: with title "" and placeholder "Select", setupPlaceHolder runs. If the
        // placeholder is also empty, or showPlaceHolderOnEmpty is false, setupTitle runs and shows
        // the empty title. Arrow and icon are refreshed in every case.
        if (title == null || title!!.length == 0) {
            if (_showPlaceHolderOnEmpty) {
                if (_placeholder == null || _placeholder!!.length == 0) {
                    setupTitle()
                } else {
                    setupPlaceHolder()
                }
            } else {
                setupTitle()
            }
        } else {
            setupTitle()
        }

        setupArrow()

        setupIconDrawable()
    }

    private fun setupIconDrawable() {
        ivIcon!!.setImageDrawable(_iconDrawable)
        ivIcon!!.setHidden(_iconDrawable == null)
        // -1 equals Color.WHITE (0xFFFFFFFF), so a white tint, which is the default, is never
        // applied and the icon keeps its own colors.
        if (_iconTint != -1 && _iconDrawable != null) ivIcon!!.tint(_iconTint)
    }

    private fun setupTitle() {
        tvTitle!!.setText(_title)
        tvTitle!!.setTextColor(_titleColor)
        // When the size is -1, the TextView keeps its previous size, which can be the placeholder
        // size if the placeholder was shown before.
        if (_titleSize != -1) {
            tvTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, _titleSize.toFloat())
        }

        if (_titleBold) {
            tvTitle!!.bold()
        } else {
            tvTitle!!.unbold()
        }
    }

    private fun setupPlaceHolder() {
        tvTitle!!.setText(_placeholder)
        tvTitle!!.setTextColor(_placeholderColor)
        if (_placeholderBold) {
            tvTitle!!.bold()
        } else {
            tvTitle!!.unbold()
        }

        if (_placeholderSize != -1) {
            tvTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, _placeholderSize.toFloat())
        }
    }

    private fun setupArrow() {
        ivArrow!!.setHidden(!getShowArrow())
        if (getShowArrow()) {
            ivArrow!!.tint(arrowColor)
        }
    }
}
