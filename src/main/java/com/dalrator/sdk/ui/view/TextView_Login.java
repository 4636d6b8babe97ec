/*
 * A text view in white with a text size three below the window title size and equal padding above
 * and below, used for the SMS code button's label.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;

public class TextView_Login extends TextView {

    public TextView_Login(Context context) {
        super(context);
        init();
    }

    public TextView_Login(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
        int p = (int)MousekeTools.getRightSize(3, 2, 4);
        this.setPadding(0, p, 0, p);
        this.setTextColor(ThemeColors.WHITE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init runs again after inflation, so its size, padding and colour take the place of those
        // set in the XML.
        init();
    }

}
