package com.dalrator.sdk.alipay;

/** What a payment reports, on the UI thread. */
public interface PayListener {
    void paySucess();

    void payFailed(String error);

    void payCancel();

    /** The payment of this order number begins. */
    void payStart(String orderSn);
}
