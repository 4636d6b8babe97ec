/*
 * Requests one order by its serial number and turns the answer into an OrderResponseItem for a
 * GetOrderStateListener. The listener's callbacks all default to doing nothing, so a screen
 * overrides only the ones it uses, while the task calls every one of them in a fixed order that
 * ends with done. Callbacks reach only a listener set with setGetOrderStateListener.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/** Fetches one order, with its paymentStatus, shippingStatus and serviceStatus. */
public class SubsidyGetOrderStateTask extends Task_Body_JsonEntity {

    /**
     * What a screen hears; it implements the forms it needs. On success: the answer's text, the
     * order (getOrderdetail, setOrderitem, onGetOrderStateSuccess), and done with its invoice
     * number and paymentStatus. On failure: onFailed, onGetOrderStateFailure, a null order
     * (getOrderdetail, setOrderitem) and done(null, null, false).
     */
    public interface GetOrderStateListener {
        default void onSuccess(String json) {
        }

        default void onFailed() {
        }

        default void onGetOrderStateSuccess(OrderResponseItem order) {
        }

        default void onGetOrderStateFailure() {
        }

        default void getOrderdetail(OrderResponseItem order) {
        }

        default void setOrderitem(OrderResponseItem order) {
        }

        default void done(String invoiceNumber, String state, boolean success) {
        }
    }

    public SubsidyGetOrderStateTask(Context context, String orderSerialNumber) {
        super(context);
        // The body is a one-key JSON object holding the serial number under "orderSerialNumber".
        setRequestUrl(DalratorConfSetting.CR_Order_State,
                new JSONObject(Collections.singletonMap("orderSerialNumber", orderSerialNumber)));
    }

    public void setGetOrderStateListener(final GetOrderStateListener listener) {
        setResponseListener(new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                OrderResponseItem order;
                try {
                    // If the body is not a JSON object, or OrderResponseItem raises JSONException
                    // while reading it, the failure path runs instead, so the listener never hears
                    // a half success.
                    order = new OrderResponseItem(new JSONObject(body));
                } catch (JSONException e) {
                    onFailed(body);
                    return;
                }
                // The raw text comes first, then the parsed order to the three order callbacks,
                // then done.
                listener.onSuccess(body);
                listener.getOrderdetail(order);
                listener.setOrderitem(order);
                listener.onGetOrderStateSuccess(order);
                // paymentStatus is handed on as text, so 1 becomes "1".
                listener.done(order.invoiceNumber, String.valueOf(order.paymentStatus), true);
            }

            @Override
            public void onFailed(String message) {
                // Every callback hears the failure; the order callbacks get null, so a screen can
                // clear what it shows, and done gets nulls and false.
                listener.onFailed();
                listener.onGetOrderStateFailure();
                listener.getOrderdetail(null);
                listener.setOrderitem(null);
                listener.done(null, null, false);
            }
        });
    }
}
