package com.dalrator.sdk.pay.paymoduleitem;

/** One option of a "choose" row, by the name shown. */
public class ChooseOption {
    public String showName;
}
