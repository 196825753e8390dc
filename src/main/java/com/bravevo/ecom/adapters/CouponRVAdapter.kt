/*
 * Binds a list of CouponItem records to coupon cards. A coupon is usable only when it is both
 * active and applicable, and each row is drawn in one of two styles. Usable coupons get black
 * text, a red discount badge, and a use button unless the screen came from the account area. Other
 * coupons get grey styling, no use button, and their reasons listed under a why-not link that
 * shows or hides them. Pressing the use button on a usable coupon sends its id and title to the
 * ItemClickListener, which must be set first through setClickListener.
 */
package com.bravevo.ecom.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.CouponItem
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.getColorCompat
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.toggleVisibility
import com.bravevo.ecom.utils.DateUtils

/**
 * isComingFromMyAccount must be non-null whenever a usable coupon is bound, because it is
 * unwrapped with !! at that point.
 */
class CouponRVAdapter(context: Context, mData: List<CouponItem>, couponId: String?, isComingFromMyAccount: Boolean?) :
    RecyclerView.Adapter<CouponRVAdapter.ViewHolder?>() {
    /**
     * Kept by reference. Item count and positions follow this list exactly as it was passed in.
     */
    private val mData: List<CouponItem>
    private val mInflater: LayoutInflater
    /**
     * Stays null until setClickListener is called. A use-button press on a usable coupon before
     * then throws, because the handler unwraps it with !!.
     */
    private var mClickListener: ItemClickListener? = null
    private val couponId: String?
    private val isComingFromMyAccount: Boolean?

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.item_coupon, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the view and textview in each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val couponItem = mData[position]

        // Rows are recycled, so both branches below set the same visibility, colour and background
        // properties. Otherwise a row would keep the previous coupon's styling.
        holder.tv_couponCode.text = ""
        holder.tv_couponCondition.text = couponItem.getCouponDescription()
        holder.tv_couponDiscountAmount.text = couponItem.getCouponDiscountValue().toString()
        // The end date is parsed from the server's time-zone format and then re-rendered for
        // display.
        holder.tv_couponEndDate.text = DateUtils.serverFormattedDate(
            DateUtils.fromServerFormattedDateTimeZone(
                couponItem.getCouponEndAt().toString()
            )
        )
        holder.tv_couponName.text = couponItem.getCouponTitle()
        holder.tv_couponName.bold()

        // Both flags are unwrapped with !!, so binding throws if either one is null.
        if (couponItem.getCouponIsActive()!! && couponItem.getCouponIsApplicable()!!) {
            holder.tv_couponNotActive.setHidden(true)
            holder.tv_whyNotActive.setHidden(true)
            holder.tv_couponName.setTextColor (
                holder.itemView.context.getColorCompat(R.color.black)
            )
            holder.tv_couponEndDate.setTextColor (
                holder.itemView.context.getColorCompat(R.color.black)
            )
            holder.tv_couponDiscountAmount.setBackground(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.bg_coupon_discount_color
                )
            )
            holder.tv_couponDiscountAmount.setTextColor(
                holder.itemView.context.getColorCompat(R.color.checkout_red)
            )
            // Shows the use button only when the screen was not reached from the account area.
            holder.btn_useCoupon.setHidden(isComingFromMyAccount!!)
        } else {
            holder.tv_couponNotActive.setHidden(false)
            holder.tv_whyNotActive.setHidden(false)
            // Lists the reasons one per line. A null reason list leaves the text empty.
            holder.tv_couponNotActive.text = couponItem.getCouponReason()?.joinToString(separator = "\n") ?: ""
            holder.btn_useCoupon.setHidden(true)
            holder.tv_couponDiscountAmount.setBackground(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_coupon_discount_gray)
            )
            holder.tv_couponName.setTextColor(
                holder.itemView.context.getColorCompat(R.color.darker_grey)
            )
            holder.tv_couponEndDate.setTextColor(
                holder.itemView.context.getColorCompat(R.color.darker_grey)
            )
            holder.tv_couponDiscountAmount.setTextColor(
                holder.itemView.context.getColorCompat(R.color.darker_grey)
            )
        }

        // The usable check runs again at press time, and the click reports the position captured
        // at bind time.
        holder.btn_useCoupon.setOnClickListener {
            if (couponItem.getCouponIsActive()!! && couponItem.getCouponIsApplicable()!!) {
                mClickListener!!.onItemClick(
                    holder.layout_couponItem, position,
                    couponItem.getCouponId()!!,
                    couponItem.getCouponTitle()!!
                )
            }

        }

        holder.tv_whyNotActive.setOnClickListener{
            holder.tv_couponNotActive.toggleVisibility()
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return mData.size
    }

    // stores and recycles views as they are scrolled off screen
    inner  class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        internal var layout_couponItem: LinearLayout
        internal var tv_whyNotActive: TextView
        internal var tv_couponNotActive: TextView
        internal var tv_couponCondition: TextView
        internal var tv_couponCode: TextView
        internal var tv_couponDiscountAmount: TextView
        internal var tv_couponEndDate: TextView
        internal var tv_couponName: TextView
        internal var btn_useCoupon: CardView
        override fun onClick(view: View) {
        }

        init {
            layout_couponItem = itemView.findViewById(R.id.layout_couponItem)
            tv_whyNotActive = itemView.findViewById(R.id.tv_whyNotActive)
            tv_couponNotActive = itemView.findViewById(R.id.tv_couponNotActive)
            tv_couponCondition = itemView.findViewById(R.id.tv_couponCondition)
            tv_couponCode = itemView.findViewById(R.id.tv_couponCode)
            tv_couponDiscountAmount = itemView.findViewById(R.id.tv_couponDiscountAmount)
            tv_couponEndDate = itemView.findViewById(R.id.tv_couponEndDate)
            tv_couponName = itemView.findViewById(R.id.tv_couponName)
            btn_useCoupon = itemView.findViewById(R.id.btn_useCoupon)
            itemView.setOnClickListener(this)
        }
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int, couponId: String, title: String)
    }

    private var couponAdapterListener: CouponAdapterListener? = null

    fun setCouponAdapterListener(couponAdapterListener: CouponAdapterListener) {
        this.couponAdapterListener = couponAdapterListener
    }

    interface CouponAdapterListener {
        fun onCouponClicked()
    }

    // data is passed into the constructor
    init {
        // This inflater, built from the constructor's context, is reused for every row that
        // onCreateViewHolder creates.
        mInflater = LayoutInflater.from(context)
        this.mData = mData
        this.couponId = couponId
        this.isComingFromMyAccount = isComingFromMyAccount
    }
}
