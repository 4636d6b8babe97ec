package com.dalrator.sdk.alipay;

import android.app.Activity;

/**
 * Pays an order number through the billing service (here its stand-in, BillingStandIn). The
 * answer reaches the listener set at that time, on the UI thread, so the listener may be set
 * after android_pay.
 */
public class Fiap {

    public interface AlipayListener {
        void onSuccess();

        void onFailed();

        void onCancel();
    }

    private final Activity activity;
    private final String orderNumber;
    private final String subject;
    private PayListener payListener;
    private AlipayListener alipayListener;

    /** subject: what is paid for, shown to the payer; the last argument is true at every call. */
    public Fiap(Activity activity, String orderNumber, String subject, boolean flag) {
        this.activity = activity;
        this.orderNumber = orderNumber;
        this.subject = subject;
    }

    public void setAlipayListener(PayListener listener) {
        this.payListener = listener;
    }

    public void setAlipayListener(AlipayListener listener) {
        this.alipayListener = listener;
    }

    public void android_pay(double amount) {
        if (payListener != null)
            payListener.payStart(orderNumber);
        BillingStandIn.pay(activity, subject, amount, new BillingStandIn.Answer() {
            @Override
            public void paid() {
                if (payListener != null)
                    payListener.paySucess();
                if (alipayListener != null)
                    alipayListener.onSuccess();
            }

            @Override
            public void failed(String error) {
                if (payListener != null)
                    payListener.payFailed(error);
                if (alipayListener != null)
                    alipayListener.onFailed();
            }

            @Override
            public void canceled() {
                if (payListener != null)
                    payListener.payCancel();
                if (alipayListener != null)
                    alipayListener.onCancel();
            }
        });
    }
}
