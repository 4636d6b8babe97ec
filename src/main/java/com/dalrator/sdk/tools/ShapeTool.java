package com.dalrator.sdk.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class ShapeTool {
    /** A rounded button background: filled with one colour, edged with another. */
    public static GradientDrawable getNormalBtnShape(Context context, int fillColor, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(DensityUtil.dip2px(context, 5));
        gd.setStroke(DensityUtil.dip2px(context, 1), strokeColor);
        return gd;
    }
}
