package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves an order on: step "shipmentStep" sets its shippingStatus to state (15 picked up, 24 being
 * delivered; shippingOption "yes" once it is on its way), step "service" marks it done (state and
 * the rest unused: -1, null). The answer is the order as it now is.
 */
public class SubsidyUpdateOrderStateTask extends Task_Body_JsonEntity {

    /** onSuccess gets the order's JSON, or null when the answer is not one. */
    public interface ResponseListener {
        void onStart();

        void onSuccess(Object order);

        void onFailure();
    }

    public SubsidyUpdateOrderStateTask(Context context, String step, String orderSerialNumber, int state,
            String shipment, String shippingOption) {
        super(context);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("step", step);
        body.put("orderSerialNumber", orderSerialNumber);
        body.put("state", state);
        body.put("shipment", shipment);
        body.put("shippingOption", shippingOption);
        setRequestUrl(DalratorConfSetting.CR_Order_Update_State, new JSONObject(body));
    }

    public void setResponseListener(final ResponseListener listener) {
        super.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onTaskStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(String body) {
                JSONObject order;
                try {
                    order = new JSONObject(body);
                } catch (JSONException e) {
                    order = null;
                }
                listener.onSuccess(order);
            }

            @Override
            public void onFailed(String message) {
                listener.onFailure();
            }
        });
    }
}
