package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A query of the shop: type 4 asks for booths, type 7 for products, that match the filter (a
 * keyword such as a city or a search tag, or "productIds=[..]"; with none, the product of the
 * given id), one page of them (page -1: all). The answer lists them under "options".
 */
public class MerchantsTask extends BaseTask {

    /** What a screen hears of the query; it implements what it needs. */
    public interface MerchantsDataListener {
        default void onStart() {
        }

        /** The answer as the server sent it. */
        default void onSuccess(String answer) {
        }

        default void onFailed() {
        }

        /** The booths (type 4) or products (type 7) of the answer. */
        default void processMerchantsData(int type, List data) {
        }
    }

    private final int type;
    private final JSONObject body = new JSONObject();

    public MerchantsTask(String id, int type, String filter, int page, Context context) {
        this(context, id, type, filter, page);
    }

    public MerchantsTask(Context context, String id, int type, String filter, int page) {
        super(context);
        this.type = type;
        try {
            body.put("id", id).put("type", type).put("filter", filter).put("page", page);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setMerchantsDataListener(final MerchantsDataListener listener) {
        setResponseListener(new ResponseListener() {
            @Override
            public void onTaskStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(String answer) {
                listener.onSuccess(answer);
                listener.processMerchantsData(type, parse(answer));
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed();
            }
        });
    }

    /** The booths or products listed under "options"; none when the answer has none. */
    private List parse(String answer) {
        try {
            String options = new JSONObject(answer).optString("options");
            return type == 4 ? Merchants.getMerchants(options) : MerchantsProduct.getMerchantsProductsFromStr(options);
        } catch (JSONException e) {
            return new ArrayList();
        }
    }

    @Override
    protected String request() throws IOException {
        return send(DalratorConfSetting.serverUrl + "merchants", "application/json; charset=utf-8",
                body.toString().getBytes("UTF-8"));
    }
}
