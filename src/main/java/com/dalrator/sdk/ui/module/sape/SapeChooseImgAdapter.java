/*
 * Adapter for a grid of picture slots, each an IndexUrl: the list handed to setImageUrls is shown
 * as is, one square cell per slot. The column count from setColumn decides the cell size, and a
 * recycled cell keeps the size it was built with, so the count should be set before the grid first
 * asks for views.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the style pictures: one square a slot (IndexUrl), as wide as the screen shared by
 * the columns and the space around them; a slot's picture, or the "add" sign when it is empty.
 */
public class SapeChooseImgAdapter extends BaseAdapter {
    private final Context context;
    private final int space;
    /**
     * Defaults to 1, which makes each cell the full screen width less two gaps.
     */
    private int column = 1;
    private List imageUrls = new ArrayList();

    public SapeChooseImgAdapter(Context context, int space) {
        this.context = context;
        this.space = space;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setImageUrls(List imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused and only their picture changes; the size is worked out for new
        // cells only.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            // Side of a square cell: the screen width minus one gap before, between and after the
            // columns, split among them; width 1080, space 10 and 3 columns give (1080 - 40) / 3 =
            // 346 pixels.
            int side = (SpotliveTabBarRootActivity.getScreenWidth() - space * (column + 1)) / column;
            cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
        }
        String url = ((IndexUrl) imageUrls.get(position)).url;
        cell.setContentDescription(url == null ? "添加图片" : "样式图片");
        if (url == null) {
            cell.setImageResource(ResourceLookup.getResourceId("R.drawable.sape_add_image"));
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, a sixteenth of the pixels, which is
            // enough for a thumbnail.
            options.inSampleSize = 4;
            cell.setImageBitmap(BitmapFactory.decodeFile(url, options));
        }
        return cell;
    }
}
