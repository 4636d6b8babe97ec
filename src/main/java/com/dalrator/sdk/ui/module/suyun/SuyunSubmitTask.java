package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends an order (OrderSubmitItem's JSON) to the URL given. The server answers the order's
 * number ("orderNum"), the number to pay its first payment with ("orderNumber"), that payment's
 * amount ("amount"), the total ("total") and the order ("order").
 */
public class SuyunSubmitTask extends BaseTask {

    /** What a screen hears; it implements the forms it needs. */
    public interface SuyunSubmitSuccessListener {
        /** The answer's text and the amount to pay now. */
        default void onSuccess(String result, double amount) {
        }

        default void onFailed() {
        }

        /** The order made, before it is paid. */
        default void beforeToPayurl(OrderResponseItem order) {
        }
    }

    private final OrderSubmitItem order;
    private String url;

    public SuyunSubmitTask(Context context, OrderSubmitItem order) {
        super(context);
        this.order = order;
    }

    public void setRequestUrl(String url) {
        this.url = url;
    }

    public void setSuyunSubmitSuccessListener(final SuyunSubmitSuccessListener listener) {
        setResponseListener(new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                JSONObject answer;
                try {
                    answer = new JSONObject(body);
                } catch (JSONException e) {
                    listener.onFailed();
                    return;
                }
                listener.onSuccess(body, answer.optDouble("amount", 0));
                JSONObject made = answer.optJSONObject("order");
                listener.beforeToPayurl(made == null ? null : new OrderResponseItem(made));
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed();
            }
        });
    }

    @Override
    protected String request() throws IOException {
        return send(url, "application/json; charset=utf-8", order.toJsonString().getBytes("UTF-8"));
    }
}
