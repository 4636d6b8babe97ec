/*
 * Adapter that shows each address of a route as one text row, reading the list given to setList
 * through the base adapter's storage. Each getView call builds a new row, with the edit picture at
 * its right end.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.base.merchants.BaseUserAssetListViewAdapter;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.List;

/**
 * The rows of a route's addresses (SuyunSingleAddressInfo), the start first: each its street, or
 * until it is chosen a prompt, with the edit mark.
 */
public class AddressAdapter extends BaseUserAssetListViewAdapter {
    private final Context context;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void setList(List list) {
        setProducts(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuyunSingleAddressInfo address = (SuyunSingleAddressInfo) getItem(position);
        TextView row = new TextView(context);
        // 12 and 20 go through MousekeTools.getRightSize before they are used as pixel sizes for
        // the padding and the icon.
        int pad = (int) MousekeTools.getRightSize(12, 0, 0);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Three less than the window title size, so the rows read smaller than the title.
        row.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
        row.setTextColor(ThemeColors.TEXT_COLOR);
        row.setHintTextColor(ThemeColors.secondaryTextColor);
        // The hint shows only while the street is empty, so row 0 prompts for the start and every
        // later row for a destination.
        row.setHint(position == 0 ? "请选择出发地" : "请选择目的地");
        row.setText(address.street);
        Drawable edit = MousekeTools.setDrawableSize(context,
                ResourceLookup.getResourceId("R.drawable.suyun_edit_address"), (int) MousekeTools.getRightSize(20, 0, 0));
        // The drawable sits in the right-hand slot; the other three slots stay empty.
        row.setCompoundDrawables(null, null, edit, null);
        return row;
    }
}
