package com.dalrator.sdk.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyToast;
import com.dalrator.sdk.ui.view.BaseListView;
import com.example.apps.main.R;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The engine's tools: the item data and navigation by item id, texts and sizes.
 */
public class MousekeTools {
    private static JSONObject itemData;

    /** The item data of assets/items.json, read once. */
    private static JSONObject itemData(Context context) {
        if (itemData == null) {
            try (InputStream in = context.getAssets().open("items.json")) {
                itemData = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                throw new IllegalStateException("items.json", e);
            }
        }
        return itemData;
    }

    /** The current app's items: its own list first, then the items that all apps share. */
    private static List<Item> items() {
        JSONObject data = itemData(GlobalConfig.getMainActivity());
        List<Item> items = new ArrayList<Item>();
        for (String key : new String[]{SpotLiveEngine.SecretKey, "*"}) {
            JSONArray list = data.optJSONArray(key);
            for (int i = 0; list != null && i < list.length(); i++)
                items.add(new Item(list.optJSONObject(i)));
        }
        return items;
    }

    public static Item getItemFromItemId(long transactionId, long parentId) {
        for (Item item : items())
            if (item.getItemId() == transactionId)
                return item;
        return null;
    }

    public static Item getItemWithTransaction(AyTransaction t) {
        return t == null ? null : getItemFromItemId(t.getTransactionId(), t.getParentId());
    }

    /** The items under the given one, in data order (the top level is 0). */
    public static List getShowItems(long transactionId, int from, int type) {
        List<Item> shown = new ArrayList<Item>();
        List<Long> seen = new ArrayList<Long>();
        for (Item item : items())
            if (item.getParentId() == transactionId && !seen.contains(item.getItemId())) {
                seen.add(item.getItemId());
                shown.add(item);
            }
        return shown;
    }

    /**
     * Opens the screen of item id: makes its module with the main activity as context, starts it
     * and puts it on top of the stack. An id with no item, or an item with no module, opens
     * nothing.
     */
    public static void displayNextUi(Object app, SpotliveModule from, int id, String s, Object o,
                                     SharedPreferences prefs, Context context) {
        Item item = getItemFromItemId(id, 0);
        if (item == null || item.getModule() == null) {
            AyLog.d("displayNextUi", "no screen for item " + id);
            return;
        }
        SpotliveTabBarRootActivity activity = GlobalConfig.getMainActivity();
        SpotliveModule module = activity.makeModule(item);
        if (module != null)
            activity.push(module, module);
    }

    public static String getTextFromResId(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * A size for this screen: size as laid out for a 480 px wide screen, kept between min and max
     * where they are above 0.
     */
    public static float getRightSize(float size, int min, int max) {
        float r = size * SpotliveTabBarRootActivity.getScreenWidth() / 480f;
        if (min > 0 && r < min)
            r = min;
        if (max > 0 && r > max)
            r = max;
        return r;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * Sends a POST with its entity and waits for the answer: result code 0 and the body when the
     * server took it, else the HTTP status (or -1 with no connection).
     */
    public static AyResponse sendRequest(HttpPost request, Context context) {
        try {
            HttpURLConnection c = (HttpURLConnection) request.getURI().toURL().openConnection();
            c.setRequestMethod("POST");
            if (DalratorLoginAdapter.dalrator_credential_value != null)
                c.setRequestProperty("ssid", DalratorLoginAdapter.dalrator_credential_value);
            if (request.getEntity() != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", request.getEntity().getContentType().getValue());
                try (OutputStream out = c.getOutputStream()) {
                    request.getEntity().writeTo(out);
                }
            }
            int code = c.getResponseCode();
            if (code / 100 != 2)
                return new AyResponse(code, null);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; )
                    body.write(buf, 0, n);
            }
            return new AyResponse(0, body.toString("UTF-8"));
        } catch (IOException e) {
            return new AyResponse(-1, null);
        }
    }

    /** The request for a picture: its id, native flag, size, kind and part. */
    public static PostImageState getImagePis(String id, String ayNative, int size, String type, String part) {
        PostImageState pis = new PostImageState();
        pis.setId(id);
        pis.setAyNative(ayNative);
        pis.setSize(size);
        pis.setType(type);
        pis.setPart(part);
        return pis;
    }

    /** The server URL of the picture that pis asks for, as of the given time. */
    public static String makeImageUrl(Object hasImage, String time, PostImageState pis) {
        return DalratorConfSetting.serverUrl + "image?type=" + pis.getType() + "&id=" + pis.getId()
                + "&size=" + pis.getSize() + "&part=" + pis.getPart() + "&t=" + time;
    }

    /** Sets the list's height to that of all its rows and the dividers between them. */
    public static void setListViewHeightBasedOnChildren(BaseListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** The drawable, bounded to size by size px, for a TextView's compound drawables. */
    public static Drawable setDrawableSize(Context context, int resId, int size) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The arrow at the right end of a row that opens something. */
    public static int getRightIconRes() {
        return R.drawable.vanilla_right;
    }

    /** Gives each TextView of the list the colour and the text size (sp). */
    public static void setTextViewsSizeAndColor(List views, int color, int size) {
        for (Object view : views) {
            ((TextView) view).setTextColor(color);
            ((TextView) view).setTextSize(size);
        }
    }

    /** The first run of digits in the text ("38" for "38码"), or "" when it has none. */
    public static String getNumFromString(String text) {
        Matcher m = Pattern.compile("\\d+").matcher(text);
        return m.find() ? m.group() : "";
    }

    /** The number the text holds, or 0 when it holds none. */
    public static double atod(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The amount rounded to cents, without trailing zeros: 20.0 gives "20", 20.50 gives "20.5". */
    public static String checkDouble(Double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The server URL of a stored picture that pis names, as of the picture's time. */
    public static String makeMerchantsImageUrl(MerchantsImage image, PostImageState pis) {
        return makeMerchantsImageUrl(image.ts, pis);
    }

    public static String makeMerchantsImageUrl(String ts, PostImageState pis) {
        return makeImageUrl(null, ts, pis);
    }

    /** The box that shows the picture at this width in its proportions (square when they are unknown). */
    public static BitmapDisplaySize getBitmapDisplaySizeFromMerchantsImageAndWidth(int width, MerchantsImage image) {
        return displaySize(width, image.width > 0 && image.height > 0 ? width * image.height / image.width : width);
    }

    /** The box that shows the picture in its proportions at this height, and no wider than that. */
    public static BitmapDisplaySize getBitmapDisplaySizeFromMerchantsImageAndHeight(int size, MerchantsImage image) {
        if (image.width > image.height && image.height > 0)
            return displaySize(size, size * image.height / image.width);
        return displaySize(image.width > 0 && image.height > 0 ? size * image.width / image.height : size, size);
    }

    /** An item's picture is shown square: its size is not known before it is fetched. */
    public static BitmapDisplaySize getBitmapDisplaySizeFromItemAndWidth(int width, Item item) {
        return displaySize(width, width);
    }

    private static BitmapDisplaySize displaySize(int width, int height) {
        BitmapDisplaySize size = new BitmapDisplaySize();
        size.setWidth(width);
        size.setHeight(height);
        return size;
    }

    /** Shows the pictures (MerchantsImage) full screen from the index-th; a tap shows the next, back closes. */
    public static void showBigPicture(final List images, int index) {
        if (images == null || images.isEmpty())
            return;
        Context context = GlobalConfig.getMainActivity();
        final SpotliveImageView view = new SpotliveImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final int[] shown = {index};
        ((MerchantsImage) images.get(index)).showPimg(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown[0] = (shown[0] + 1) % images.size();
                ((MerchantsImage) images.get(shown[0])).showPimg(view);
            }
        });
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
    }

    /** Shows the text in a toast over the main activity. */
    public static void toast(String text) {
        AyToast.makeText(GlobalConfig.getMainActivity(), text);
    }

    public static void showToast(String text, Context context) {
        AyToast.makeText(context, text);
    }

    /** True for a tap too soon after the last accepted one (AvoidDoubleClick's throttle). */
    public static boolean isDoubleClick(View view) {
        return !AvoidDoubleClick.clickAble();
    }

    /** The day of a time in seconds since 1970 ("2024-05-30"); text that is not a number is shown as it is. */
    public static String getDateFromTime(String seconds) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)
                    .format(new java.util.Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return String.valueOf(seconds);
        }
    }

    /**
     * Whether the app runs opened a second time inside another app, which then shows the result
     * itself, so that screens start no activities of their own. Never here: the app runs by itself.
     */
    public static boolean isDoubleOpen() {
        return false;
    }

    /** How the screen of the transaction was opened: as a tab (0) or from its parent item. */
    public static long getOpenType(AyTransaction t) {
        return t == null ? 0 : t.getParentId();
    }

    /** In double-open mode, reports what the item's screen did to the app that opened this one (logged). */
    public static void getBaogao(Item item, long openType) {
        AyLog.d("getBaogao", (item == null ? null : item.getItemId()) + " opened as " + openType);
    }
}
