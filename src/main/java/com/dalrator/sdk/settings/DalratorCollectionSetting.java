package com.dalrator.sdk.settings;

/** The operations on a user's saved collections: "write" saves a new one, edit changes the newest of its kind. */
public class DalratorCollectionSetting {
    public static String edit = "edit";
}
