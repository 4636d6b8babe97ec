package com.dalrator.sdk.ui.module.sape;

/** The values of an order's orderState besides 0 (a live order). */
public class OrderState {
    /** Cancelled by the shop. */
    public static final int OrderState_Canceld = 1;
    /** Expired. */
    public static final int OrderState_Timeover = 2;
}
