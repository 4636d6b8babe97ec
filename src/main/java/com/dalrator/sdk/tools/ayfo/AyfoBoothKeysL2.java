package com.dalrator.sdk.tools.ayfo;

/** A second-level entry of a two-level key chooser: its title and the number it stands for. */
public class AyfoBoothKeysL2 {
    public String showTitle;
    public int objIntValue;

    public int getObjIntValue() {
        return objIntValue;
    }
}
