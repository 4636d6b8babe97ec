/*
 * Backs an order list with a list that setOrders sorts in place by order date, highest value
 * first. getCount and getItem read from the stored list, and set replaces one entry without
 * sorting again.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import java.util.ArrayList;
import java.util.List;

public class BaseFetchOrderListViewAdapter extends BaseAdapter {

    public Context mContext;
    private List orders;

    public BaseFetchOrderListViewAdapter(Context context) {
        this.mContext = context;
        orders = new ArrayList();
    }

    /**
     * Stores the caller's list itself and reorders it in place, so the caller's list ends up
     * sorted too.
     */
    public void setOrders(List orders) {
        this.orders = orders;
        insertSort(true);
    }

    /**
     * Insertion sort on orderDate parsed as an int: with forward true an element moves up while it
     * is larger than the one before it, which gives descending order. Example: dates 3, 7, 5
     * become 7, 3, 5 at i=1, then 7, 5, 3 at i=2. Equal dates keep their order; a date that is not
     * an int makes parseInt throw.
     */
    private void insertSort(boolean forward) {
        int size = orders.size();
        if (size < 2) return;
        for (int i = 1; i < size; i++) {
            for (int j = i; j > 0; j--) {
                OrderResponseItem order = (OrderResponseItem) orders.get(j);
                OrderResponseItem preOrder = (OrderResponseItem) orders.get(j - 1);
                int compJ = Integer.parseInt(order.orderDate);
                int compJP = Integer.parseInt(preOrder.orderDate);
                boolean compare = forward ? compJ > compJP : compJ < compJP;
                if (compare) {
                    OrderResponseItem t = (OrderResponseItem) orders.get(j);
                    orders.set(j, orders.get(j - 1));
                    orders.set(j - 1, t);
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the order at index without sorting again, so a changed date keeps its place until
     * the next setOrders.
     */
    public void set(int index, OrderResponseItem orderResponseItem) {
        orders.set(index, orderResponseItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /** Reads again the state of the order whose details were last shown; rows that can override it. */
    public void postOrderStateRequest() {
    }
}
