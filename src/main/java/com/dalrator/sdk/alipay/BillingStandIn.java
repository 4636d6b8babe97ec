package com.dalrator.sdk.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the billing service (Alipay), which is not rebuilt here. It shows the payment as
 * a dialog and always answers unpaid: "付款" fails, "取消" or back cancels. Only a test in this
 * package sets paid, to take the success path.
 */
class BillingStandIn {
    static boolean paid;

    interface Answer {
        void paid();

        void failed(String error);

        void canceled();
    }

    /** Asks for the amount; the answer comes on the UI thread. */
    static void pay(final Activity activity, final String subject, final double amount, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(activity)
                .setTitle("支付")
                .setMessage(subject + "\n¥" + amount)
                .setPositiveButton("付款", (dialog, which) -> {
                    if (paid)
                        answer.paid();
                    else
                        answer.failed("支付服务不可用");
                })
                .setNegativeButton("取消", (dialog, which) -> answer.canceled())
                .setOnCancelListener(dialog -> answer.canceled())
                .show());
    }
}
