package com.dalrator.sdk.ui.module.wuliushijie.release;

import java.util.ArrayList;
import java.util.List;

/** An attribute set of the cloud shop: its id, its name and its attributes (AyfoAttr). */
public class AyfoAttribute {
    public long setid;
    public String name;
    public List pool = new ArrayList();
}
