/*
 * Binds Merchants objects, taken from the base adapter's getItem, to rows of a merchant layout,
 * keeping child views in a holder stored in each row's tag. The constructor fixes the icon and
 * right icon sizes once, and the hideAddress flag is read on every bind. Each row shows the first
 * image's thumbnail, the name, an optional description and, unless addresses are hidden, the
 * distance and province plus city of the first address.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothSyncListViewAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class MMMerchantAdapter extends BaseBoothSyncListViewAdapter {
    /**
     * 商家列表项adapter
     */

    public MMMerchantAdapter(Context context, int iconWidth, int layoutPad) {
        // Must come first; the base adapter supplies mContext, used to inflate rows, and getItem.
        // Field initializers such as txtSize run right after this call returns, before the lines
        // below, even though they are declared later.
        super(context);
        // The minimum icon box is four fifths of the width, so 200 gives 160.
        this.minHeight = iconWidth * 4 / 5;
        this.minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
        this.minIconP.gravity = Gravity.CENTER;
        int rightSize = (int) MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth() / 20, 0, 0);
        rightIconP = new LinearLayout.LayoutParams(rightSize, rightSize);
        rightIconP.gravity = Gravity.CENTER;
        this.iconWidth = iconWidth;
        this.layoutPad = layoutPad;
    }

    int count;
    int txtSize = DalratorConfSetting.window_title_txtsize - 3;
    LinearLayout.LayoutParams minIconP;
    LinearLayout.LayoutParams currentIconP;
    int minHeight;
    int iconWidth;
    int layoutPad;
    LinearLayout.LayoutParams rightIconP;

    private boolean hideAddress = false;

    /**
     * Read on every getView, so a change shows on rows as they are next bound.
     */
    public void hideAddress(boolean hide) {
        hideAddress = hide;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new MyViewHolder();
            convertView = View.inflate(mContext, ResourceLookup.getResourceId("R.layout.mm_merchant_item"), null);
            convertView.setPadding(layoutPad, layoutPad, layoutPad, layoutPad);
            mHolder.siv = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_icon"));
            mHolder.name = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_name"));
            mHolder.lable = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_lable"));
            mHolder.address = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_address"));
            convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_right")).setLayoutParams(rightIconP);
            mHolder.distance = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_dis"));
            // With CENTER_CROP the image fills the fixed icon box and is cropped instead of being
            // letterboxed.
            mHolder.siv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mHolder.siv.setLayoutParams(minIconP);
            mHolder.name.setTextSize(-1);
            mHolder.lable.setTextSize(txtSize - 2);
            mHolder.address.setTextSize(txtSize - 2);
            mHolder.distance.setTextSize(txtSize - 2);

            mHolder.name.setLines(1);
            mHolder.name.setEllipsize(TruncateAt.END);
            mHolder.lable.setLines(2);
            mHolder.lable.setEllipsize(TruncateAt.END);
            mHolder.lable.setGravity(Gravity.CENTER_VERTICAL);

            mHolder.name.setTextColor(ThemeColors.TEXT_PRIMARY);
            mHolder.lable.setTextColor(ThemeColors.TEXT_PRIMARY);
            mHolder.address.setTextColor(ThemeColors.TEXT_SECONDARY);
            // The distance text uses the default accent unless the configured title color differs
            // from the unset marker.
            int color = ThemeColors.DEFAULT_ACCENT;
            if (DalratorConfSetting.app_title_layout_color != ThemeColors.UNSET_TITLE_COLOR) {
                color = DalratorConfSetting.app_title_layout_color;
            }
            mHolder.distance.setTextColor(color);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        Merchants item = (Merchants) this.getItem(position);
        List images = item.getImages();
        // The fallback image is reset first so that a recycled row does not show the previous
        // merchant's image.
        mHolder.siv.setImageResource(DalratorConfSetting.defaultFallbackResource);
        // With no images the icon box returns to the minimum size; otherwise the first image draws
        // its thumbnail, and a null first image leaves the fallback showing.
        if (images == null || images.size() <= 0) {
            mHolder.siv.setLayoutParams(minIconP);
        } else {
            MerchantsImage merchantsImage = (MerchantsImage) images.get(0);
            if (merchantsImage != null) {
                merchantsImage.showPimgthumb(mHolder.siv);
            }
        }
        mHolder.name.setText(item.getName());
        String description = item.getDescription();
        // An empty description or the text "null" hides the label, and both branches set
        // visibility because rows are reused.
        if (!description.equals("") && !"null".equals(description)) {
            mHolder.lable.setVisibility(View.VISIBLE);
            mHolder.lable.setText(description);
        } else {
            mHolder.lable.setVisibility(View.GONE);
        }
        if (!hideAddress) {
            List addresses = item.getAddressesList();
            // Only the first address is used for both the distance and the place text.
            if (addresses.size() > 0) {
                MerchantsAddress merchantsAddress = (MerchantsAddress) addresses.get(0);
                String distance = MerchantsTool.getDistanceToSaleAddress(merchantsAddress);
                mHolder.distance.setText(distance);
                String address = merchantsAddress.province + merchantsAddress.city;
                mHolder.distance.setVisibility(View.VISIBLE);
                // An empty place string hides only the address line, while the distance stays
                // visible.
                if (!address.equals("")) {
                    mHolder.address.setText(address);
                    mHolder.address.setVisibility(View.VISIBLE);
                } else {
                    mHolder.address.setVisibility(View.GONE);
                }
            } else {
                mHolder.address.setVisibility(View.GONE);
                mHolder.distance.setVisibility(View.GONE);
            }
        } else {
            // Both views are hidden explicitly so that a recycled row cannot keep an earlier
            // merchant's address.
            mHolder.address.setVisibility(View.GONE);
            mHolder.distance.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child views found once at inflation and reused through the row's tag.
     */
    static class MyViewHolder {
        SpotliveImageView siv;
        TextView name;
        TextView lable;
        TextView distance;
        TextView address;
    }
}
