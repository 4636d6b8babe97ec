package com.dalrator.sdk.forum.objs;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum message, or a comment on one, from the server's message list
 * {"messages": [...], "users": [...]}. Its author is the user of its "userId" among the list's
 * users, and every message of a list carries those users with their counts and follow state.
 */
public class ForumMessage {
    private long id;
    private String title;
    private String message;
    /** Seconds since 1970, as text. */
    private String created;
    private int tagged;
    private int awarded;
    private int totalStars;
    private int nbComments;
    /** The logged-in user liked (starred) this message. */
    private boolean iStarThis;
    private List<MerchantsImage> images;
    private UserInfo currentUser;
    private List userInfos;

    /** The messages (ForumMessage) of a list answer; none for null or an answer without any. */
    public static List getForumMessages(String json) {
        List<ForumMessage> messages = new ArrayList<ForumMessage>();
        JSONObject answer = parse(json);
        List users = getForumUsers(answer);
        JSONArray array = answer.optJSONArray("messages");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject m = array.optJSONObject(i);
            ForumMessage message = new ForumMessage();
            message.id = m.optLong("id");
            message.title = m.optString("title");
            message.message = m.optString("message");
            message.created = m.optString("created");
            message.tagged = m.optInt("tagged");
            message.awarded = m.optInt("awarded");
            message.totalStars = m.optInt("totalStars");
            message.nbComments = m.optInt("nbComments");
            message.iStarThis = m.optBoolean("iStarThis");
            JSONArray pictures = m.optJSONArray("images");
            if (pictures != null) {
                message.images = new ArrayList<MerchantsImage>();
                for (int j = 0; j < pictures.length(); j++)
                    message.images.add(new MerchantsImage(pictures.optJSONObject(j)));
            }
            for (Object user : users)
                if (((UserInfo) user).userId.equals(m.optString("userId")))
                    message.currentUser = (UserInfo) user;
            message.userInfos = users;
            messages.add(message);
        }
        return messages;
    }

    /** The users (UserInfo) of a list answer, also when it has no messages. */
    public static List getForumUsers(String json) {
        return getForumUsers(parse(json));
    }

    private static List getForumUsers(JSONObject answer) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        JSONArray array = answer.optJSONArray("users");
        for (int i = 0; array != null && i < array.length(); i++)
            users.add(new UserInfo(array.optJSONObject(i)));
        return users;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Sorts the messages in place by their likes (votes), most first when desc; ties keep their order. */
    public static void insertSort(List messages, boolean desc) {
        for (int i = 1; i < messages.size(); i++) {
            ForumMessage m = (ForumMessage) messages.get(i);
            int j = i - 1;
            while (j >= 0 && (desc ? ((ForumMessage) messages.get(j)).totalStars < m.totalStars
                    : ((ForumMessage) messages.get(j)).totalStars > m.totalStars)) {
                messages.set(j + 1, messages.get(j));
                j--;
            }
            messages.set(j + 1, m);
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated() {
        return created;
    }

    public int getTagged() {
        return tagged;
    }

    public int getAwarded() {
        return awarded;
    }

    public int getTotalStars() {
        return totalStars;
    }

    public void setTotalStars(int totalStars) {
        this.totalStars = totalStars;
    }

    public int getNbComments() {
        return nbComments;
    }

    public boolean isiStarThis() {
        return iStarThis;
    }

    public void setiStarThis(boolean iStarThis) {
        this.iStarThis = iStarThis;
    }

    /** Liked by the logged-in user: the same flag as isiStarThis. */
    public boolean isBeDianzan() {
        return iStarThis;
    }

    /** The pictures, or null when the message has none. */
    public List<MerchantsImage> getImages() {
        return images;
    }

    /** The author, or null when the answer did not name him. */
    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public List getUserInfos() {
        return userInfos;
    }
}
