package com.dalrator.sdk.neworder;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

/**
 * The details of the order a NormalOrderAdapter row hands over in orderClass (item 100118): the
 * order details screen for it. The row of that order is read again when the list shows next.
 */
public class NormalOrderDetailsModule extends LazyBossOrderDetailsModule {
    public static OrderResponseItem orderClass;

    public NormalOrderDetailsModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        LazyBossOrderDetailsModule.orderClass = orderClass;
        if (orderClass != null)
            NormalOrderAdapter.invoiceNumber = orderClass.invoiceNumber;
        super.setAndStart(ayTransaction);
    }
}
