package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

/**
 * The details of the order that a LazyBossOrderAdapter row hands over in orderClass outside the
 * lazy-boss apps (item 100068): the order details screen for it.
 */
public class SubsidyOrderDetails extends LazyBossOrderDetailsModule {
    public static OrderResponseItem orderClass;

    public SubsidyOrderDetails(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        LazyBossOrderDetailsModule.orderClass = orderClass;
        super.setAndStart(ayTransaction);
    }
}
