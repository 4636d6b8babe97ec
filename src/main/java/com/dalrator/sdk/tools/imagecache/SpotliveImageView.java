package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrator.sdk.helpers.PostImageState;

/**
 * An ImageView that shows a picture from the server: the fallback at once, then the picture once
 * it is loaded on a background thread. A picture that cannot be loaded leaves the fallback.
 */
public class SpotliveImageView extends ImageView {
    /** The URL asked for last; a load that finishes for an older one is not shown. */
    private String url;

    public SpotliveImageView(Context context) {
        super(context);
    }

    public SpotliveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows fallbackResId, then the picture at url. hasImage "false" means there is no picture:
     * nothing is fetched.
     */
    public void setImageUrl(String hasImage, final String url, PostImageState pis, Object x,
                            Integer fallbackResId, boolean asUserInfoIcon) {
        this.url = url;
        setImageResource(fallbackResId);
        if (url == null || "false".equals(hasImage))
            return;
        Bitmap cached = SpotliveBitmap.cached(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return SpotliveBitmap.load(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(SpotliveImageView.this.url))
                    setImageBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
