package com.dalrator.sdk.ui.module.userinfo.coupon;

/** A coupon: the money it takes off an order. */
public class CouponItem {
    public double value;
}
