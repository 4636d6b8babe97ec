package com.dalrator.sdk.neworder;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewModule;

import org.json.JSONObject;

/**
 * The user's orders, paged and pulled to refresh. The item's object names the rows: a
 * BaseFetchOrderListViewAdapter made with (Context), e.g.
 * {"rows": "com.dalrator.sdk.neworder.NormalOrderAdapter"}. As the list shows again, the row of
 * the order last shown in its details is read again (postOrderStateRequest).
 */
public class OrderListModule extends BaseFetchOrderListViewModule {
    private BaseFetchOrderListViewAdapter rows;

    public OrderListModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        super.setAndStart(ayTransaction);
        try {
            rows = (BaseFetchOrderListViewAdapter) Class.forName(((JSONObject) getObject()).getString("rows"))
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("the rows of order list " + item.getItemId(), e);
        }
        setFetchOrderListAdapter(rows);
        if (!DalratorLoginAdapter.needLogin(ayTransaction, this, true))
            getOrders(false, null);
    }

    @Override
    public void loginSuccess() {
        getOrders(false, null);
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        rows.postOrderStateRequest();
    }
}
