/*
 * Counts app launches and stores the first and latest launch times in the private "app_stats"
 * prefs.
 */
package stats;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.AppUtils;

/**
 * Launch statistics: how often the app was started, and when first and last.
 */
public class AppStatsPrefs {
    public static void recordLaunch() {
        SharedPreferences prefs = AppUtils.getAppContext().getSharedPreferences("app_stats", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor edit = prefs.edit()
                .putInt("launch_count", prefs.getInt("launch_count", 0) + 1)
                .putLong("last_launch", now);
        // first_launch is written only on the first launch; e.g. on the third launch only
        // launch_count (2 to 3) and last_launch change.
        if (!prefs.contains("first_launch")) {
            edit.putLong("first_launch", now);
        }
        edit.apply();
    }
}
