/*
 * Shows a list of Item titles as centred text rows, one of them highlighted. The list and the
 * selected position are set from outside, and neither setter redraws, so the caller follows them
 * with notifyDataSetChanged.
 */
package com.dalrator.sdk.ui.module.fastorder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.util.ArrayList;
import java.util.List;

/** A menu of items by their titles, the selected one (the first at the start) highlighted. */
public class FastOrderMenuAdapter extends BaseAdapter {
    private final Context context;
    private List menuList = new ArrayList();
    private int selectedPosition;

    public FastOrderMenuAdapter(Context context) {
        this.context = context;
    }

    public void setMenuList(List menuList) {
        // Keeps the caller's list itself, so later changes to that list show at the next redraw.
        // Every element must be an Item, or getView throws ClassCastException.
        this.menuList = menuList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView : new TextView(context);
        // The padding is a quarter of the title height: a title_height of 80 gives 20 on every
        // side.
        int pad = DalratorConfSetting.title_height / 4;
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(DalratorConfSetting.window_title_txtsize - 4);
        row.setText(((Item) menuList.get(position)).getTitle());
        boolean selected = position == selectedPosition;
        // Text colour and background are both set on every call because rows are recycled: a view
        // that was once the selected row would otherwise keep its highlight at another position.
        row.setTextColor(selected ? ThemeColors.TEXT_SELECTED : ThemeColors.TEXT_NORMAL);
        row.setBackgroundColor(selected ? ThemeColors.ITEM_BACKGROUND : ThemeColors.TOOLS_BACKGROUND);
        return row;
    }
}
