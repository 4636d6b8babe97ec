package com.dalrator.sdk.ui.module.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the server, sent on a background thread; its answer reaches the listener on the
 * UI thread. A loading dialog shows while it runs unless hideDialog(true). Tasks started with
 * executeFirst or executeLast are kept under their tag while they run. Requests carry the logged-in
 * user's session in the "ssid" header.
 */
public abstract class BaseTask extends AsyncTask<String, Void, String> {

    /**
     * What a task reports. Screens implement the methods they need: a 2xx answer reaches
     * onSuccess, onTaskSucceed and onTaskOk; any other answer, with its body, reaches onFailed,
     * onTaskFailed(String) and onTaskFailed(Object); no connection reaches onTaskNetFailed,
     * onFailed and onTaskFailed(Object).
     */
    public interface ResponseListener {
        default void onSuccess(String body) {
        }

        default void onFailed(String message) {
        }

        default void onTaskOk(Object body) {
        }

        default void onTaskFailed(Object body) {
        }

        default void onTaskStart() {
        }

        default void onTaskRunning() {
        }

        default void onTaskSucceed(String response) {
        }

        /** executeFirst found a task with the same tag still running; this one is not sent. */
        default void onTaskRepeat() {
        }

        default void onTaskNetFailed() {
        }

        default void onTaskFailed(String errorCode) {
        }

        default void onTaskCanceled() {
        }
    }

    private static final Map<String, BaseTask> tasksByTag = new HashMap<String, BaseTask>();

    protected final Context context;
    protected ResponseListener responseListener;
    private boolean hideDialog;
    private String tag;
    private ProgressDialog dialog;
    private int responseCode;
    private IOException netError;

    public BaseTask(Context context) {
        this.context = context;
    }

    /** Sends the request and returns the answer's body; a non-2xx answer is kept by send. */
    protected abstract String request() throws IOException;

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    public void hideDialog(boolean hide) {
        this.hideDialog = hide;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Runs this task unless one with the same tag is still running. */
    public void executeFirst(String tag) {
        this.tag = tag;
        synchronized (tasksByTag) {
            if (tasksByTag.containsKey(tag)) {
                if (responseListener != null)
                    responseListener.onTaskRepeat();
                return;
            }
            tasksByTag.put(tag, this);
        }
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /** Cancels a running task with the same tag and runs this one. */
    public void executeLast(String tag) {
        deleteTaskByTag(tag);
        this.tag = tag;
        synchronized (tasksByTag) {
            tasksByTag.put(tag, this);
        }
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /** Cancels the task running under the tag; its listener hears onTaskCanceled. */
    public static void deleteTaskByTag(String tag) {
        BaseTask task;
        synchronized (tasksByTag) {
            task = tasksByTag.remove(tag);
        }
        if (task != null)
            task.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        if (!hideDialog && context instanceof Activity)
            dialog = ProgressDialog.show(context, null, "加载中...");
        if (responseListener != null)
            responseListener.onTaskStart();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return request();
        } catch (IOException e) {
            netError = e;
            return null;
        }
    }

    private void finish() {
        if (dialog != null)
            dialog.dismiss();
        synchronized (tasksByTag) {
            if (tag != null && tasksByTag.get(tag) == this)
                tasksByTag.remove(tag);
        }
    }

    @Override
    protected void onCancelled(String result) {
        finish();
        if (responseListener != null)
            responseListener.onTaskCanceled();
    }

    @Override
    protected void onPostExecute(String body) {
        finish();
        ResponseListener l = responseListener;
        if (l == null)
            return;
        if (netError != null) {
            l.onTaskNetFailed();
            l.onFailed(netError.toString());
            l.onTaskFailed((Object) null);
        } else if (responseCode / 100 == 2) {
            l.onSuccess(body);
            l.onTaskSucceed(body);
            l.onTaskOk(body);
        } else {
            l.onFailed(body);
            l.onTaskFailed(body);
            l.onTaskFailed((Object) body);
        }
    }

    /** Sends a POST with the given body (none when null) and returns the answer's body. */
    protected String send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        if (DalratorLoginAdapter.dalrator_credential_value != null)
            c.setRequestProperty("ssid", DalratorLoginAdapter.dalrator_credential_value);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        responseCode = c.getResponseCode();
        InputStream in = responseCode < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                answer.write(buf, 0, n);
            in.close();
        }
        return answer.toString("UTF-8");
    }
}
