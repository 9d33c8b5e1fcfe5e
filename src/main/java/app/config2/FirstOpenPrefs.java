package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad counters since the first open: rewarded videos and interstitials shown and clicked.
 */
public class FirstOpenPrefs {
    private static SharedPreferences prefs() {
        return AppUtils.getAppContext().getSharedPreferences("first_open", Context.MODE_PRIVATE);
    }

    private static int get(String key) {
        return prefs().getInt(key, 0);
    }

    private static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getRewardCount() { return get("reward_count"); }
    public static void setRewardCount(int count) { set("reward_count", count); }
    public static int getInterstitialCount() { return get("interstitial_count"); }
    public static void setInterstitialCount(int count) { set("interstitial_count", count); }
    public static int getRewardClickCount() { return get("reward_click_count"); }
    public static void setRewardClickCount(int count) { set("reward_click_count", count); }
    public static int getInterstitialClickCount() { return get("interstitial_click_count"); }
    public static void setInterstitialClickCount(int count) { set("interstitial_click_count", count); }
}
