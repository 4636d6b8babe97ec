/*
 * Collects a new post's title, text and gallery pictures, then sends them in one request. The
 * add-picture button starts the system gallery pick through the activity, using
 * DazibaoModule.RESULT_LOAD_IMAGE. A chosen file's path comes back through sendInitImageMessage,
 * which appends it to paths and shows a small thumbnail. Submit passes forumId, topic, the trimmed
 * title and text and every collected path to ForumTools.postForum. Success closes the page;
 * failure shows the server's error in a toast. forumId and topic are static and must be set before
 * the screen opens.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A new post (100113) in the forum forumId, under topic: a title, a text and pictures picked from
 * the gallery. Once the server has it, the screen closes.
 */
public class PostTiezi extends SpotliveModule {
    public static long forumId;
    public static String topic;

    private EditText titleEdit, messageEdit;
    private LinearLayout pictures;
    /**
     * Holds paths in the order they were picked; a file picked twice appears twice. Paths are only
     * added while the screen is open, never removed.
     */
    private final ArrayList<String> paths = new ArrayList<String>();

    public PostTiezi(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        mustLogin = true;
        View layout = View.inflate(context, ResourceLookup.getResourceId("R.layout.post_tiezi"), null);
        titleEdit = (EditText) findViewById(layout, ResourceLookup.getResourceId("R.id.post_tiezi_title"));
        messageEdit = (EditText) findViewById(layout, ResourceLookup.getResourceId("R.id.post_tiezi_message"));
        pictures = (LinearLayout) findViewById(layout, ResourceLookup.getResourceId("R.id.post_tiezi_pictures"));
        AyButton addPicture = (AyButton) findViewById(layout, ResourceLookup.getResourceId("R.id.post_tiezi_add_picture"));
        addPicture.setDefaultView(context);
        addPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection asks the gallery for one picture.
                // The context must be a FragmentActivity, because the result arrives in that
                // activity's onActivityResult.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((FragmentActivity) context).startActivityForResult(pick, DazibaoModule.RESULT_LOAD_IMAGE);
            }
        });
        AyButton submit = (AyButton) findViewById(layout, ResourceLookup.getResourceId("R.id.post_tiezi_submit"));
        submit.setDefaultView(context);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    post();
            }
        });
        currentLayout.addView(layout, params);
    }

    /** A picture picked from the gallery: it goes with the post, and shows under the text. */
    @Override
    public void sendInitImageMessage(String path) {
        // The parent method runs first even when the path is null. A null path then adds nothing
        // here.
        super.sendInitImageMessage(path);
        if (path == null)
            return;
        // The path is kept before decoding, so it is still posted when no thumbnail can be made.
        paths.add(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of the width and height, so a 4000 by 3000 photo becomes 500 by
        // 375, enough for a thumbnail a fifth of the screen wide.
        options.inSampleSize = 8;
        ImageView thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The try-with-resources block closes the file stream whether or not decoding succeeds.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            thumbnail.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
        } catch (IOException e) {
            // an unreadable picture shows no thumbnail; the upload will tell
        }
        // At 720 pixels wide this gives 144-pixel squares with a 14-pixel gap to the right of
        // each.
        int size = SpotliveTabBarRootActivity.getScreenWidth() / 5;
        LinearLayout.LayoutParams thumbnailP = new LinearLayout.LayoutParams(size, size);
        thumbnailP.rightMargin = size / 10;
        pictures.addView(thumbnail, thumbnailP);
    }

    private void post() {
        // Title and text are trimmed but not checked, so empty fields are sent as empty strings.
        ForumTools.postForum(context, forumId, topic, titleEdit.getText().toString().trim(),
                messageEdit.getText().toString().trim(), paths, new BaseTask.ResponseListener() {
                    @Override
                    public void onSuccess(String body) {
                        MousekeTools.showToast("发布成功", context);
                        // The page closes only after the server has accepted the post. On failure
                        // the typed fields and picked pictures stay for another try.
                        AppNavigator.finishPage();
                    }

                    @Override
                    public void onFailed(String message) {
                        MousekeTools.showToast(AyResponseTool.getErrorMessage(message), context);
                    }
                });
    }
}
