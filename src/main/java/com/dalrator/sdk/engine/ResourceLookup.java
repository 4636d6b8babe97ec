package com.dalrator.sdk.engine;

import android.content.Context;

/** Resolves a resource named as "R.type.name" to its id in the app's resources. */
public class ResourceLookup {
    private static Context context;

    /** Called by the start before any screen is built. */
    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static int getResourceId(String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
