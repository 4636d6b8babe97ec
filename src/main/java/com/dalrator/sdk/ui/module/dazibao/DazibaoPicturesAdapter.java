package com.dalrator.sdk.ui.module.dazibao;

import android.content.Context;

import com.dalrator.sdk.forum.ForumPictureAdapter;

/** A message's pictures in a grid. */
public class DazibaoPicturesAdapter extends ForumPictureAdapter {
    public DazibaoPicturesAdapter(Context context) {
        super(context);
    }
}
