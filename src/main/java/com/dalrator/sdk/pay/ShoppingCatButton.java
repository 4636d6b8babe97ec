package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;

/** The cart button: the cart's picture with the number of goods in the cart (ShoppingPeople) on it. */
public class ShoppingCatButton extends FrameLayout {
    private final ImageView image;
    private final TextView num;

    public ShoppingCatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        num = new TextView(context);
        num.setTextColor(ThemeColors.BADGE_TEXT_COLOR);
        num.setBackgroundColor(ThemeColors.ACCENT);
        num.setTextSize(10);
        num.setGravity(Gravity.CENTER);
        addView(num, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        updateShoppingCatNum();
    }

    public void setShoppingCatImage(int resId) {
        image.setImageResource(resId);
    }

    /** Shows how many are in the cart now; nothing when it is empty. */
    public void updateShoppingCatNum() {
        int count = ShoppingPeople.shoppingPeople.getShoppingCartNum();
        num.setText(String.valueOf(count));
        num.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
