/*
 * A frame layout that inflates a loyalty card layout into itself and fills in its logo, holder
 * name and number. Each constructor calls init, which attaches the layout and looks up the three
 * child views. setInfo writes to those lateinit fields, so it only works on a constructed view.
 */
package com.bravevo.ecom.activities.lylty.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bravevo.ecom.R

class LoyaltyCardView : FrameLayout {

    private lateinit var ivLogo: ImageView
    private lateinit var tvCardHolderName: TextView
    private lateinit var tvCardNumber: TextView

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
        // Because attachToRoot is true, the inflated views become children of this view, and the
        // returned root is this view itself.
        val root: View = LayoutInflater.from(context).inflate(R.layout.view_loyalty_card, this, true)

        ivLogo = root.findViewById(R.id.ivLogo)
        tvCardHolderName = root.findViewById(R.id.tvCardHolderName)
        tvCardNumber = root.findViewById(R.id.tvCardNumber)
    }

    fun setInfo(logoImage: Int, holderName: String, number: String? = null){
        ivLogo.setImageResource(logoImage)
        tvCardHolderName.text = holderName
        // A null number, the default, leaves the number field with no text.
        tvCardNumber.text = number
    }

}
