package com.dalrator.sdk.forum;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrator.sdk.engine.GlobalConfig;
import com.dalrator.sdk.ui.view.AyDialog;

/** Whether the network can be used before a request is sent. */
public class NetManager {
    /** With no network, tell the user in a dialog. */
    public static final int JUST_SHOW_ERROR_DIALOG = 1;

    /** True when a network is connected; else false, with a dialog when mode asks for one. */
    public static boolean checkRes(int mode) {
        Context context = GlobalConfig.getMainActivity();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network != null && network.isConnected())
            return true;
        if (mode == JUST_SHOW_ERROR_DIALOG)
            AyDialog.showSimpleMsgOnlyOk(context, "网络不可用，请检查网络设置");
        return false;
    }
}
