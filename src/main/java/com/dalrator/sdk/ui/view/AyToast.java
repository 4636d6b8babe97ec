package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.widget.Toast;

public class AyToast {
    /** Shows the text in a short toast. */
    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
