// Stand-in for the mediation SDK's logger (com.mitavio.sdk.utils.AdLog).
package com.mitavio.sdk.utils;

import android.util.Log;

public class AdLog {
    private static final AdLog INSTANCE = new AdLog();

    public static AdLog getSingleton() {
        return INSTANCE;
    }

    public void LogE(String msg) {
        Log.e("AdLog", String.valueOf(msg));
    }

    public void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
