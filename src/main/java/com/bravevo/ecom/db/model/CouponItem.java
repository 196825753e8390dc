/*
 * A user's coupon as Gson builds it from JSON: Gson writes the private fields by reflection and
 * callers read them through getters. There are no setters, so values change only through
 * deserialization.
 */
package com.bravevo.ecom.db.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A coupon of the user. Java, so callers may read couponIsActive both as a property and through
 * getCouponIsActive(). couponReason says why a coupon cannot be used now.
 */
public class CouponItem {
    @SerializedName("couponId")
    private String couponId;
    @SerializedName("couponTitle")
    private String couponTitle;
    @SerializedName("couponDescription")
    private String couponDescription;
    @SerializedName("couponDiscountValue")
    private String couponDiscountValue;
    @SerializedName("couponEndAt")
    private String couponEndAt;
    /**
     * These are boxed Booleans, so a missing key leaves them null and callers must handle null as
     * well as true and false.
     */
    @SerializedName("couponIsActive")
    private Boolean couponIsActive;
    @SerializedName("couponIsApplicable")
    private Boolean couponIsApplicable;
    /**
     * Stays null when the JSON has no couponReason key.
     */
    @SerializedName("couponReason")
    private List<String> couponReason;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    /**
     * The discount value and end date stay as the raw strings from the JSON, unparsed.
     */
    public String getCouponDiscountValue() {
        return couponDiscountValue;
    }

    public String getCouponEndAt() {
        return couponEndAt;
    }

    public Boolean getCouponIsActive() {
        return couponIsActive;
    }

    public Boolean getCouponIsApplicable() {
        return couponIsApplicable;
    }

    public List<String> getCouponReason() {
        return couponReason;
    }
}
