/*
 * Binds a list of Item records to rows of a goods layout for an Android list, keeping each
 * inflated row's child views in a holder stored in the row's tag so that recycled rows skip the
 * lookups. The constructor derives a fallback icon size and a right icon size, and setItems
 * supplies the list that getCount and getView read. showRightIcon is read only when a row is
 * inflated, while asUserInfoIcon is read on every bind. Each row shows a title, an optional
 * subtitle, an original and a current price, and an image loaded from a URL built per item.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class MMItemAdapter extends BaseAdapter {

    Context context;
    List items;
    int count;
    /**
     * Three below the configured title size, and the text sizes set below subtract further: a
     * title size of 18 gives 15 here, so desc and yuanjia use 12 and the current price 13.
     */
    int txtSize = DalratorConfSetting.window_title_txtsize - 3;
    LinearLayout.LayoutParams minIconP;
    /**
     * Replaced on each bind of a tall image, so it only ever holds the params of the last such
     * row.
     */
    LinearLayout.LayoutParams currentIconP;
    /**
     * Smallest icon height a row uses; images that display shorter than this get minIconP instead
     * of their own height.
     */
    int minHeight;
    int iconWidth;
    int layoutPad;
    boolean asUserInfoIcon = false;
    boolean showRightIcon = false;
    LinearLayout.LayoutParams rightIconP;

    public MMItemAdapter(Context context, int iconWidth, int layoutPad) {
        this.context = context;
        // Multiplying before dividing keeps integer precision: a width of 200 gives 600 / 4 = 150,
        // while 3 / 4 first would give 0.
        this.minHeight = iconWidth * 3 / 4;
        this.minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
        this.minIconP.gravity = Gravity.CENTER;
        this.items = new ArrayList();
        this.iconWidth = iconWidth;
        this.layoutPad = layoutPad;
        // The square right icon's side comes from a twentieth of the screen width passed through
        // getRightSize; a 1080 wide screen passes 54.
        int rightIconWidth = (int) MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth() / 20, 0, 0);
        this.rightIconP = new LinearLayout.LayoutParams(rightIconWidth, rightIconWidth);
        this.rightIconP.gravity = Gravity.CENTER;
    }

    public void asUserInfoIcon() {
        asUserInfoIcon = true;
    }

    public void showRightIcon() {
        showRightIcon = true;
    }

    /**
     * Only the reference is replaced; the list is not copied and the adapter does not notify its
     * views, and getCount calls size on it, so it must not be null.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        count = items.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer rather than the Item; getView reads the list
        // directly instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder = null;
        // Layout, padding, text styling and the right icon setup run only when no recycled row is
        // supplied.
        if (convertView == null) {
            mHolder = new MyViewHolder();
            convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.choose_tirekind_goods_item"), null);
            convertView.setPadding(layoutPad, layoutPad, layoutPad, layoutPad);
            mHolder.siv = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_icon"));
            mHolder.name = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_name"));
            mHolder.desc = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_desc"));
            mHolder.currentPrice = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_price"));
            mHolder.yuanjia = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_price_yuanjia"));
            // setFlags replaces all paint flags with these two, drawing the original price struck
            // through and antialiased.
            mHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Decided only at inflation, so showRightIcon called after rows exist affects only
            // rows inflated later.
            if (showRightIcon) {
                convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_right_icon")).setLayoutParams(rightIconP);
                convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_right_icon")).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_right_icon")).setVisibility(View.GONE);
            }

            mHolder.name.setTextSize(-1);
            mHolder.desc.setTextSize(txtSize - 3);
            mHolder.currentPrice.setTextSize(txtSize - 2);
            mHolder.yuanjia.setTextSize(txtSize - 3);

            mHolder.name.setLines(1);
            mHolder.name.setEllipsize(TruncateAt.END);
            mHolder.desc.setLines(2);
            mHolder.desc.setEllipsize(TruncateAt.END);

            mHolder.name.setTextColor(ThemeColors.TEXT_PRIMARY);
            mHolder.desc.setTextColor(ThemeColors.TEXT_PRIMARY);
            mHolder.currentPrice.setTextColor(ThemeColors.PRICE_TEXT);
            mHolder.yuanjia.setTextColor(Color.GRAY);

            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        Item item = (com.dalrator.sdk.ormdb.entities.CoreData.Item) items.get(position);

        // With an icon width of 200 the minimum is 150: an item whose image displays 100 high gets
        // the fixed 200x150 params, while one that displays 260 high gets new 200x260 params.
        int height = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(iconWidth, item).getHeight();
        if (height < minHeight) {
            mHolder.siv.setLayoutParams(minIconP);
        } else {
            currentIconP = new LinearLayout.LayoutParams(iconWidth, height);
            mHolder.siv.setLayoutParams(currentIconP);
        }
        mHolder.name.setText(item.getTitle());
        String subtitle = item.getSubtitle();
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's state; a subtitle that is empty or the text "null" hides the view.
        if (!subtitle.equals("") && !"null".equals(subtitle)) {
            mHolder.desc.setVisibility(View.VISIBLE);
            mHolder.desc.setText(item.getSubtitle());
        } else {
            mHolder.desc.setVisibility(View.GONE);
        }

        // option5 is the original price, shown struck through in the yuanjia view, and option6
        // the current price. Each view is hidden when its string is empty.
        String originalPriceStr = item.getOption5();
        String currentPriceStr = item.getOption6();
        if (originalPriceStr.equals("")) {
            mHolder.yuanjia.setVisibility(View.GONE);
        } else {
            mHolder.yuanjia.setText("¥" + originalPriceStr);
            mHolder.yuanjia.setVisibility(View.VISIBLE);
        }
        if (currentPriceStr.equals("")) {
            mHolder.currentPrice.setVisibility(View.GONE);
        } else {
            mHolder.currentPrice.setText("¥" + currentPriceStr);
            mHolder.currentPrice.setVisibility(View.VISIBLE);
        }
        // The whole price area is hidden only when both price strings are empty.
        if (originalPriceStr.equals("") && currentPriceStr.equals("")) {
            convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_price_layout")).setVisibility(View.GONE);
        } else {
            convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_price_layout")).setVisibility(View.VISIBLE);
        }

        // 图片加载
        PostImageState pis = null;
        String imgUrl = "";
        // The fallback image is set first so that a recycled row does not keep showing the
        // previous item's picture while the new one loads.
        mHolder.siv.setImageResource(DalratorConfSetting.defaultFallbackResource);
        // The image state is keyed on the item id, and the URL is built from the item's time and
        // that state, which is also kept in the holder.
        pis = MousekeTools.getImagePis("" + item.getItemId(), "0", DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
        imgUrl = MousekeTools.makeImageUrl(null, item.getTime(), pis);
        mHolder.pis = pis;
        // asUserInfoIcon is passed on every bind, so unlike the right icon it applies to recycled
        // rows as well.
        mHolder.siv.setImageUrl(item.getImage(), imgUrl, pis, null, DalratorConfSetting.defaultFallbackResource, asUserInfoIcon);

        return convertView;
    }

    /**
     * Per-row child views and the image state, attached to the row through setTag.
     */
    static class MyViewHolder {
        PostImageState pis;
        SpotliveImageView siv;
        TextView name;
        TextView desc;
        TextView currentPrice;
        TextView yuanjia;
    }

}
