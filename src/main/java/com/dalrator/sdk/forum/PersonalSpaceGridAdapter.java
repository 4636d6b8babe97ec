/*
 * Lays the messages out as rows of cloum square cells. getCount returns the number of rows, and
 * getView fills row position with the messages from position * cloum up to the next multiple of
 * cloum. A cell shows a message's first picture or, when it has none, its title. Tapping a cell
 * calls pingjiaAction with that message's index. Every getView call builds a new row, and
 * convertView is ignored.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/**
 * A user's posts as a grid ("宫格"): cloum square cells a row, each the post's first picture, or
 * its title when it has none; a cell opens the post's comments.
 */
public class PersonalSpaceGridAdapter extends ForumMessageBaseAdapter {
    public PersonalSpaceGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Rounds up: 7 messages with cloum 3 give (7 + 2) / 3 = 3 rows, the last holding one cell.
        // No messages give 0 rows.
        return (messages.size() + cloum - 1) / cloum;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not a message, because a row holds up to cloum messages.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setPadding(gridViewSpace, gridViewSpace, 0, 0);
        // Takes the screen width less cloum + 1 gaps and splits it evenly. At 720 wide the gap is
        // 7 (720 / 100), so with cloum 3 each cell is (720 - 28) / 3 = 230. The row's left padding
        // plus each cell's right margin make those gaps.
        int size = (SpotliveTabBarRootActivity.getScreenWidth() - gridViewSpace * (cloum + 1)) / cloum;
        // The min bound stops the last row at the final message, so a short last row has fewer
        // cells.
        for (int i = position * cloum; i < Math.min(messages.size(), (position + 1) * cloum); i++) {
            ForumMessage message = messages.get(i);
            View cell;
            if (message.getImages() != null && !message.getImages().isEmpty()) {
                SpotliveImageView picture = new SpotliveImageView(context);
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                message.getImages().get(0).showPimgthumb(picture);
                cell = picture;
            } else {
                TextView title = new TextView(context);
                title.setText(message.getTitle());
                title.setTextColor(ThemeColors.TEXT_COLOR);
                title.setTextSize(textSize);
                title.setBackgroundColor(ThemeColors.ITEM_BACKGROUND);
                title.setPadding(gridViewSpace, gridViewSpace, gridViewSpace, gridViewSpace);
                cell = title;
            }
            // The index is copied to a final local because the click listener needs it after the
            // loop variable has moved on.
            final int index = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pingjiaAction(index);
                }
            });
            LinearLayout.LayoutParams cellP = new LinearLayout.LayoutParams(size, size);
            cellP.rightMargin = gridViewSpace;
            row.addView(cell, cellP);
        }
        return row;
    }
}
