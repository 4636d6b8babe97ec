/*
 * Feeds a grid one SpotliveImageView per MerchantsImage, each cell sized by setImageItemSize and
 * showing that image's thumbnail. setImages keeps the caller's list itself. Call setImageItemSize
 * before the grid lays out, because width and height start at 0.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import java.util.ArrayList;
import java.util.List;

/** The pictures of a message in a grid: one cell each, at the size given. */
public class ForumPictureAdapter extends BaseAdapter {
    private final Context context;
    private List<MerchantsImage> images = new ArrayList<MerchantsImage>();
    private int width, height;

    public ForumPictureAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<MerchantsImage> images) {
        this.images = images;
    }

    public void setImageItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Its size, scale type and picture are set again
        // below, so the cell shows the image at this position.
        SpotliveImageView view = convertView != null ? (SpotliveImageView) convertView : new SpotliveImageView(context);
        // Uses AbsListView.LayoutParams, the kind of params a view returned to a list or grid
        // adapter takes.
        view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        images.get(position).showPimgthumb(view);
        return view;
    }
}
