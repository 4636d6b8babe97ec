package com.dalrator.sdk.ui.module.dazibao;

/**
 * The request codes of the activities that screens start for a result. The main activity hands
 * each result to the screen on top: a photo, a picked picture, an address or a time to
 * sendInitImageMessage, a cropped picture to sendCropImageMessage.
 */
public class DazibaoModule {
    public static final int RESULT_TAKE_PHOTO = 1;
    public static final int RESULT_LOAD_IMAGE = 2;
    public static final int RESULT_CropImage = 3;
    public static final int RESULT_Address_From = 4;
    public static final int RESULT_Suyun_Time = 5;
    /** The result's extra: a file path, or the text that the activity sends back. */
    public static final String RESULT = "result";
}
