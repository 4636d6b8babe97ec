package com.dalrator.stubs;

import com.dalrator.stubs.StandInServer.Refusal;
import com.dalrator.stubs.StandInServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's forum: messages and comments (made-up ones in stubs/data/forum.json, then
 * what users post, with their pictures), likes, follows, the users' places for "nearby", and the
 * users' own data. Message lists are answered {"messages": [...], "users": [...]}: posts newest
 * first, comments oldest first, each with its counts and whether the asker liked it; the users
 * (the authors, and the user asked about) with their counts and whether the asker follows them.
 * A user's picture is "image?type=user&id=USER" (stubs/data/images/USER.png when he has one).
 */
public class ForumApi {
    static final int PAGE_SIZE = 4;

    private final StandInServer server;
    /** All messages and comments, in the order they were posted. */
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    /** By message id, the users who liked it. */
    private final Map<Long, Set<String>> stars = new HashMap<Long, Set<String>>();
    /** By user, the users he follows. */
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    /** By user, his last known place: latitude and longitude. */
    private final Map<String, double[]> places = new HashMap<String, double[]>();

    private ForumApi(StandInServer server) throws Exception {
        this.server = server;
        JSONObject forum = StandInServer.load("forum");
        JSONArray made = forum.getJSONArray("messages");
        for (int i = 0; i < made.length(); i++)
            messages.add(made.getJSONObject(i));
        for (String id : StandInServer.iterable(forum.getJSONObject("stars").keys()))
            stars.put(Long.parseLong(id), strings(forum.getJSONObject("stars").getJSONArray(id)));
        for (String id : StandInServer.iterable(forum.getJSONObject("follows").keys()))
            follows.put(id, strings(forum.getJSONObject("follows").getJSONArray(id)));
        for (String id : StandInServer.iterable(forum.getJSONObject("places").keys())) {
            JSONArray place = forum.getJSONObject("places").getJSONArray(id);
            places.put(id, new double[]{place.getDouble(0), place.getDouble(1)});
        }
    }

    static void register(StandInServer s) {
        ForumApi forum;
        try {
            forum = new ForumApi(s);
        } catch (Exception e) {
            throw new IllegalStateException("forum", e);
        }
        s.route("forum/messages", forum::messages);
        s.route("forum/post", forum::post);
        s.route("forum/rate", forum::rate);
        s.route("forum/follow", forum::follow);
        s.route("forum/network", forum::network);
        s.route("search/nearby", forum::nearby);
        s.route("user/edit", forum::editUser);
    }

    private static Set<String> strings(JSONArray array) {
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < array.length(); i++)
            set.add(array.optString(i));
        return set;
    }

    /**
     * A page of messages: {"forumId" (0: all forums), "page"} with "commentedId" for a message's
     * comments, or "topic" / "userId" to keep a topic's or a user's posts.
     */
    private synchronized Object messages(Request r) throws Exception {
        long forumId = r.body.optLong("forumId");
        long commentedId = r.body.optLong("commentedId");
        String topic = r.body.optString("topic");
        String userId = r.body.optString("userId");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject m : messages) {
            if (commentedId != 0 ? m.optLong("commentedId") == commentedId
                    : !m.has("commentedId") && (forumId == 0 || m.optLong("forumId") == forumId)
                    && (topic.isEmpty() || topic.equals(m.optString("topic")))
                    && (userId.isEmpty() || userId.equals(m.optString("userId"))))
                found.add(m);
        }
        if (commentedId == 0)
            Collections.reverse(found);
        JSONArray page = StandInServer.page(found, r.body.optInt("page", 1), PAGE_SIZE);
        Set<String> userIds = new LinkedHashSet<String>();
        if (server.users.has(userId))
            userIds.add(userId);
        JSONArray answered = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            answered.put(message(page.getJSONObject(i), r.userId));
            userIds.add(page.getJSONObject(i).getString("userId"));
        }
        JSONArray users = new JSONArray();
        for (String id : userIds)
            users.put(user(id, r.userId));
        return new JSONObject().put("messages", answered).put("users", users);
    }

    /** A message as answered: its pictures, likes (and the asker's) and comment count. */
    private JSONObject message(JSONObject m, String asker) throws Exception {
        JSONObject answer = new JSONObject(m.toString());
        JSONArray ids = m.optJSONArray("images");
        JSONArray images = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            byte[] png = server.picture(ids.getString(i));
            images.put(new JSONObject().put("id", ids.getString(i)).put("ts", m.getString("created"))
                    .put("width", png == null ? 0 : ShopApi.readInt(png, 16))
                    .put("height", png == null ? 0 : ShopApi.readInt(png, 20)));
        }
        int comments = 0;
        for (JSONObject c : messages)
            if (c.optLong("commentedId") == m.getLong("id"))
                comments++;
        Set<String> liked = starsOf(m.getLong("id"));
        return answer.put("images", images).put("totalStars", liked.size())
                .put("iStarThis", liked.contains(asker)).put("nbComments", comments);
    }

    /** A user as the forum answers him: his id as "imageId", his counts, whether the asker follows him. */
    private JSONObject user(String id, String asker) throws Exception {
        JSONObject user = new JSONObject(server.users.getJSONObject(id).toString()).put("imageId", id);
        int posts = 0;
        for (JSONObject m : messages)
            if (id.equals(m.optString("userId")) && !m.has("commentedId"))
                posts++;
        return user.put("totalPosts", posts).put("totalFollowers", followersOf(id).size())
                .put("totalUserFollowed", followsOf(id).size())
                .put("iFollowHim", asker != null && followsOf(asker).contains(id));
    }

    /**
     * A post {"type": "post", "forumId", "topic", "title", "message"} or a comment {"type":
     * "comment", "forumId", "messageId", "message"}, with the pictures sent.
     */
    private synchronized Object post(Request r) throws Exception {
        String userId = r.needUser();
        JSONObject m = new JSONObject().put("id", messages.size() + 1).put("forumId", r.body.optLong("forumId"))
                .put("userId", userId).put("created", String.valueOf(System.currentTimeMillis() / 1000))
                .put("title", r.body.optString("title")).put("message", r.body.optString("message"))
                .put("images", new JSONArray(r.files));
        String type = r.body.optString("type");
        if (type.equals("comment")) {
            if (find(r.body.optLong("messageId")) == null)
                throw new Refusal(404, "帖子不存在");
            if (m.getString("message").isEmpty())
                throw new Refusal(400, "请输入评论内容");
            m.put("commentedId", r.body.optLong("messageId"));
        } else if (type.equals("post")) {
            if (m.getString("title").isEmpty() && m.getString("message").isEmpty())
                throw new Refusal(400, "请输入标题或内容");
            m.put("topic", r.body.optString("topic"));
        } else {
            throw new Refusal(400, "no such type: " + type);
        }
        messages.add(m);
        return message(m, userId);
    }

    /** Likes a message or takes the like back: {"id", "action": "messageStar" / "messageUnstar"}. */
    private synchronized Object rate(Request r) throws Exception {
        String userId = r.needUser();
        long id = r.body.optLong("id");
        if (find(id) == null)
            throw new Refusal(404, "帖子不存在");
        String action = r.body.optString("action");
        if (action.equals("messageStar"))
            starsOf(id).add(userId);
        else if (action.equals("messageUnstar"))
            starsOf(id).remove(userId);
        else
            throw new Refusal(400, "no such action: " + action);
        return new JSONObject().put("totalStars", starsOf(id).size());
    }

    /** Follows a user or stops: {"type": "user" / "user-unfollow", "id"}. */
    private synchronized Object follow(Request r) throws Exception {
        String userId = r.needUser();
        String id = r.body.optString("id");
        if (!server.users.has(id))
            throw new Refusal(404, "用户不存在");
        if (id.equals(userId))
            throw new Refusal(400, "不能关注自己");
        String type = r.body.optString("type");
        if (type.equals("user"))
            followsOf(userId).add(id);
        else if (type.equals("user-unfollow"))
            followsOf(userId).remove(id);
        else
            throw new Refusal(400, "no such type: " + type);
        return user(id, userId);
    }

    /** Whom a user follows, or who follows him: {"action": "iFollowWho" / "whoFollowMe", "who" (none: the asker), "page"}. */
    private synchronized Object network(Request r) throws Exception {
        String who = r.body.optString("who");
        if (who.isEmpty())
            who = r.needUser();
        String action = r.body.optString("action");
        Set<String> ids;
        if (action.equals("iFollowWho"))
            ids = followsOf(who);
        else if (action.equals("whoFollowMe"))
            ids = followersOf(who);
        else
            throw new Refusal(400, "no such action: " + action);
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (String id : ids)
            users.add(user(id, r.userId));
        return new JSONObject().put("users", StandInServer.page(users, r.body.optInt("page", 1), PAGE_SIZE));
    }

    /**
     * The users within "radius" metres of the asker's place {"latitude", "longitude"}, nearest
     * first; the place is kept as the asker's own.
     */
    private synchronized Object nearby(Request r) throws Exception {
        String userId = r.needUser();
        double[] here;
        try {
            here = new double[]{Double.parseDouble(r.body.optString("latitude")), Double.parseDouble(r.body.optString("longitude"))};
        } catch (NumberFormatException e) {
            throw new Refusal(400, "位置未知");
        }
        places.put(userId, here);
        final Map<String, Double> distances = new HashMap<String, Double>();
        for (Map.Entry<String, double[]> place : places.entrySet()) {
            double d = distance(here, place.getValue());
            if (!place.getKey().equals(userId) && d <= r.body.optInt("radius"))
                distances.put(place.getKey(), d);
        }
        List<String> ids = new ArrayList<String>(distances.keySet());
        ids.sort((a, b) -> Double.compare(distances.get(a), distances.get(b)));
        List<JSONObject> friends = new ArrayList<JSONObject>();
        for (String id : ids)
            friends.add(new JSONObject().put("user", user(id, userId)));
        return new JSONObject().put("friends", StandInServer.page(friends, r.body.optInt("page", 1), PAGE_SIZE));
    }

    /** The distance in metres between two places on the earth. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Changes the asker's data {"name"}; answers him as the login does. */
    private synchronized Object editUser(Request r) throws Exception {
        String userId = r.needUser();
        String name = r.body.optString("name").trim();
        if (name.isEmpty())
            throw new Refusal(400, "请输入昵称");
        return server.users.getJSONObject(userId).put("name", name);
    }

    private JSONObject find(long id) {
        for (JSONObject m : messages)
            if (m.optLong("id") == id)
                return m;
        return null;
    }

    private Set<String> starsOf(long id) {
        if (!stars.containsKey(id))
            stars.put(id, new HashSet<String>());
        return stars.get(id);
    }

    private Set<String> followsOf(String userId) {
        if (!follows.containsKey(userId))
            follows.put(userId, new HashSet<String>());
        return follows.get(userId);
    }

    private Set<String> followersOf(String userId) {
        Set<String> followers = new HashSet<String>();
        for (Map.Entry<String, Set<String>> f : follows.entrySet())
            if (f.getValue().contains(userId))
                followers.add(f.getKey());
        return followers;
    }
}
