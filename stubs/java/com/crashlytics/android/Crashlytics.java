// Stand-in for the Crashlytics crash reporting kit, which is not served here. It sends nothing
// anywhere: log writes to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
