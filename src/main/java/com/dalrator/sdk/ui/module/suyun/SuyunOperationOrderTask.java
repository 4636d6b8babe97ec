package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An operation of a driver on orders: "tasks" lists one page of the orders the driver carries
 * out (a JSON array of orders); the order's serial number and data are for operations on one.
 */
public class SuyunOperationOrderTask extends Task_Body_JsonEntity {

    public SuyunOperationOrderTask(Context context, String orderSerialNumber, String operation, JSONObject data,
            int page) {
        super(context);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("orderSerialNumber", orderSerialNumber);
        body.put("operation", operation);
        body.put("data", data);
        body.put("page", page);
        setRequestUrl(DalratorConfSetting.CR_Order_Operation, new JSONObject(body));
    }
}
