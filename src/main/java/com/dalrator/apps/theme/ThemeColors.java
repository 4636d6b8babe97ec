package com.dalrator.apps.theme;

import android.graphics.Color;

/**
 * The theme's colours. Screens name the same role under several names; each name below that is
 * set from another one is that role under its other name.
 */
public class ThemeColors {
    /** No title colour configured: DalratorConfSetting.app_title_layout_color keeps this value. */
    public static final int DEFAULT_COLOR = 0;
    public static final int DEFAULT_BACKGROUND = DEFAULT_COLOR;
    public static final int defaultTitleColor = DEFAULT_COLOR;
    public static final int UNSET_TITLE_COLOR = DEFAULT_COLOR;

    /** Body text: screens draw on a light background, so it is dark. */
    public static final int TEXT_COLOR = 0xff333333;
    public static final int textColor = TEXT_COLOR;
    public static final int defaultTextColor = TEXT_COLOR;
    public static final int contentTextColor = TEXT_COLOR;
    public static final int TEXT_PRIMARY = TEXT_COLOR;
    public static final int TEXT_MAIN = TEXT_COLOR;
    public static final int primaryTextColor = TEXT_COLOR;
    public static final int TEXT_NORMAL = TEXT_COLOR;
    public static final int normalTextColor = TEXT_COLOR;
    public static final int NAME_TEXT = TEXT_COLOR;
    public static final int USER_NAME_COLOR = TEXT_COLOR;
    /** Text and fills on the title colour or another dark ground. */
    public static final int WHITE = Color.WHITE;

    public static final int secondaryTextColor = 0xff888888;
    public static final int TEXT_SECONDARY = secondaryTextColor;
    public static final int TEXT_COLOR_SECONDARY = secondaryTextColor;
    public static final int TEXT_SUB = secondaryTextColor;
    public static final int META_TEXT_COLOR = secondaryTextColor;
    public static final int lightColor = 0xffaaaaaa;
    public static final int COUNT_TEXT = 0xff666666;
    public static final int statusTextColor = 0xffe07000;
    public static final int STATUS_TEXT_COLOR = statusTextColor;

    /** Accent: prices, links and highlights. */
    public static final int ACCENT = 0xffe8380d;
    public static final int ACCENT_COLOR = ACCENT;
    public static final int accentColor = ACCENT;
    public static final int DEFAULT_ACCENT = ACCENT;
    public static final int TEXT_COLOR_ACCENT = ACCENT;
    public static final int HIGHLIGHT = ACCENT;
    public static final int highlightTextColor = ACCENT;
    public static final int TEXT_SELECTED = ACCENT;
    public static final int LINK = 0xff1e6fd9;
    public static final int actionTextColor = LINK;
    public static final int PRICE_COLOR = ACCENT;
    public static final int PRICE_TEXT = ACCENT;
    public static final int PRICE_HIGHLIGHT_COLOR = 0xffd0021b;
    public static final int SAVING_COLOR = 0xff2e9e4f;
    public static final int RATING_COLOR = 0xfff5a623;
    public static final int BADGE_TEXT_COLOR = Color.WHITE;

    /** Title bar and buttons: white text on the title colour, a darker shade when pressed. */
    public static final int titleLayoutColor = 0xff2b7bd6;
    public static final int titleLayoutSecondColor = Color.WHITE;
    public static final int titleLayoutThirdColor = 0xff1b5aa3;
    public static final int PRIMARY_COLOR = titleLayoutColor;
    public static final int SECONDARY_COLOR = titleLayoutThirdColor;
    public static final int TITLE_TEXT = Color.WHITE;
    public static final int TITLE_TEXT_COLOR = TITLE_TEXT;
    public static final int titleColor = TITLE_TEXT;
    public static final int titleTextColor = TITLE_TEXT;
    public static final int BUTTON_BACKGROUND = titleLayoutColor;
    public static final int BUTTON_TEXT = titleLayoutSecondColor;
    public static final int BUTTON_BORDER = titleLayoutThirdColor;
    public static final int BUTTON_BACKGROUND_COLOR = titleLayoutColor;
    public static final int BUTTON_TEXT_COLOR = titleLayoutSecondColor;
    public static final int BUTTON_BORDER_COLOR = titleLayoutThirdColor;
    public static final int BUTTON_COLOR = titleLayoutColor;
    public static final int BORDER_COLOR = titleLayoutThirdColor;
    public static final int buttonTitleColor = titleLayoutSecondColor;
    public static final int buttonColor = titleLayoutColor;
    public static final int buttonPressedColor = titleLayoutThirdColor;
    public static final int BUY_GRADIENT_START = 0xffff7a45;
    public static final int BUY_GRADIENT_END = 0xffe8380d;

    /** Backgrounds and lines. */
    public static final int BACKGROUND = 0xfff2f2f2;
    public static final int BACKGROUND_COLOR = BACKGROUND;
    public static final int PAGE_BACKGROUND = BACKGROUND;
    public static final int TOOLS_BACKGROUND = 0xfffafafa;
    /** The forum's "top" and "best" badges, white text on a strong colour. */
    public static final int TOP_BACKGROUND = ACCENT;
    public static final int ITEM_BACKGROUND = Color.WHITE;
    public static final int itemBackgroundColor = ITEM_BACKGROUND;
    public static final int ITEM_SELECTED_BACKGROUND = 0xffdde9f7;
    public static final int BEST_BACKGROUND = RATING_COLOR;
    public static final int LINE_COLOR = 0xffdddddd;
    public static final int lineColor = LINE_COLOR;
}
