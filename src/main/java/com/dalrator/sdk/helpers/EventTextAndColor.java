package com.dalrator.sdk.helpers;

/** A label and the colour to show it in. */
public class EventTextAndColor {
    private String text;
    private int color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
