/*
 * Checks the task layer and SMS login under Robolectric: tests build Task_Body_JsonEntity
 * requests, attach a Heard listener that records each callback as a string, run them, call
 * TestApp.idle and compare the recorded events. The login tests drive the login UI instead and
 * read toasts, the login adapter's state and the requests the server received.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.forum.ForumModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Requests through the task layer, and login by SMS code against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** A listener that writes down what it hears. */
    static class Heard implements BaseTask.ResponseListener {
        /**
         * Callbacks in the order the task made them, so a test checks both which ones came and
         * their order.
         */
        final List<String> events = new ArrayList<String>();

        public void onSuccess(String body) {
            events.add("success");
        }

        public void onFailed(String message) {
            // Only the error code that AyResponseTool reads from the message is kept, so tests
            // compare codes, not message text.
            events.add("failed:" + AyResponseTool.getErrorCode(message));
        }

        public void onTaskNetFailed() {
            events.add("net");
        }

        public void onTaskRepeat() {
            events.add("repeat");
        }

        public void onTaskCanceled() {
            events.add("canceled");
        }
    }

    /**
     * Builds a new task that posts a fixed phone number to url; it does not run until execute,
     * executeFirst or executeLast is called.
     */
    private static Task_Body_JsonEntity smsTask(SpotliveTabBarRootActivity activity, String url, Heard heard) throws Exception {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(activity);
        task.setRequestUrl(url, new JSONObject().put("phone", "13911112222"));
        task.setResponseListener(heard);
        return task;
    }

    @Test
    public void aScreenThatNeedsLoginShowsTheLoginUiUntilTheUserLogsIn() {
        // The forum app opens on its forum, a screen that needs a user.
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_17");
        View root = activity.getWindow().getDecorView();
        assertTrue(activity.getTopModule() instanceof ForumModule);
        // Before login the forum screen shows the login UI, found by its code button text.
        assertNotNull(TestApp.find(root, "获取验证码"));

        TestApp.login(root, "13800001111");
        assertTrue(DalratorLoginAdapter.hasLogin());
        assertEquals("13800001111", DalratorLoginAdapter.getUserInfoFromLocal().phone);
        assertNotNull(DalratorLoginAdapter.dalrator_credential_value);
        assertEquals(null, TestApp.find(root, "获取验证码"));
        // loginSuccess loaded the forum's messages with the new session.
        assertTrue(TestApp.server.received.contains("forum/messages"));
    }

    @Test
    public void smsCodeButtonChecksThePhoneAndAnAskAgainWhileValid() {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_17");
        View root = activity.getWindow().getDecorView();

        // A phone shorter than 11 digits is refused locally with a toast and no request.
        TestApp.type(root, "login_phone", "1380000");
        TestApp.tap(root, "获取验证码");
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.server.received.contains("sms/code"));

        TestApp.type(root, "login_phone", "13800002222");
        TestApp.tap(root, "获取验证码");
        assertEquals("验证码已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
        // The countdown counts seconds: 30 s later it is in the nineties, and the button is back after 120 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The message argument prints the screen texts if the match fails; the pattern wants a
        // seconds count in the nineties.
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).toString().matches(".*, 9\\d 秒,.*"));
        // 30 + 100 = 130 s is past the 120 s countdown, so the button works again, and the server
        // refuses a new code while the sent one is still valid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        TestApp.tap(root, "获取验证码");
        assertEquals("验证码已发送过，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresReachTheFailureMethods() throws Exception {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_10");
        Heard refused = new Heard();
        // This app gets a refusal from this URL, heard as onFailed with code 1.
        smsTask(activity, DalratorConfSetting.CR_Tel_Login, refused).execute();
        Heard noServer = new Heard();
        // Port 1 on loopback has no server, so the connection fails: onTaskNetFailed comes first,
        // then onFailed with code -1.
        smsTask(activity, "http://127.0.0.1:1/", noServer).execute();
        TestApp.idle();
        assertEquals(List.of("failed:1"), refused.events);
        assertEquals(List.of("net", "failed:-1"), noServer.events);
    }

    @Test
    public void tagsKeepOneTaskRunning() throws Exception {
        SpotliveTabBarRootActivity activity = TestApp.start("SECRET_KEY_10");
        Heard first = new Heard(), repeated = new Heard(), replaced = new Heard(), last = new Heard(), deleted = new Heard();
        // executeFirst with a tag already running refuses the newcomer (repeat); executeLast
        // cancels the running task with its tag and runs the new one; deleteTaskByTag cancels the
        // task with that tag.
        smsTask(activity, DalratorConfSetting.CR_Get_SmsCode, first).executeFirst("a");
        smsTask(activity, DalratorConfSetting.CR_Get_SmsCode, repeated).executeFirst("a");
        smsTask(activity, DalratorConfSetting.CR_Get_SmsCode, replaced).executeFirst("b");
        smsTask(activity, DalratorConfSetting.CR_Get_SmsCode, last).executeLast("b");
        smsTask(activity, DalratorConfSetting.CR_Get_SmsCode, deleted).executeFirst("c");
        BaseTask.deleteTaskByTag("c");
        // The queued tasks run only here, after all tags are set.
        TestApp.idle();
        assertEquals(List.of("success"), first.events);
        assertEquals(List.of("repeat"), repeated.events);
        assertEquals(List.of("canceled"), replaced.events);
        assertEquals(List.of("success"), last.events);
        assertEquals(List.of("canceled"), deleted.events);
    }
}
