/*
 * Shows a product's pictures one at a time, with a position label in the bottom-right corner.
 * setMerchantsImages must come before setAndStart, which sizes the picture view and shows index 0.
 * Each tap then advances to the next picture, wrapping to the first.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's pictures as slides across the screen, one at a time with "n/count" in its corner:
 * a tap shows the next one.
 */
public class SlideViewModule extends FrameLayout {
    /**
     * This is a raw list, and show casts each element to MerchantsImage.
     */
    private List images = new ArrayList();
    private final SpotliveImageView picture;
    private final TextView number;
    private int shown;

    public SlideViewModule(Context context) {
        super(context);
        picture = new SpotliveImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        number = new TextView(context);
        number.setTextColor(Color.WHITE);
        number.setBackgroundColor(0x88000000);
        addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This wraps around: with 3 pictures, shown 2 becomes (2 + 1) % 3 = 0. An empty
                // list ignores taps.
                if (!images.isEmpty())
                    show((shown + 1) % images.size());
            }
        });
    }

    /** The pictures (MerchantsImage) to show. */
    public void setMerchantsImages(List images) {
        // The list is kept as given, and nothing shows until setAndStart runs.
        this.images = images;
    }

    /** Shows the first picture, the slides as high as the first picture is at the screen's width. */
    public void setAndStart(AyTransaction transaction, Context context) {
        // An empty list hides the whole view and returns before show, which reads index 0.
        setVisibility(images.isEmpty() ? GONE : VISIBLE);
        if (images.isEmpty())
            return;
        // The height is the first picture scaled to the screen width, and FIT_CENTER fits later
        // pictures of other shapes inside it.
        picture.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, MousekeTools.getBitmapDisplaySizeFromMerchantsImageAndWidth(
                SpotliveTabBarRootActivity.getScreenWidth(), (MerchantsImage) images.get(0)).getHeight()));
        show(0);
    }

    private void show(int index) {
        // The index is stored so the click listener can compute the next one.
        shown = index;
        ((MerchantsImage) images.get(index)).showPimg(picture);
        // This gives 1-based text, e.g. index 0 of 4 pictures reads "1/4".
        number.setText((index + 1) + "/" + images.size());
    }
}
