package com.dalrator.sdk.tools.ayfo;

import java.util.ArrayList;
import java.util.List;

/** A first-level entry of a two-level key chooser: its title, whether it is chosen, its second-level entries. */
public class AyfoBoothKeysL1 {
    public String showTitle;
    public boolean isChoose;
    public List l2List = new ArrayList();
}
