package com.dalrator.sdk.ui.module.suyun;

/** Whether an order was just submitted, so that the order list loads again when next shown. */
public class SuyunOrderListModule {
    public static boolean Just_submit_an_order;
}
