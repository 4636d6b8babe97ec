package com.dalrator.sdk.ui.module.wuliushijie.release;

/** An attribute of a set: the code the app knows it by and the id the server knows it by. */
public class AyfoAttr {
    public String code;
    public long id;
}
