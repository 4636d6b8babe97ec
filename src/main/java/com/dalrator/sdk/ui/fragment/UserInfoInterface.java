package com.dalrator.sdk.ui.fragment;

/** A screen whose list shows the user's data. */
public interface UserInfoInterface {
    void updateAdapter(String str);
}
