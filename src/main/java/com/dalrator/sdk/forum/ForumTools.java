/*
 * Builds JSON request bodies for forum actions and hands each one to an SDK task that sends it to
 * a configured forum URL. Every body starts from getForumJson, which adds appkey and ssid. Each
 * public method then adds its own keys, such as type, action, forumId, id and page. Follow,
 * unfollow and star toggles call a listener before the request is sent, so the UI can change at
 * once. Follow and unfollow call it again through onLocalModifyCancel if the task fails. Posts and
 * comments put the JSON text under requestData and send it together with the uploaded files.
 */
package com.dalrator.sdk.forum;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTools {

    /**
     * Callbacks for a star toggle. dianZan_OK calls onLocalModifyOk and dianZan_Cancel calls
     * onLocalModifyCancel, each before its request is sent and whatever the server returns.
     */
    public interface DianZanListener {
        public void onLocalModifyOk();

        public void onLocalModifyCancel();
    }

    /**
     * Callbacks for follow and unfollow. onLocalModifyOk runs before the request is sent, and
     * onLocalModifyCancel runs only when that request's task reports failure, so the listener can
     * undo its early change.
     */
    public interface FollowListener {
        public void onLocalModifyOk();

        public void onLocalModifyCancel();
    }

    public static long appForumId = 0;

    /**
     * Values written under the type or action key of request bodies. follow and unfollow share one
     * URL, and only this value tells the two bodies apart.
     */
    public static final String follow = "user";
    public static final String unfollow = "user-unfollow";
    public static final String iFollowWho = "iFollowWho";
    public static final String whoFollowMe = "whoFollowMe";
    public static final String zan_action_Ok = "messageStar";
    public static final String zan_action_Cancel = "messageUnstar";

    /**
     * The listener is told first so the local state changes at once. If id is null, JSONObject.put
     * removes the key, so the body then carries no id.
     */
    public static void follow(final Context context, long forumId, String id,
            final FollowListener followListener) {
        if (null != followListener)
            followListener.onLocalModifyOk();
        JSONObject forumJson = getForumJson();
        try {
            forumJson.put("type", follow);
            forumJson.put("forumId", forumId);
            forumJson.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success needs no local work because the change was already applied, so only failure
        // calls back to revert it.
        sendFollowRequest(context, forumJson, new BaseTask.ResponseListener() {

            @Override
            public void onTaskOk(Object obj) {
            }

            @Override
            public void onTaskFailed(Object obj) {
                if (null != followListener)
                    followListener.onLocalModifyCancel();
            }
        });
    }

    public static void unFollow(final Context context, long forumId, String id,
            final FollowListener followListener) {
        if (null != followListener)
            followListener.onLocalModifyOk();
        JSONObject forumJson = getForumJson();
        try {
            forumJson.put("type", unfollow);
            forumJson.put("forumId", forumId);
            forumJson.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendUnFollowRequest(context, forumJson, new BaseTask.ResponseListener() {

            @Override
            public void onTaskOk(Object obj) {
            }

            @Override
            public void onTaskFailed(Object obj) {
                if (null != followListener)
                    followListener.onLocalModifyCancel();
            }
        });
    }

    /**
     * Sends without a loading dialog. The tag given to executeLast is the current millisecond time
     * plus a suffix: a time of 1234 gives 1234follow, so calls made in different milliseconds get
     * different tags.
     */
    private static void sendFollowRequest(Context context,
            JSONObject forumJosn, BaseTask.ResponseListener responseListener) {
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
                context);
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_Forum_follow, forumJosn);
        task_Body_JsonEntity.setResponseListener(responseListener);
        task_Body_JsonEntity.hideDialog(true);
        task_Body_JsonEntity.executeLast(System.currentTimeMillis() + "follow");
    }

    /**
     * Uses the same CR_Forum_follow URL as sendFollowRequest. Only the body's type value and the
     * unfollow tag suffix differ.
     */
    private static void sendUnFollowRequest(Context context,
            JSONObject forumJosn, BaseTask.ResponseListener responseListener) {
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
                context);
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_Forum_follow, forumJosn);
        task_Body_JsonEntity.setResponseListener(responseListener);
        task_Body_JsonEntity.hideDialog(true);
        task_Body_JsonEntity.executeLast(System.currentTimeMillis()
                + "unfollow");
    }

    /**
     * Asks for the users that who follows, always page 1. Later pages can't be reached through
     * this method.
     */
    public static void iFollowWho(Context context, String who,
            BaseTask.ResponseListener responseListener) {
        JSONObject forumJson = getForumJson();
        try {
            forumJson.put("action", iFollowWho);
            forumJson.put("page", 1);
            forumJson.put("who", who);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendWhoFollowWhoRequest(context, forumJson, responseListener);
    }

    public static void whoFollowMe(Context context, String who,
            BaseTask.ResponseListener responseListener) {
        JSONObject forumJson = getForumJson();
        try {
            forumJson.put("action", whoFollowMe);
            forumJson.put("page", 1);
            forumJson.put("who", who);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendWhoFollowWhoRequest(context, forumJson, responseListener);
    }

    /**
     * Unlike the follow requests, this calls plain execute with no tag and does not touch the
     * dialog setting.
     */
    private static void sendWhoFollowWhoRequest(Context context,
            JSONObject forumJosn, BaseTask.ResponseListener responseListener) {
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
                context);
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_Forum_network, forumJosn);
        task_Body_JsonEntity.setResponseListener(responseListener);
        task_Body_JsonEntity.execute();
    }

    /**
     * Chooses the direction from message.isiStarThis(): true removes the star, false adds it. The
     * message object is not changed here, so the caller updates it in the listener callback.
     */
    public static void dianZanForMessage(Context context,
            ForumMessage message, long forumId,
            final DianZanListener dianZanListener) {
        if (message.isiStarThis())
            dianZan_Cancel(context, message, forumId, dianZanListener);
        else
            dianZan_OK(context, message, forumId, dianZanListener);
    }

    /**
     * Tells the listener, then sends value 1 with the messageStar action to CR_Forum_rate. No
     * response listener is set on the task, so the caller gets no report of the server result.
     */
    private static void dianZan_OK(Context context, ForumMessage message,
            long forumId, final DianZanListener dianZanListener) {
        if (null != dianZanListener)
            dianZanListener.onLocalModifyOk();
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
                context);
        task_Body_JsonEntity.hideDialog(true);
        JSONObject forumJson = getForumJson();
        // Any exception here is swallowed, and the request is still sent with whatever keys were
        // added before it.
        try {
            forumJson.put("value", 1);
            forumJson.put("forumId", forumId);
            forumJson.put("id", message.getId());
            forumJson.put("action", zan_action_Ok);
        } catch (Exception e) {
        }
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_Forum_rate, forumJson);
        task_Body_JsonEntity.executeFirst(System.currentTimeMillis() + "rateok");
    }

    /**
     * Same as dianZan_OK but with the messageUnstar action. value stays 1 in both, so action is
     * the only key that differs between the two bodies.
     */
    private static void dianZan_Cancel(Context context, ForumMessage message,
            long forumId, final DianZanListener dianZanListener) {
        if (null != dianZanListener)
            dianZanListener.onLocalModifyCancel();
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(
                context);
        task_Body_JsonEntity.hideDialog(true);
        JSONObject forumJson = getForumJson();
        try {
            forumJson.put("value", 1);
            forumJson.put("forumId", forumId);
            forumJson.put("id", message.getId());
            forumJson.put("action", zan_action_Cancel);
        } catch (Exception e) {
        }
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_Forum_rate, forumJson);
        // Uses executeFirst, where the follow requests use executeLast. The tag is the millisecond
        // time plus ratecancel.
        task_Body_JsonEntity.executeFirst(System.currentTimeMillis()
                + "ratecancel");
    }

    public static void followTopic() {

    }

    public static void followUser() {

    }

    public static void timeLine() {

    }

    public static void toViewTopics() {

    }

    public static void appendForum(String title, String topic, List originFiles) {

    }

    /**
     * Converts originFiles with UploadFile.getUploadFiles and sends them with a one-entry map
     * whose requestData value is the JSON text from getForumPostMap.
     */
    public static void postForum(Context context, long forumId, String topic,
            String title, String body, List originFiles,
            BaseTask.ResponseListener responseListener) {
        ArrayList<UploadFile> files = UploadFile.getUploadFiles(originFiles);
        Map params = getForumPostMap(forumId, topic, title, body);
        UploadFilesAndMapTask postForumTask = new UploadFilesAndMapTask(
                context, files, params);
        postForumTask.setCurrentUrl(DalratorConfSetting.CR_Forum_post);
        postForumTask.setResponseListener(responseListener);
        postForumTask.execute();
    }

    /**
     * Posts a comment on messageId to the same CR_Forum_post URL as postForum. The body carries
     * type comment and messageId instead of type post and topic.
     */
    public static void rateForum(Context context, long forumId,
            long messageId, String title, String body, List originFiles,
            BaseTask.ResponseListener responseListener) {
        ArrayList<UploadFile> files = UploadFile.getUploadFiles(originFiles);
        Map params = getRateForumMap(forumId, messageId, title, body);
        UploadFilesAndMapTask rateForumTask = new UploadFilesAndMapTask(
                context, files, params);
        rateForumTask.setCurrentUrl(DalratorConfSetting.CR_Forum_post);
        rateForumTask.setResponseListener(responseListener);
        rateForumTask.execute();
    }

    /**
     * Returns a map holding only requestData. topic is left out when null, and a null title or
     * body is also dropped, because JSONObject.put removes a key whose value is null.
     */
    private static Map getForumPostMap(long forumId, String topic,
            String title, String body) {
        Map map = new HashMap();
        JSONObject jso = getForumJson();
        try {
            jso.put("type", "post");
            jso.put("forumId", forumId);
            if (null != topic)
                jso.put("topic", topic);
            jso.put("title", title);
            jso.put("message", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsoString = jso.toString();
        // The logged text holds the full body, including appkey and ssid.
        AyLog.d("ForumTools", jsoString);
        map.put("requestData", jsoString);
        return map;
    }

    private static Map getRateForumMap(long forumId, long messageId,
            String title, String body) {
        Map map = new HashMap();
        JSONObject jso = getForumJson();
        try {
            jso.put("type", "comment");
            jso.put("forumId", forumId);
            jso.put("messageId", messageId);
            // A null or empty title becomes the literal title. For example, title "" yields
            // "title":"title", so the key is always present in comment bodies.
            if (null == title || title.equals(""))
                jso.put("title", "title");
            else
                jso.put("title", title);
            jso.put("message", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("requestData", jso.toString());
        return map;
    }

    public static void rateMessage() {

    }

    public static void rateTopicStar() {

    }

    /**
     * Lists comments on messageId one page at a time through CR_Forum_toViewMessage, the URL also
     * used by toViewForums and getPersonalMessages. Here the body carries commentedId where the
     * others carry topic or userId.
     */
    public static void toViewRatingsOfForums(Context context, long forumId,
            long messageId, int page, boolean hideLoading,
            BaseTask.ResponseListener responseListener) {
        ForumTask forumTask = new ForumTask(context);
        JSONObject forumJson = getForumJson();
        try {
            forumJson.put("forumId", forumId);
            forumJson.put("commentedId", messageId);
            forumJson.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        forumTask.setRequestUrl(DalratorConfSetting.CR_Forum_toViewMessage, forumJson);
        forumTask.hideDialog(hideLoading);
        forumTask.setResponseListener(responseListener);
        forumTask.execute();
    }

    /**
     * When topic is null the key is left out, so the body holds only forumId, page and the shared
     * keys. hideLoading goes to ForumTask.hideDialog.
     */
    public static void toViewForums(Context context, long forumId,
            String topic, int page, boolean hideLoading,
            BaseTask.ResponseListener responseListener) {
        ForumTask forumTask = new ForumTask(context);
        JSONObject forumJson = getForumJson();
        try {
            if (null != topic)
                forumJson.put("topic", topic);
            forumJson.put("forumId", forumId);
            forumJson.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        forumTask.setRequestUrl(DalratorConfSetting.CR_Forum_toViewMessage, forumJson);
        forumTask.hideDialog(hideLoading);
        forumTask.setResponseListener(responseListener);
        forumTask.execute();
    }

    /**
     * Same URL and flow as toViewForums, but keyed by userId instead of topic, to fetch that
     * user's messages in forumId.
     */
    public static void getPersonalMessages(Context context, long forumId,
            int page, boolean hideLoading, String userId,
            BaseTask.ResponseListener responseListener) {
        ForumTask forumTask = new ForumTask(context);
        JSONObject forumJson = getForumJson();
        try {
            forumJson.put("page", page);
            forumJson.put("userId", userId);
            forumJson.put("forumId", forumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        forumTask.setRequestUrl(DalratorConfSetting.CR_Forum_toViewMessage, forumJson);
        forumTask.setResponseListener(responseListener);
        forumTask.hideDialog(hideLoading);
        forumTask.execute();
    }

    /**
     * Makes a new object for each request and reads SpotLiveEngine.SecretKey and
     * DalratorLoginAdapter.dalrator_credential_value at call time, so a change to either static
     * field applies from the next request on. Callers add their own keys to the returned object.
     */
    private static JSONObject getForumJson() {
        JSONObject forumJson = new JSONObject();
        try {
            forumJson.put("appkey", SpotLiveEngine.SecretKey);
            forumJson.put("ssid", DalratorLoginAdapter.dalrator_credential_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forumJson;
    }
}
