package com.dalrator.sdk.ui.module.sape;

import android.app.Activity;
import android.os.Bundle;

import com.dalrator.sdk.tools.merchants.MerchantsAddress;

/** The navigation opened as an activity (the "endAddress" extra): shows its destination as SapeMapNavigationModule does. */
public class SapeBaiduMapNavigationModule extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SapeMapNavigationModule map = new SapeMapNavigationModule(this);
        map.setAddress((MerchantsAddress) getIntent().getSerializableExtra("endAddress"));
        setContentView(map);
    }
}
