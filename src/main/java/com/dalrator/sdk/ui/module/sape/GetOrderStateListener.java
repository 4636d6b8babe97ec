package com.dalrator.sdk.ui.module.sape;

import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;

/** What the sape screens hear of an order's state request (getOrderdetail). */
public interface GetOrderStateListener extends SubsidyGetOrderStateTask.GetOrderStateListener {
}
