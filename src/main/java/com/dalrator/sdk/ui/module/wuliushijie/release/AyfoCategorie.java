package com.dalrator.sdk.ui.module.wuliushijie.release;

/** A category of the cloud shop. */
public class AyfoCategorie {
    public long id;
}
