/*
 * A horizontal stepper: a "-" and a "+" view change the count shown between them by one per tap,
 * but only while the result stays between 1 and the maximum. setCount bypasses those bounds.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;

/** The number to buy, between 1 (0 when none can be had) and a maximum: "-" and "+" around it. */
public class ControlNumberButton extends LinearLayout {
    private final TextView count;
    private int number;
    private int maxNumber;

    public ControlNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(button("-", -1));
        count = new TextView(context);
        count.setGravity(Gravity.CENTER);
        count.setMinEms(2);
        count.setTextColor(ThemeColors.TEXT_COLOR);
        addView(count);
        addView(button("+", 1));
        // Starts at 0, and with maxNumber still 0 no tap changes it until setMaxNumber is called.
        setCount(0);
    }

    private TextView button(String text, final int step) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setMinEms(2);
        b.setTextColor(ThemeColors.TEXT_COLOR);
        b.setBackgroundColor(ThemeColors.LINE_COLOR);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = number + step;
                // Out-of-range steps are ignored: at 1, "-" gives 0 and nothing happens; with a
                // maximum of 5, "+" from 5 gives 6 and nothing happens.
                if (n >= 1 && n <= maxNumber)
                    setCount(n);
            }
        });
        return b;
    }

    public int getCount() {
        return number;
    }

    /**
     * No range check, so a caller may set 0 or a number above the maximum.
     */
    public void setCount(int number) {
        this.number = number;
        count.setText(String.valueOf(number));
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }
}
