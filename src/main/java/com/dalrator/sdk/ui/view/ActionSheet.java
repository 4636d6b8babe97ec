package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrator.apps.theme.ThemeColors;

/**
 * A sheet of buttons at the bottom of the screen, over the activity's content: the other buttons,
 * then cancel. A tap on a button, or outside the sheet when allowed, closes it. Built with
 * createBuilder(...).set...().show().
 */
public class ActionSheet extends Fragment {
    public interface ActionSheetListener {
        /** isCancel: closed by cancel or a tap outside, not by another button. */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /** index: the position of the tapped title among the other buttons' titles. */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    private String[] otherTitles;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x88000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    close(-1);
                }
            }
        });
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(ThemeColors.BACKGROUND);
        // Taps between the buttons stay in the sheet.
        sheet.setClickable(true);
        for (int i = 0; i < otherTitles.length; i++) {
            sheet.addView(button(context, otherTitles[i], i));
        }
        sheet.addView(button(context, cancelTitle, -1));
        root.addView(sheet, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    /** A button that closes the sheet: index among the other buttons, or -1 for cancel. */
    private Button button(Context context, String title, final int index) {
        Button button = new Button(context);
        button.setText(title);
        button.setAllCaps(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(index);
            }
        });
        return button;
    }

    private void close(int index) {
        getFragmentManager().beginTransaction().remove(this).commit();
        if (listener != null) {
            if (index >= 0) {
                listener.onOtherButtonClick(this, index);
            }
            listener.onDismiss(this, index < 0);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public void show() {
            fragmentManager.beginTransaction().add(android.R.id.content, sheet).commit();
        }
    }
}
