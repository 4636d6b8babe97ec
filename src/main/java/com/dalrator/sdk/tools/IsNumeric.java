package com.dalrator.sdk.tools;

public class IsNumeric {
    /** True for a non-empty text of digits only. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }
}
