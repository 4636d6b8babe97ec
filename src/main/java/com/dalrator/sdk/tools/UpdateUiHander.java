package com.dalrator.sdk.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries UI updates to the UI thread, for one of three kinds of callback: an UpdateUiHanlder
 * that gets every message, an UpdateUi redrawn by sendUpdateUiMsg, or an UpdateUiExecutor told of
 * a task's success or failure.
 */
public class UpdateUiHander extends Handler {
    public static final int updateMainUi = UpdateUiHanlder.updateMainUi;
    public static final int updatePayMoney = 2;

    public interface UpdateUi {
        void update();
    }

    public interface UpdateUiExecutor {
        void onUISuccess();

        void onUIStart();

        void onUIFailure();
    }

    private UpdateUiHanlder hanlder;
    private UpdateUi updateUi;
    private UpdateUiExecutor executor;

    public UpdateUiHander(UpdateUiHanlder hanlder) {
        super(Looper.getMainLooper());
        this.hanlder = hanlder;
    }

    public UpdateUiHander(UpdateUi updateUi) {
        super(Looper.getMainLooper());
        this.updateUi = updateUi;
    }

    public UpdateUiHander(UpdateUiExecutor executor) {
        super(Looper.getMainLooper());
        this.executor = executor;
    }

    @Override
    public void handleMessage(Message msg) {
        if (hanlder != null)
            hanlder.updateUiHandle(msg);
    }

    public void sendUpdateUiMsg() {
        post(new Runnable() {
            @Override
            public void run() {
                updateUi.update();
            }
        });
    }

    public void onSuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                executor.onUISuccess();
            }
        });
    }

    public void onFailure() {
        post(new Runnable() {
            @Override
            public void run() {
                executor.onUIFailure();
            }
        });
    }

    /** Drops the updates not yet run; the screen is going away. */
    public void recycle() {
        removeCallbacksAndMessages(null);
    }
}
