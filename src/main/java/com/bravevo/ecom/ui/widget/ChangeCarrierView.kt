/*
 * A compound LinearLayout that inflates a two-option carrier picker (delivery to the house or come
 * and take), fills each option's icon and label from XML attributes, and highlights the selected
 * option. Every constructor calls init, which binds the child views before any property setter
 * runs, because those setters write straight to the child views. Each assignment to setSelected
 * recolors both options: the chosen one gets a green background with white text and icon tint, and
 * the other gets light grey with black.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Carrier
import com.bravevo.ecom.ui.extension.tint

class ChangeCarrierView : LinearLayout {

    /**
     * Backing value for setSelected; stays null until the first assignment.
     */
    private var selected: Int? = null

    lateinit var ll_deliverToHouse: LinearLayout
    lateinit var ll_comeAndTake: LinearLayout

    lateinit var tv_deliverToHouse: TextView
    lateinit var tv_comeAndTake: TextView

    lateinit var iv_deliverToHouse: ImageView
    lateinit var iv_comeAndTake: ImageView

    var textDeliverToHouse: String?
        get() = tv_deliverToHouse.text.toString()
        set(value) {
            tv_deliverToHouse.text = value
        }

    var iconDeliverToHouse: Drawable?
        get() = iv_deliverToHouse.drawable
        set(value) {
            iv_deliverToHouse.setImageDrawable(value)
        }

    var textComeAndTake: String?
        get() = tv_comeAndTake.text.toString()
        set(value) {
            tv_comeAndTake.text = value
        }

    var iconComeAndTake: Drawable?
        get() = iv_comeAndTake.drawable
        set(value) {
            iv_comeAndTake.setImageDrawable(value)
        }

    /**
     * Non-null wrapper that goes through the property setter, so the recoloring runs.
     */
    fun setSetSelected(value: Int) {
        setSelected = value
    }

    var setSelected: Int?
        get() {
            // With nothing assigned, this reports address delivery, but the views are not
            // recolored, so they keep the colors from the layout.
            return selected ?: Carrier.TYPE_ADDRESS_DELIVERY
        }
        set(value) {
            // Any other value, including null, matches no branch and leaves the colors as they
            // were, yet it is still stored below. For example, after assigning 99 the old
            // highlight stays and the getter returns 99.
            when(value) {
                Carrier.TYPE_ADDRESS_DELIVERY -> {
                    ll_comeAndTake.setBackgroundColor(resources.getColor(R.color.lightest_grey))
                    ll_deliverToHouse.setBackgroundColor(resources.getColor(R.color.green))

                    // colors
                    tv_deliverToHouse.setTextColor(resources.getColor(R.color.white))
                    iv_deliverToHouse.tint(resources.getColor(R.color.white))
                    tv_comeAndTake.setTextColor(resources.getColor(R.color.black))
                    iv_comeAndTake.tint(resources.getColor(R.color.black))
                }
                Carrier.TYPE_COME_AND_TAKE -> {
                    ll_comeAndTake.setBackgroundColor(resources.getColor(R.color.green))
                    ll_deliverToHouse.setBackgroundColor(resources.getColor(R.color.lightest_grey))

                    // colors
                    tv_deliverToHouse.setTextColor(resources.getColor(R.color.black))
                    iv_deliverToHouse.tint(resources.getColor(R.color.black))
                    tv_comeAndTake.setTextColor(resources.getColor(R.color.white))
                    iv_comeAndTake.tint(resources.getColor(R.color.white))
                }
            }
            selected = value
        }

    /**
     * All constructors route to init; defStyle becomes the defStyleAttr for
     * obtainStyledAttributes.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // With attachToRoot true, inflate returns this view, so the lookups below search its new
        // children.
        val root = LayoutInflater.from(context).inflate(R.layout.v_change_carrier, this, true)
        ll_comeAndTake = root.findViewById(R.id.ll_comeAndTake)
        ll_deliverToHouse = root.findViewById(R.id.ll_deliverToHouse)

        iv_comeAndTake = root.findViewById(R.id.iv_comeAndTake)
        iv_deliverToHouse = root.findViewById(R.id.iv_deliverToHouse)

        tv_comeAndTake = root.findViewById(R.id.tv_comeAndTake)
        tv_deliverToHouse = root.findViewById(R.id.tv_deliverToHouse)

        // Load attributes
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ChangeCarrierView, defStyle, 0)

        // Missing attributes yield null, which clears the icon or text. These calls must follow
        // the findViewById bindings, or the lateinit views would throw.
        iconComeAndTake = typedArray.getDrawable(R.styleable.ChangeCarrierView_ccv_iconComeAndTake)
        textComeAndTake = typedArray.getString(R.styleable.ChangeCarrierView_ccv_textComeAndTake)

        iconDeliverToHouse = typedArray.getDrawable(R.styleable.ChangeCarrierView_ccv_iconDeliverToHouse)
        textDeliverToHouse = typedArray.getString(R.styleable.ChangeCarrierView_ccv_textDeliverToHouse)

        // The TypedArray must not be read after recycle.
        typedArray.recycle()
    }
}
