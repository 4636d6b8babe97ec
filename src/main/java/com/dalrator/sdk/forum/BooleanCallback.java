package com.dalrator.sdk.forum;

/** A follow or unfollow that takes effect: callback() runs as the request is sent. */
public abstract class BooleanCallback implements ForumTools.FollowListener {
    public abstract void callback();

    @Override
    public void onLocalModifyOk() {
        callback();
    }

    @Override
    public void onLocalModifyCancel() {
    }
}
