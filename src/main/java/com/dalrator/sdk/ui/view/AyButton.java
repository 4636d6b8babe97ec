package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.ShapeTool;

/** The app's button. */
public class AyButton extends Button {
    public AyButton(Context context) {
        super(context);
    }

    public AyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app's usual button: the theme's button colours (the title colour when the app sets one). */
    public void setDefaultView(Context context) {
        setSpecialBtnByTitleLayoutColor(context, ThemeColors.BUTTON_BACKGROUND, ThemeColors.BUTTON_TEXT,
                ThemeColors.BUTTON_BORDER);
    }

    /** A button on the title bar: no fill of its own, the title's text colour, shaded when pressed. */
    public void setTranBgBtn(Context context) {
        setStates(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0x33000000));
        setTextColor(ThemeColors.TITLE_TEXT);
    }

    /** Rounded, filled with fillColor, white text; pressed, a gradient from startColor to endColor. */
    public void setSpecialBtn(Context context, int fillColor, int startColor, int endColor) {
        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        pressed.setCornerRadius(DensityUtil.dip2px(context, 5));
        setStates(ShapeTool.getNormalBtnShape(context, fillColor, fillColor), pressed);
        setTextColor(ThemeColors.BUTTON_TEXT);
    }

    /**
     * Rounded, filled with backgroundColor and edged with borderColor, which fills it when pressed.
     * A title colour that the app sets replaces backgroundColor.
     */
    public void setSpecialBtnByTitleLayoutColor(Context context, int backgroundColor, int textColor, int borderColor) {
        if (DalratorConfSetting.app_title_layout_color != ThemeColors.DEFAULT_COLOR) {
            backgroundColor = DalratorConfSetting.app_title_layout_color;
        }
        setStates(ShapeTool.getNormalBtnShape(context, backgroundColor, borderColor),
                ShapeTool.getNormalBtnShape(context, borderColor, borderColor));
        setTextColor(textColor);
    }

    private void setStates(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        setBackgroundDrawable(states);
    }
}
