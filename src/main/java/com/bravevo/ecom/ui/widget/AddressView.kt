/*
 * Shows an address's alias in a compound RelativeLayout that inflates view_address and binds its
 * child views with ButterKnife, with an optional title, a select button that can become a change
 * button, and a more-options button. XML attributes read in init set flags and texts, and the
 * public setters write the same fields. setAddress then uses those fields to decide whether the
 * title shows and what the select button does. Click handlers are wrappers that read the stored
 * listener fields at click time. So setTitle and setChangeButtonEnabled take visible effect only
 * on a later setAddress call.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.StringUtils

class AddressView : RelativeLayout {

    @JvmField
    @BindView(R.id.btn_addressSelectAddress)
    var btn_addressSelectAddress: Button? = null

    @JvmField
    @BindView(com.bravevo.heybegross.R.id.ib_addressMoreButton)
    var ib_addressMoreButton: ImageButton? = null

    @JvmField
    @BindView(com.bravevo.heybegross.R.id.tv_addressAlias)
    var tv_addressAlias: TextView? = null

    @JvmField
    @BindView(R.id.tv_addressTitle)
    var tv_addressTitle: TextView? = null

    @JvmField
    @BindView(R.id.tv_addressStreet)
    var tv_addressStreet: TextView? = null

    @JvmField
    @BindView(R.id.tv_addressDistrict)
    var tv_addressDistrict: TextView? = null

    /**
     * Set from XML or setSelectButtonEnabled and checked again inside the click wrappers, so
     * clicks are ignored while it is false.
     */
    private var isSelectButtonEnabled: Boolean = false

    private var isChangeButtonEnabled: Boolean = false

    private var isMoreButtonEnabled: Boolean = false

    private var onSelectedClickListener: View.OnClickListener? = null

    private var onChangedClickListener: View.OnClickListener? = null

    /**
     * Set only by setTitle and cleared by setAddress(null); setAddress makes the title visible
     * only while it is true.
     */
    private var hasTitle: Boolean = false

    /**
     * Label given to the select button when setAddress turns it into a change button; empty when
     * the attribute is absent.
     */
    private var changeText: String = ""

    /**
     * Makes the conversion in setAddress run once, on the first non-null address; nothing resets
     * it.
     */
    private var positionOfChangeButtonSet = false

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with attachToRoot true places the layout's views under this view, so
        // ButterKnife binds the fields to these children; the fields are null before this call.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_address, this, true))

        if (attrs != null) {
            // The constructor's defStyleAttr and defStyleRes are not passed on, so only XML and
            // theme attributes are read.
            val array = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.AddressView,
                    0, 0)

            try {
                isMoreButtonEnabled = array.getBoolean(R.styleable.AddressView_av_showMoreButton, false)
                isSelectButtonEnabled = array.getBoolean(R.styleable.AddressView_av_isSelectButtonEnabled, false)
                isChangeButtonEnabled = array.getBoolean(R.styleable.AddressView_av_isChangeButtonEnabled, false)
                var selectButtonText = array.getString(R.styleable.AddressView_av_selectButtonText)
                val addressTitle = array.getString(R.styleable.AddressView_av_title)
                val changeButtonText = array.getString(R.styleable.AddressView_av_changeButtonText)
                changeText = if (changeButtonText == null) "" else changeButtonText

                if (!StringUtils.isEmpty(addressTitle)) {
                    setTitle(addressTitle)
                }

                // The more button wins: with av_showMoreButton true no button setup runs, but the
                // select and change flags stay set and still steer setAddress.
                if (isMoreButtonEnabled) {
                    this.showMoreOptionButtom()
                } else if (isSelectButtonEnabled) {
                    setSelectButtonEnabled(selectButtonText, null)

                    if (isChangeButtonEnabled) {
                        // Passes a null listener, so only the flag and text are recorded here; the
                        // button itself changes later in setAddress.
                        setChangeButtonEnabled(changeText, null)
                    }
                }
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                array.recycle()
            }
        }
    }

    fun setAddress(address: CAddress?) {
        // A null address hides the title and clears hasTitle, so a later address shows no title
        // until setTitle runs again; the alias text is left as it was.
        if (address == null) {
            hasTitle = false
            tv_addressTitle!!.visibility = View.GONE

            return
        }

        if (hasTitle)
            tv_addressTitle!!.visibility = View.VISIBLE

        if (isSelectButtonEnabled) {
            // With select enabled and change not, any non-null address hides the select button.
            if (!isChangeButtonEnabled) {
                if (btn_addressSelectAddress!!.visibility != View.GONE) {
                    btn_addressSelectAddress!!.visibility = View.GONE
                }
            } else if (!positionOfChangeButtonSet){
                positionOfChangeButtonSet = true

                val params = btn_addressSelectAddress!!.layoutParams as RelativeLayout.LayoutParams
                // For RelativeLayout rules, 1 equals RelativeLayout.TRUE and 0 removes the rule,
                // so CENTER_HORIZONTAL is cleared here.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                params.addRule(RelativeLayout.CENTER_VERTICAL, 1)

                btn_addressSelectAddress!!.layoutParams = params
                btn_addressSelectAddress!!.text = changeText

                btn_addressSelectAddress!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The field is read at click time, so a listener set after the conversion
                        // still takes effect.
                        if (onChangedClickListener != null)
                            onChangedClickListener!!.onClick(v)
                    }
                })
            }
        }

        // A null alias is shown as an empty string.
        tv_addressAlias!!.text = if (address.alias == null) "" else address.alias
    }

    fun setSelectButtonEnabled(text: Int, onSelectedClickListener: View.OnClickListener?) {
        setSelectButtonEnabled(context.getString(text), onSelectedClickListener)
    }

    /**
     * Reinstalls the select wrapper, which replaces a change handler that setAddress installed;
     * visibility and text are left unchanged.
     */
    fun setOnSelectedClickListener(onSelectedClickListeners: View.OnClickListener?) {
        this.onSelectedClickListener = onSelectedClickListeners
        btn_addressSelectAddress!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSelectButtonEnabled &&
                        onSelectedClickListener != null) {
                    onSelectedClickListener!!.onClick(v)
                }
            }
        })
    }

    fun setOnChangedClickListener(onChangedClickListener: View.OnClickListener?) {
        this.onChangedClickListener = onChangedClickListener
    }

    /**
     * Makes the button visible and relabels it; a null text shows an empty label.
     */
    fun setSelectButtonEnabled(text: String?, onSelectedClickListeners: View.OnClickListener?) {
        this.onSelectedClickListener = onSelectedClickListeners
        this.isSelectButtonEnabled = true
        btn_addressSelectAddress!!.visibility = View.VISIBLE
        btn_addressSelectAddress!!.text = text
        btn_addressSelectAddress!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSelectButtonEnabled &&
                        onSelectedClickListener != null) {
                    onSelectedClickListener!!.onClick(v)
                }
            }
        })
    }

    fun setTitle(title: String?) {
        tv_addressTitle!!.text = title
        hasTitle = true
    }

    /**
     * Resolves a string resource and delegates, so hasTitle becomes true, but the title only
     * appears on the next setAddress.
     */
    fun setTitle(title: Int) {
        setTitle(context.getString(title))
    }

    fun setChangeButtonEnabled(text: Int, onChangedClickListener: View.OnClickListener?) {
        val changeButtonText = context.getString(text)
        setChangeButtonEnabled(changeButtonText, onChangedClickListener)
    }

    /**
     * Only stores state: nothing on screen changes until the next setAddress, and nothing at all
     * once the conversion has already run.
     */
    fun setChangeButtonEnabled(text: String, onChangedClickListener: View.OnClickListener?) {
        this.onChangedClickListener = onChangedClickListener
        this.isChangeButtonEnabled = true
        this.changeText = text
    }

    /**
     * A null listener still shows the button but leaves it without a click handler.
     */
    fun setMoreOptionClickListener(onClickListener: View.OnClickListener?) {
        this.showMoreOptionButtom()
        ib_addressMoreButton!!.setOnClickListener(onClickListener)
    }

    fun showMoreOptionButtom() {
        ib_addressMoreButton!!.visibility = View.VISIBLE
    }
}
