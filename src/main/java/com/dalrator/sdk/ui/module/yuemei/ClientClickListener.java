/*
 * Click handler for a client row that ignores rapid repeat taps, stores the row client's tied user
 * id in YuemeiClientModule's static userId, and then opens the next screen with the adapter's
 * module context.
 */
package com.dalrator.sdk.ui.module.yuemei;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class ClientClickListener implements View.OnClickListener {

    private final YuemeiClientModule.Client info;
    final YuemeiClientModule.ClientAdapter adapter;

    ClientClickListener(YuemeiClientModule.ClientAdapter adapter, YuemeiClientModule.Client info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (!AvoidDoubleClick.clickAble()) {
            return;
        }
        YuemeiClientModule.userId = info.tiedUser.getUserId();
        MousekeTools.displayNextUi(null, null, 100113, "", null, SpotLiveEngine.userInfo,
                adapter.module.context);
    }
}
