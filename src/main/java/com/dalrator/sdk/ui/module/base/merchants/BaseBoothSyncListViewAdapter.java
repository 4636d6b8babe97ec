/*
 * Backs a ListView with a plain list of booths: getCount and getItem read straight from whatever
 * list was last given to setItems, starting from an empty one.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseBoothSyncListViewAdapter extends BaseAdapter {

    public Context mContext;
    private List booths;

    public BaseBoothSyncListViewAdapter(Context context) {
        this.mContext = context;
        booths = new ArrayList();
    }

    /**
     * Keeps the given list itself, not a copy, so later edits to it are seen on the next getCount
     * or getItem; pass a non-null list, since getCount calls size() on it.
     */
    public void setItems(List booths) {
        this.booths = booths;
    }

    @Override
    public int getCount() {
        return booths.size();
    }

    @Override
    public Object getItem(int position) {
        return booths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
