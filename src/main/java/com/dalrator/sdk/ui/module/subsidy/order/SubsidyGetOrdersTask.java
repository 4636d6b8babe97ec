/*
 * Requests one page of orders and hands the raw answer text to a GetSubsidyOrderListener, leaving
 * the parsing to the caller; callbacks reach only a listener set with setGetSubsidyOrderListener.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONObject;

import java.util.Collections;

/** One page of the logged-in user's orders; the answer is a JSON array of orders. */
public class SubsidyGetOrdersTask extends Task_Body_JsonEntity {

    public interface GetSubsidyOrderListener {
        void onSuccess(String jsonArray);

        void onFailed();
    }

    public SubsidyGetOrdersTask(Context context, int page) {
        super(context);
        // The page number is the only field of the body, as in {"page":2}.
        setRequestUrl(DalratorConfSetting.CR_Order_List, new JSONObject(Collections.singletonMap("page", page)));
    }

    public void setGetSubsidyOrderListener(final GetSubsidyOrderListener listener) {
        setResponseListener(new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                listener.onSuccess(body);
            }

            @Override
            public void onFailed(String message) {
                // The failure message is dropped; the listener only learns that the request
                // failed.
                listener.onFailed();
            }
        });
    }
}
