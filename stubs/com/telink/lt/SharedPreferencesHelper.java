/*
 * A small replacement, written for this project, of the preferences helper of the Telink library
 * (not served by any registry): the firmware file last chosen on an update screen.
 */
package com.telink.lt;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private static final String FILE_NAME = "firmware_file";
    private static final String KEY_FILE = "path";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The path saved by saveFile, or null when none was saved. */
    public static String getFile(Context context) {
        return preferences(context).getString(KEY_FILE, null);
    }

    public static void saveFile(Context context, String path) {
        preferences(context).edit().putString(KEY_FILE, path).apply();
    }
}
