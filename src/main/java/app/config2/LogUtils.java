package app.config2;

import android.util.Log;

/**
 * The app's log calls. Messages go to logcat under the given tag, or under "ColorDreamer".
 */
public class LogUtils {
    private static final String TAG = "ColorDreamer";

    public static void log(Object msg) {
        log(TAG, msg);
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
