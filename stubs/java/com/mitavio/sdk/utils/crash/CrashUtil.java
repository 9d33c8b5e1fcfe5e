// Stand-in for the mediation SDK's crash recorder (com.mitavio.sdk.utils.crash.CrashUtil): logs what it is given.
package com.mitavio.sdk.utils.crash;

import android.util.Log;

public class CrashUtil {
    private static final CrashUtil INSTANCE = new CrashUtil();

    public static CrashUtil getSingleton() {
        return INSTANCE;
    }

    public void saveException(Throwable e) {
        Log.e("CrashUtil", "saveException", e);
    }
}
