/*
 * Keeps checkout progress as shared flags in a companion object, so every screen reads and writes
 * the same state without holding an instance. Each setter stores one flag and then re-evaluates
 * one of two gates. The address, delivery-type, time-slot, coupon and note setters run the proceed
 * check. The payment, policy and card setters run the complete check. Each check calls back the
 * one registered listener for its gate, choosing the positive or negative method from the current
 * flags, while the query functions combine the flags differently for each step and resetTracker
 * restores every flag's starting value.
 */
package com.bravevo.ecom.activities.checkout

class CheckoutTracker {

    /**
     * Because the fields live in the companion, the state outlasts any single screen and persists
     * between checkouts until resetTracker is called.
     */
    companion object {

        private var isDeliveryAddressSelected = false
        private var isInvoiceAddressSelected = false
        private var isPaymentTypeSelected = false
        private var isCouponSelected = false
        private var hasNote = false
        private var isAcceptedPolicyCondition = false
        private var isDeliveryTypeSelected = false
        private var isTimeSlotSelected = false
        private var isTimeSlotOptionalSelected = false

        /**
         * Every setter follows the same pattern of storing and then notifying, so the listener
         * fires on each call even when the value is unchanged.
         */
        fun setDeliveryAddressSelected(deliveryAddressSelected: Boolean) {
            this.isDeliveryAddressSelected = deliveryAddressSelected
            checkCanProceed()
        }

        fun setInvoiceAddressSelected(invoiceAddressSelected: Boolean) {
            this.isInvoiceAddressSelected = invoiceAddressSelected
            checkCanProceed()
        }

        fun setPaymentTypeSelected(paymentTypeSelected: Boolean) {
            this.isPaymentTypeSelected = paymentTypeSelected
            checkCanComplete()
        }

        fun setCouponSelected(couponSelected: Boolean) {
            this.isCouponSelected = couponSelected
            checkCanProceed()
        }

        fun setHasNote(doesHaveNote: Boolean) {
            this.hasNote = doesHaveNote
            checkCanProceed()
        }

        fun setAcceptedPolicyCondition(acceptedPolicyCondition: Boolean) {
            this.isAcceptedPolicyCondition = acceptedPolicyCondition
            checkCanComplete()
        }

        fun setDeliveryTypeSelected(deliveryTypeSelected: Boolean) {
            this.isDeliveryTypeSelected = deliveryTypeSelected
            checkCanProceed()
        }

        fun setTimeSlotSelected(timeslotSelected: Boolean) {
            this.isTimeSlotSelected = timeslotSelected
            checkCanProceed()
        }

        fun setTimeSlotOptionalSelected(timeslotOptionalSelected: Boolean) {
            this.isTimeSlotOptionalSelected = timeslotOptionalSelected
            checkCanProceed()
        }

        /**
         * Needs a coupon and a note on top of both addresses and payment, so it stays false while
         * either of those two is unset.
         */
        fun isAllDone(): Boolean = isDeliveryAddressSelected && isInvoiceAddressSelected
                && isPaymentTypeSelected && isCouponSelected && hasNote

        fun canProceedFragment(): Boolean = isDeliveryAddressSelected && isInvoiceAddressSelected

        /**
         * Either time-slot flag satisfies the slot condition; e.g. both addresses and the delivery
         * type set with only the optional slot true gives true, but with both slot flags false it
         * gives false.
         */
        fun canProceedToPayment(): Boolean = isDeliveryAddressSelected
                && isInvoiceAddressSelected && isDeliveryTypeSelected && (isTimeSlotSelected || isTimeSlotOptionalSelected)

        fun canCompleteCheckout(): Boolean = isPaymentTypeSelected && isAcceptedPolicyCondition

        //callbacks
        /**
         * interface to notify whether checkout can proceed
         */
        interface OnCheckoutCanProceedListener {
            fun onCheckoutCanProceed()
            fun onCheckoutCannotProceed()
        }

        /**
         * Only one listener is kept, and a later registration replaces the earlier one.
         */
        private var mOnCheckoutCanProceedListener: OnCheckoutCanProceedListener? = null

        fun setOnCheckoutCanProceedListener(onCheckoutCanProceedListener: OnCheckoutCanProceedListener) {
            mOnCheckoutCanProceedListener = onCheckoutCanProceedListener
        }

        /**
         * Does nothing until a listener is registered, so flag changes made earlier produce no
         * callback and the listener learns the state only at the next setter call.
         */
        private fun checkCanProceed() {
            if (mOnCheckoutCanProceedListener == null)
                return
            if (canProceedToPayment()) {
                mOnCheckoutCanProceedListener!!.onCheckoutCanProceed()
            } else {
                mOnCheckoutCanProceedListener!!.onCheckoutCannotProceed()
            }
        }

        /**
         * interface to notify whether checkout can be completed
         */
        interface OnCheckoutCanCompleteListener {
            fun onCheckoutCanComplete()
            fun onCheckoutCannotComplete()
        }

        private var mOnCheckoutCanCompleteListener: OnCheckoutCanCompleteListener? = null

        fun setOnCheckoutCanCompleteListener(onCheckoutCanCompleteListener: OnCheckoutCanCompleteListener) {
            mOnCheckoutCanCompleteListener = onCheckoutCanCompleteListener
        }

        /**
         * Picks the callback from canCompleteCheckout, which looks only at the payment-type and
         * policy flags.
         */
        private fun checkCanComplete() {
            if (mOnCheckoutCanCompleteListener == null)
                return
            if (canCompleteCheckout()) {
                mOnCheckoutCanCompleteListener!!.onCheckoutCanComplete()
            } else {
                mOnCheckoutCanCompleteListener!!.onCheckoutCannotComplete()
            }
        }

        /**
         * Unlike canProceedToPayment, this ignores delivery type and time slot but also needs
         * payment type and accepted policy.
         */
        fun canProceedFromCheckout(): Boolean = isDeliveryAddressSelected && isInvoiceAddressSelected && isPaymentTypeSelected && isAcceptedPolicyCondition

        /**
         * No listener is called here, so registered screens are not told about the reset until the
         * next setter runs.
         */
        fun resetTracker() {
            isDeliveryAddressSelected = false
            isInvoiceAddressSelected = false
            isPaymentTypeSelected = false
            isCouponSelected = false
            hasNote = false
            isAcceptedPolicyCondition = false
            isDeliveryTypeSelected = false
            isTimeSlotSelected = false
            isTimeSlotOptionalSelected = false

            isCardHolderEntered = false
            isCardNumberEntered = false
            isCardMonthEntered = false
            isCardYearEntered = false
            isCardCvvEntered = false
            // The 3-D flag goes back to true rather than false, matching its initial value.
            isThreeDeeChecked = true
        }

        //payment card
        private var isCardHolderEntered = false
        fun setCardHolderEntered(cardHolderEntered: Boolean) {
            this.isCardHolderEntered = cardHolderEntered
            checkCanComplete()
        }

        private var isCardNumberEntered = false
        fun setCardNumberEntered(cardNumberEntered: Boolean) {
            this.isCardNumberEntered = cardNumberEntered
            checkCanComplete()
        }

        private var isCardMonthEntered = false
        fun setCardMonthEntered(cardMonthEntered: Boolean) {
            this.isCardMonthEntered = cardMonthEntered
            checkCanComplete()
        }

        private var isCardYearEntered = false
        fun setCardYearEntered(cardYearEntered: Boolean) {
            this.isCardYearEntered = cardYearEntered
            checkCanComplete()
        }

        private var isCardCvvEntered = false
        fun setCardCvvEntered(cardCvvEntered: Boolean) {
            this.isCardCvvEntered = cardCvvEntered
            checkCanComplete()
        }

        /**
         * Starts true, unlike every other flag in the tracker.
         */
        private var isThreeDeeChecked = true
        fun setThreeDeeChecked(threeDeeChecked: Boolean) {
            isThreeDeeChecked = threeDeeChecked
            checkCanComplete()
        }

        /**
         * Adds the five card-entry flags to the canCompleteCheckout rule; the 3-D flag is not part
         * of this result.
         */
        fun canCompleteCheckoutWithCreditCard(): Boolean = isPaymentTypeSelected && isAcceptedPolicyCondition
                && isCardHolderEntered && isCardNumberEntered && isCardMonthEntered && isCardYearEntered && isCardCvvEntered
    }
}
