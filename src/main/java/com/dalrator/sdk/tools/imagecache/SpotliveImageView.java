package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalrator.sdk.helpers.PostImageState;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a picture of the server: a drawable at once, the picture when it has
 * arrived. Pictures are kept in memory by URL.
 */
public class SpotliveImageView extends ImageView {
    private static final LruCache<String, Bitmap> pictures = new LruCache<String, Bitmap>(64);
    private String url;

    public SpotliveImageView(Context context) {
        super(context);
    }

    public SpotliveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the fallback drawable, then the picture at url unless hasImage is "false". When the
     * view is given another URL meanwhile (a reused row), the later one is shown.
     */
    public void setImageUrl(String hasImage, final String url, PostImageState pis, Object options,
                            Integer fallback, boolean asUserInfoIcon) {
        this.url = url;
        Bitmap kept = url == null ? null : pictures.get(url);
        if (kept != null) {
            setImageBitmap(kept);
            return;
        }
        if (fallback != null)
            setImageResource(fallback);
        if (url == null || "false".equals(hasImage))
            return;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... none) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null)
                    return;
                pictures.put(url, bitmap);
                if (url.equals(SpotliveImageView.this.url))
                    setImageBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
