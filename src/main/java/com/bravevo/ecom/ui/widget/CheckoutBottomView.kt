/*
 * Shows a checkout summary bar with price rows and a next button, plus a details card the user can
 * slide up and down. init copies XML attribute strings into private fields and then into the
 * TextViews. It also wires the click handlers and builds the SlideUp controller, which is held
 * only by those handlers and the listener. setBottomViewInfoWithCart later overwrites the same
 * TextViews with formatted amounts from a UserCart. Callers react to the next button through
 * mOnNextClickedFunc and swap it for a progress bar with isHiddenPB.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mancj.slideup.SlideUp
import com.mancj.slideup.SlideUpBuilder
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.isHidden
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.MathUtils

class CheckoutBottomView : ConstraintLayout {

    constructor(context: Context) : super(context){
        init(null,0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(attrs,0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(attrs,defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int){
        // attachToRoot is true, so the layout's children become children of this view, and
        // findViewById on either view or this reaches the same widgets.
        val view = LayoutInflater.from(context).inflate(R.layout.item_checkout_bottom, this, true)

        // getString returns null for any attribute missing from the XML, and that null then leaves
        // the matching TextView empty.
        var array = context.obtainStyledAttributes(attrs, R.styleable.CheckoutBottomView, defStyle, 0)

        _price = array.getString(R.styleable.CheckoutBottomView_cbv_price)
        _text = array.getString(R.styleable.CheckoutBottomView_cbv_mainText)
        _bagFee = array.getString(R.styleable.CheckoutBottomView_cbv_bagFee)
        _campaignDiscount = array.getString(R.styleable.CheckoutBottomView_cbv_campaignDiscount)
        _productTotal = array.getString(R.styleable.CheckoutBottomView_cbv_productTotal)
        _serviceFee = array.getString(R.styleable.CheckoutBottomView_cbv_serviceFee)
        _serviceFeeWithoutDiscount = array.getString(R.styleable.CheckoutBottomView_cbv_serviceFeeWithoutDiscount)
        _couponDiscount = array.getString(R.styleable.CheckoutBottomView_cbv_couponDiscount)
        // The array must not be read after recycle, which is why every value is copied into a
        // field first.
        array.recycle()

        view.findViewById<TextView>(R.id.tv_totalPrice).text = _price
        view.findViewById<TextView>(R.id.tv_goToNext).text = _text
        view.findViewById<TextView>(R.id.tv_campaignGains).text = _campaignDiscount
        view.findViewById<TextView>(R.id.tv_couponGains).text = _couponDiscount
        view.findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).text = _serviceFeeWithoutDiscount
        view.findViewById<TextView>(R.id.tv_serviceFee).text = _serviceFee
        view.findViewById<TextView>(R.id.tv_bagFee).text = _bagFee
        view.findViewById<TextView>(R.id.tv_productTotal).text = _productTotal
        view.findViewById<TextView>(R.id.tv_totalPrice).bold()

        // The callback is read at click time, so one assigned after construction is still used;
        // while it is null the click does nothing.
        view.findViewById<TextView>(R.id.tv_goToNext).setOnClickListener {
            mOnNextClickedFunc?.invoke()
        }

        view.findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_invisible).setHidden(!findViewById<LinearLayout>(R.id.ll_invisible).isHidden())
        }

        // cv_top starts in SHOWED state with bottom gravity and slides relative to cv_bottom; the
        // touchable area is given in dp.
        val slideUp = SlideUpBuilder(findViewById<CardView>(R.id.cv_top))
                .withStartState(SlideUp.State.SHOWED)
                .withStartGravity(Gravity.BOTTOM)
                .withSlideFromOtherView(findViewById<CardView>(R.id.cv_bottom))
                .withTouchableAreaDp(1000F)
                .build()

        // The line handle and the arrow toggle the same controller, so either one reverses
        // whatever state the card is in.
        view.findViewById<FrameLayout>(R.id.iv_line).setOnClickListener {
            if (slideUp.isVisible) slideUp.hide() else slideUp.show()
        }

        view.findViewById<ImageView>(R.id.iv_upArrow).setOnClickListener {
            if (slideUp.isVisible) slideUp.hide() else slideUp.show()
        }

        // The arrow is animated to 180 degrees whenever the card is not visible and back to 0 when
        // it is, so it always matches the slide state.
        slideUp.addSlideListener(object: SlideUp.Listener.Visibility{
            override fun onVisibilityChanged(visibility: Int) {
                if(visibility != View.VISIBLE){
                    view.findViewById<ImageView>(R.id.iv_upArrow).animate().rotation(180F)
                }else{
                    view.findViewById<ImageView>(R.id.iv_upArrow).animate().rotation(0F)
                }
            }
        })

        view.findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
            if (slideUp.isVisible) slideUp.hide() else slideUp.show()
        }

        // The card starts shown and is hidden 1000 ms later, so the details appear briefly when
        // the view is first displayed.
        postDelayed({
            slideUp.hide()
        },1000)

        // bringToFront reorders cv_bottom to be drawn after its siblings, keeping it above them.
        findViewById<CardView>(R.id.cv_bottom).bringToFront()
    }

    /**
     * Exactly one of the two is shown. true hides the progress bar and shows the next button,
     * false does the reverse.
     */
    fun isHiddenPB(value:Boolean){
        findViewById<BravevoProgressBar>(R.id.pb_bottom).setHidden(value)
        findViewById<TextView>(R.id.tv_goToNext).setHidden(!value)
    }

    /**
     * Each amount falls back to 0 when either cart or its field is null, so a null cart shows zero
     * in every row while the title is still applied.
     */
    fun setBottomViewInfoWithCart(cart: UserCart?, title:String){
        findViewById<TextView>(R.id.tv_goToNext).text = title
        findViewById<TextView>(R.id.tv_totalPrice).text = MathUtils.getFormattedPrice(cart?.cartTotal ?: 0F)
        findViewById<TextView>(R.id.tv_campaignGains).text = MathUtils.getFormattedPrice(cart?.campaignDiscountTotal ?: 0F)
        findViewById<TextView>(R.id.tv_couponGains).text = MathUtils.getFormattedPrice(cart?.couponDiscountTotal ?: 0F)
        findViewById<TextView>(R.id.tv_serviceFee).text = MathUtils.getFormattedPrice(cart?.shippingFee ?: 0F)
        findViewById<TextView>(R.id.tv_bagFee).text = MathUtils.getFormattedPrice(cart?.bagPriceTotal ?: 0F)
        findViewById<TextView>(R.id.tv_productTotal).text = MathUtils.getFormattedPrice(cart?.productTotalWithoutDiscount ?: 0F)
        // The struck-through original fee appears only when it is strictly larger. For example, 10
        // versus 5 shows 10 crossed out, while 5 versus 5 or a null cart hides the row.
        if((cart?.shippingFeeWithoutDiscount ?: 0F) > (cart?.shippingFee ?: 0F)){
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).text = MathUtils.getFormattedPrice(cart?.shippingFeeWithoutDiscount ?: 0F)
            // OR-ing keeps the existing paint flags and adds strike-through; repeating the call
            // leaves the flag set once.
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).paintFlags = findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).setTextColor(ContextCompat.getColor(context, R.color.darker_grey))
        }else{
            findViewById<TextView>(R.id.tv_serviceFeeWithoutDiscount).visibility = View.GONE
        }
    }

////-----------------------PRIVATES----------------------------------

    private var _price: String? = null
    /**
     * These fields are written only in init; setBottomViewInfoWithCart changes the TextViews but
     * not these values.
     */
    private var _text: String? = null
    private var _bagFee:String? = null
    private var _campaignDiscount:String? = null
    private var _productTotal:String? = null
    private var _serviceFee:String? = null
    private var _serviceFeeWithoutDiscount:String? = null
    private var _couponDiscount:String? = null

////-----------------------FUNCTIONS---------------------------------

    var mOnNextClickedFunc: (() -> Unit)? = null

}
