package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.login.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart POST: each UploadFile as a file part under its fileName, each map entry as a text
 * field. It goes to DalratorConfSetting.CR_Upload_Files unless setCurrentUrl names another URL.
 */
public class UploadFilesAndMapTask extends BaseTask {
    /** What an upload reports: the server's answer (which may carry an error), or no connection. */
    public interface SubsidyUploadListener {
        void onSuccess(String response);

        void onFailed();
    }

    private final List files;
    private final Map params;
    private String url;

    public UploadFilesAndMapTask(Context context, List files, Map params) {
        super(context);
        this.files = files;
        this.params = params;
    }

    public void setCurrentUrl(String url) {
        this.url = url;
    }

    /** Takes the place of a response listener: any answer reaches onSuccess. */
    public void setUploadListener(final SubsidyUploadListener listener) {
        setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String body) {
                listener.onSuccess(body);
            }

            @Override
            public void onTaskFailed(String body) {
                listener.onSuccess(body);
            }

            @Override
            public void onTaskNetFailed() {
                listener.onFailed();
            }
        });
    }

    @Override
    protected String request() throws IOException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (params != null)
            for (Object key : params.keySet()) {
                part(body, boundary, "name=\"" + key + "\"", "text/plain; charset=utf-8");
                body.write(String.valueOf(params.get(key)).getBytes("UTF-8"));
            }
        if (files != null)
            for (Object o : files) {
                UploadFile file = (UploadFile) o;
                File f = new File(file.filePath);
                part(body, boundary, "name=\"" + file.fileName + "\"; filename=\"" + f.getName() + "\"",
                        "application/octet-stream");
                try (InputStream in = new FileInputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; )
                        body.write(buf, 0, n);
                }
            }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send(url == null ? DalratorConfSetting.CR_Upload_Files : url,
                "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** Ends the part before (if any) and starts one with the given disposition and type. */
    private static void part(ByteArrayOutputStream body, String boundary, String disposition, String type)
            throws IOException {
        body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; " + disposition
                + "\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
    }
}
