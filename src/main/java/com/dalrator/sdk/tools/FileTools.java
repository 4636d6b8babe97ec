package com.dalrator.sdk.tools;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public class FileTools {
    /** The text (UTF-8) of a file in the app's assets; "" when it cannot be read. */
    public static String readFileFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
