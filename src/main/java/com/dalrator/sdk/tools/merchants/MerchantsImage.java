package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A stored picture of a booth or a product: its id, its time, and its size in px (0 if unknown). */
public class MerchantsImage {
    public String id;
    public String ts;
    public int width;
    public int height;

    public MerchantsImage(JSONObject json) {
        id = json.optString("id");
        ts = json.optString("ts");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    /** The pictures of a JSON array, none for null. */
    static List<MerchantsImage> getImages(JSONArray array) {
        List<MerchantsImage> images = new ArrayList<MerchantsImage>();
        for (int i = 0; array != null && i < array.length(); i++)
            images.add(new MerchantsImage(array.optJSONObject(i)));
        return images;
    }

    /** Shows the picture, or the fallback drawable when there is none. */
    public static void showPimgthumb(MerchantsImage image, SpotliveImageView view) {
        if (image != null)
            image.showPimgthumb(view);
        else
            view.setImageResource(DalratorConfSetting.defaultFallbackResource);
    }

    /** Shows the picture's thumbnail in the view. */
    public void showPimgthumb(SpotliveImageView view) {
        show(view, "pimgthumb");
    }

    /** Shows the whole picture in the view. */
    public void showPimg(SpotliveImageView view) {
        show(view, "pimg");
    }

    private void show(SpotliveImageView view, String type) {
        PostImageState pis = MousekeTools.getImagePis(id, "0", DalratorConfSetting.backGroundImageSize, type, "0_0");
        view.setImageUrl("true", MousekeTools.makeMerchantsImageUrl(this, pis), pis, null,
                DalratorConfSetting.defaultFallbackResource, false);
    }
}
