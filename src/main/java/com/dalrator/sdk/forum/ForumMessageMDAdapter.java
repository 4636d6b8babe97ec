package com.dalrator.sdk.forum;

import android.content.Context;

/** ForumMDModule's default rows: the normal message cards (author, text, pictures, like, comments). */
public class ForumMessageMDAdapter extends ForumMessageXingNormalAdapter {
    public ForumMessageMDAdapter(Context context) {
        super(context);
    }
}
