package com.dalrator.sdk.ui.view;

import android.content.Context;

/** A message popup with an OK button: the app's dialog (AyDialog) without a title. */
public class PopDialog {
    private final Context context;
    private final String message;

    public PopDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void show() {
        AyDialog dialog = new AyDialog(context);
        dialog.show((String) null, message);
        dialog.hideCancelBtn();
    }
}
