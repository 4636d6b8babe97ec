/*
 * Adapter that draws each AuditPhotoItem as a vertical cell: the photo, square at the size set by
 * setIconSize, above the item's name. Items come from setPhotoItems through the base adapter's
 * storage, and each getView call builds a new cell.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.base.merchants.BaseUserAssetListViewAdapter;

import java.util.List;

/** The cells of a driver's audit photos: the photo (or the add picture until it is taken) over its name. */
public class DriverAdapter extends BaseUserAssetListViewAdapter {
    private final Context context;
    /**
     * Side in pixels of each square photo; it is 0 until setIconSize is called, which gives the
     * photos no size.
     */
    private int iconSize;

    public DriverAdapter(Context context) {
        this.context = context;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setPhotoItems(List<AuditPhotoItem> items) {
        setProducts(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuditPhotoItem item = (AuditPhotoItem) getItem(position);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null path means the photo is not yet taken, so the add picture is shown instead.
        if (item.iconPath == null) {
            photo.setImageResource(ResourceLookup.getResourceId("R.drawable.suyun_add_photo"));
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded at a quarter of the width and height, so a 4000×3000 photo loads as
            // 1000×750.
            options.inSampleSize = 4;
            photo.setImageBitmap(BitmapFactory.decodeFile(item.iconPath, options));
        }
        // The square size applies to the photo only; the name below takes its own height.
        cell.addView(photo, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(context);
        name.setText(item.name);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(ThemeColors.contentTextColor);
        cell.addView(name);
        return cell;
    }
}
