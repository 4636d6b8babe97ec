/*
 * Lets the user pick a date and a 24-hour time on one scrolling screen and returns them to the
 * caller as one formatted string under DazibaoModule.RESULT, with RESULT_OK. Leaving without
 * pressing the button returns no data.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;

import java.util.Locale;

/** Choosing when a car is needed: a day and a time, handed back as "yyyy-MM-dd HH:mm" on "确定". */
public class ChoosTimeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker day = new DatePicker(this);
        final TimePicker time = new TimePicker(this);
        // 24-hour view, so getHour already gives 0 to 23 as the format needs.
        time.setIs24HourView(true);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months count from 0, hence the +1: month index 2 gives "03", and hour
                // 9 with minute 5 gives "09:05". Locale.US keeps the digits ASCII.
                String chosen = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", day.getYear(),
                        day.getMonth() + 1, day.getDayOfMonth(), time.getHour(), time.getMinute());
                setResult(RESULT_OK, new Intent().putExtra(DazibaoModule.RESULT, chosen));
                finish();
            }
        });
        // The button is added first, so it sits above the pickers.
        layout.addView(ok);
        layout.addView(day);
        layout.addView(time);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
