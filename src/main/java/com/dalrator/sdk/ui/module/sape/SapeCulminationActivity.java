package com.dalrator.sdk.ui.module.sape;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;

/** The end of an order: it is placed, under the number in the extra "orderNum". */
public class SapeCulminationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView done = new TextView(this);
        done.setGravity(Gravity.CENTER);
        done.setTextColor(ThemeColors.TEXT_COLOR);
        done.setText("下单成功\n订单编号: " + getIntent().getStringExtra("orderNum"));
        setContentView(done);
    }
}
