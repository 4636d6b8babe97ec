package com.dalrator.sdk.ui.module.userinfo;

import com.dalrator.sdk.ui.module.userinfo.coupon.CouponItem;

/** The user's coupons: the one chosen for the order being checked out, or null. */
public class UserInfoCouponListModule {
    public static CouponItem chooseCoupon;
}
