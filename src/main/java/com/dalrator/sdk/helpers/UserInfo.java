package com.dalrator.sdk.helpers;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.example.apps.main.R;

import org.json.JSONObject;

import java.util.Locale;

/** A user as the server describes it. */
public class UserInfo {
    public String userId;
    public String phone;
    private final JSONObject json;

    public UserInfo(JSONObject json) {
        this.json = json;
        userId = json.optString("userId");
        phone = json.optString("phone");
        readForumFields();
    }

    /** The logged-in user, or null. */
    public static UserInfo getLoginUser() {
        return DalratorLoginAdapter.getUserInfoFromLocal();
    }

    /** The user as the server sent it, to be kept. */
    public String toJsonString() {
        return json.toString();
    }

    public String getUserId() {
        return userId;
    }

    /** The id the forum knows the user by (of his picture, too), or null when none is given. */
    public String getImageId() {
        return json.optString("imageId", null);
    }

    /** In a follow list: the id of the user who follows, or null. */
    public String followerUserId;
    /** The forum's counts: the user's posts, his followers, the users he follows. */
    public int totalPosts, totalFollowers, totalUserFollowed;
    /** The logged-in user follows this one. */
    public boolean iFollowHim;
    /** 1 for a user who came from outside (an organization's list); outId is his id card number. */
    public int fromOut;
    public String outId;

    private void readForumFields() {
        followerUserId = json.optString("followerUserId", null);
        totalPosts = json.optInt("totalPosts");
        totalFollowers = json.optInt("totalFollowers");
        totalUserFollowed = json.optInt("totalUserFollowed");
        iFollowHim = json.optBoolean("iFollowHim");
        fromOut = json.optInt("fromOut");
        outId = json.optString("outId", null);
    }

    /** The name to show: the user's name, or his phone (its middle hidden when hidePhone) when he has none. */
    public String getShowName(boolean hidePhone) {
        String name = json.optString("name");
        if (!name.isEmpty())
            return name;
        return hidePhone && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    public String getDisplayName() {
        return getShowName(true);
    }

    /** The real name, or null when the user has not given it. */
    public String getFirstUsername() {
        return json.optString("firstUsername", null);
    }

    /** Shows the user's picture (its thumbnail when thumb), the person placeholder until it loads or when there is none. */
    public void showPersonImg(SpotliveImageView view, boolean thumb, boolean asUserInfoIcon) {
        String id = getImageId();
        PostImageState pis = MousekeTools.getImagePis(id, "0", DalratorConfSetting.backGroundImageSize,
                thumb ? "userthumb" : "user", "0_0");
        view.setImageUrl(id == null ? "false" : "true", MousekeTools.makeImageUrl(null, "0", pis), pis, null,
                R.drawable.person_default, asUserInfoIcon);
    }

    /** The same user as other. */
    public boolean theSameUserInfo(UserInfo other) {
        return other != null && userId.equals(other.userId);
    }

    /** The user passed the audit of the Xing app's members. */
    public boolean isHuiyuanOfXing() {
        return json.optBoolean("huiyuanOfXing");
    }

    /** Drops what the user began writing: no drafts are kept here. */
    public static void clearAllDraft() {
    }

    /** The user is an audited driver of the ride apps. */
    public boolean isSijiInWLSJ() {
        return json.optBoolean("siji");
    }

    /** The user's name, or his phone when he has none. */
    public String getShowName() {
        return getShowName(false);
    }

    /** A plate as it is kept: its letters in capitals. */
    public static String exChange2(String plate) {
        return plate.toUpperCase(Locale.ROOT);
    }

    /** A car's plate: a province's character, the city's letter, then five or six letters or digits. */
    public static boolean isCarnumberNO(String plate) {
        return plate.matches("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{5,6}");
    }

    /** Shows the user's picture in the view; the person placeholder for no user. */
    public static void showPersonImg(UserInfo user, SpotliveImageView view) {
        if (user == null)
            view.setImageResource(R.drawable.person_default);
        else
            user.showPersonImg(view, true, false);
    }
}
