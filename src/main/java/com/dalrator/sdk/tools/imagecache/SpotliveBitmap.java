package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.dalrator.sdk.helpers.PostImageState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A picture fetched from the server by its URL, kept in a small in-memory cache by URL. getBitmap
 * blocks: call it on a background thread.
 */
public class SpotliveBitmap {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    private final String url;

    public SpotliveBitmap(String url, PostImageState pis, Object x, Object y) {
        this.url = url;
    }

    /** The picture, or null when there is no URL or it cannot be fetched or read. */
    public Bitmap getBitmap(Context context) {
        return load(url);
    }

    /** The cached picture of the URL, or null when it is not loaded yet. */
    static Bitmap cached(String url) {
        return url == null ? null : cache.get(url);
    }

    /** Fetches and caches the picture of the URL; null when there is none or it fails. */
    static Bitmap load(String url) {
        Bitmap bitmap = cached(url);
        if (bitmap != null || url == null)
            return bitmap;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = c.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null)
            cache.put(url, bitmap);
        return bitmap;
    }
}
