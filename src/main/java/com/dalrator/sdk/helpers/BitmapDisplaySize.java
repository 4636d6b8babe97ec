/*
 * A plain width and height pair for the box a picture is shown in; both are zero until set.
 */
package com.dalrator.sdk.helpers;

/** The box a picture is shown in. */
public class BitmapDisplaySize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
