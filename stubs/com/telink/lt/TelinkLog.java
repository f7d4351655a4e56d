/*
 * A small replacement, written for this project, of the logger of the Telink library (not served
 * by any registry): only the member the app calls.
 */
package com.telink.lt;

import android.util.Log;

public class TelinkLog {

    private static final String TAG = "TelinkLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
