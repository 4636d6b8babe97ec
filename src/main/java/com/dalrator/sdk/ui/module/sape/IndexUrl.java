package com.dalrator.sdk.ui.module.sape;

/** One slot of the style pictures: its place, and the file of the picture put there (null: empty). */
public class IndexUrl {
    public int index;
    public String url;
}
