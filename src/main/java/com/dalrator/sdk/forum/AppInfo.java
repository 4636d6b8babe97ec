package com.dalrator.sdk.forum;

/** The app's flags. */
public class AppInfo {
    private static final AppInfo appInfo = new AppInfo();
    /** An organization's app: its users must give their real name (and more) in their profile. */
    public boolean isOrganization;

    public static AppInfo getAppInfo() {
        return appInfo;
    }
}
