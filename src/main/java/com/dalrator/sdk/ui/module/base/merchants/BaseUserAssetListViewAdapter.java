package com.dalrator.sdk.ui.module.base.merchants;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Base adapter over a user's released products (MerchantsProduct); the subclass draws the rows. */
public abstract class BaseUserAssetListViewAdapter extends BaseAdapter {
    private List products = new ArrayList();

    /** Keeps the caller's list itself. */
    public void setProducts(List products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
