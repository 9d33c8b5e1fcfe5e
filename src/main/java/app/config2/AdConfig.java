/*
 * Persists ad-related counters, flags and tuning values in the default MMKV instance through
 * static setter and getter pairs, so every call reaches the same process-wide store and the class
 * keeps no state of its own. Each getter reads the same literal key its setter writes and supplies
 * its own fallback when the key is absent. Most getters fall back to 0 or false, while the adjust
 * values use nonzero defaults.
 */
package app.config2;

import com.tencent.mmkv.MMKV;

public class AdConfig {

    /**
     * Generic writer paired with getFloatValue; the caller chooses the key, so a key passed here
     * shares the store with the fixed keys below, such as TotalEcpm, and can overwrite them.
     */
    public static void putFloatValue(String key, float value) {
        MMKV.defaultMMKV().encode(key, value);
    }
    public static void putIntValue(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }
    public static int getIntValue(String key) {
        //读取key关联的数据，如果没有值，则返回0
        return MMKV.defaultMMKV().getInt(key, 0);
    }
    public static float getFloatValue(String key) {
        // The int literal 0 widens to 0f, so an absent key reads as 0.0.
        return MMKV.defaultMMKV().getFloat(key, 0);
    }
    /**
     * Writes exactly as putIntValue does, and getIntPref reads exactly as getIntValue does, so the
     * two pairs are interchangeable on the same key.
     */
    public static void putIntPref(String key, int num) {
        MMKV.defaultMMKV().encode(key, num);
    }
    public static int getIntPref(String key) {
        return MMKV.defaultMMKV().getInt(key, 0);
    }
    public static void setTotalEcpm(float num) {
        MMKV.defaultMMKV().encode("TotalEcpm", num);
    }
    public static float getTotalEcpm() {
        // decodeFloat and getFloat read the same MMKV entry, so mixing the two call styles in this
        // class does not change the value read.
        return MMKV.defaultMMKV().decodeFloat("TotalEcpm", 0);
    }

    /**
     * Stores whatever total the caller passes and does no accumulation, so a running sum needs
     * getInterEcpmCount, an addition by the caller, and a write back here; the Banner, Splash and
     * Reward pairs below follow the same pattern.
     */
    public static void setInterEcpmCount(float ecpm) {
        MMKV.defaultMMKV().encode("InterEcpmCount", ecpm);
    }
    public static float getInterEcpmCount() {
        return MMKV.defaultMMKV().getFloat("InterEcpmCount", 0);
    }

    public static void setBannerEcpmCount(float ecpm) {
        MMKV.defaultMMKV().encode("BannerEcpmCount", ecpm);
    }
    public static float getBannerEcpmCount() {
        return MMKV.defaultMMKV().getFloat("BannerEcpmCount", 0);
    }

    public static void setSplashEcpmCount(float ecpm) {
        MMKV.defaultMMKV().encode("SplashEcpmCount", ecpm);
    }
    public static float getSplashEcpmCount() {
        return MMKV.defaultMMKV().getFloat("SplashEcpmCount", 0);
    }

    public static void setRewardEcpmCount(float ecpm) {
        MMKV.defaultMMKV().encode("RewardEcpmCount", ecpm);
    }
    public static float getRewardEcpmCount() {
        return MMKV.defaultMMKV().getFloat("RewardEcpmCount", 0);
    }

    /**
     * Both NumAndEcpm flags read as false until a setter has stored a value.
     */
    public static void setInterstitialNumAndEcpm(boolean flag) {
        MMKV.defaultMMKV().encode("InterstitialNumAndEcpm", flag);
    }
    public static boolean getInterstitialNumAndEcpm() {
        return MMKV.defaultMMKV().getBoolean("InterstitialNumAndEcpm", false);
    }

    public static void setRewardNumAndEcpm(boolean flag) {
        // MMKV implements SharedPreferences.Editor, and putBoolean writes the same key that
        // getRewardNumAndEcpm reads, with the same immediate effect as encode, so no apply or
        // commit call is needed.
        MMKV.defaultMMKV().putBoolean("RewardNumAndEcpm", flag);
    }
    public static boolean getRewardNumAndEcpm() {
        return MMKV.defaultMMKV().getBoolean("RewardNumAndEcpm", false);
    }

    /**
     * Writes four separate entries rather than one transaction, and each getter falls back on its
     * own. Before any call, getAdjustRewardEcpm returns 9, getAdjustInterstitialEcpm returns 5,
     * and both counts return 1. The interstitial count key is spelled adjustInterstitialdNum here
     * and in getAdjustInterstitialNum, and the two strings must stay identical.
     */
    public static void setAdjustConfig(int videoNum, float videoEcpm, int interNum, float interEcpm) {
        MMKV.defaultMMKV().encode("adjustRewardNum", videoNum);
        MMKV.defaultMMKV().encode("adjustRewardEcpm", videoEcpm);
        MMKV.defaultMMKV().encode("adjustInterstitialdNum", interNum);
        MMKV.defaultMMKV().encode("adjustInterstitialEcpm", interEcpm);
    }
    public static float getAdjustInterstitialEcpm() {
        return MMKV.defaultMMKV().getFloat("adjustInterstitialEcpm", 5);
    }
    public static int getAdjustInterstitialNum() {
        return MMKV.defaultMMKV().decodeInt("adjustInterstitialdNum", 1);
    }
    public static float getAdjustRewardEcpm() {
        return MMKV.defaultMMKV().getFloat("adjustRewardEcpm", 9);
    }
    public static int getAdjustRewardNum() {
        return MMKV.defaultMMKV().getInt("adjustRewardNum", 1);
    }

    public static void setKeyEventId(String id) {
        MMKV.defaultMMKV().encode("KeyEventId", id);
    }
    public static String getKeyEventId() {
        // Returns an empty string rather than null when no id has been stored; getKeyEventRule
        // behaves the same.
        return MMKV.defaultMMKV().decodeString("KeyEventId", "");
    }

    public static void setKeyEventRule(String rule) {
        MMKV.defaultMMKV().encode("KeyEventRule", rule);
    }
    public static String getKeyEventRule() {
        return MMKV.defaultMMKV().decodeString("KeyEventRule", "");
    }

    public static void setNewUserKeyEvent(boolean flag) {
        MMKV.defaultMMKV().encode("NewUserKeyEvent", flag);
    }
    public static boolean getNewUserKeyEvent() {
        return MMKV.defaultMMKV().decodeBool("NewUserKeyEvent", false);
    }

    public static void setLiuCunThirdDay(boolean flag) {
        MMKV.defaultMMKV().encode("LiuCunThirdDay", flag);
    }
    public static boolean getLiuCunThirdDay() {
        return MMKV.defaultMMKV().getBoolean("LiuCunThirdDay", false);
    }

    public static void setLiuCunSevenDay(boolean flag) {
        MMKV.defaultMMKV().encode("LiuCunSevenDay", flag);
    }
    public static boolean getLiuCunSevenDay() {
        return MMKV.defaultMMKV().getBoolean("LiuCunSevenDay", false);
    }

    public static void setPackageKeyEvent(boolean flag) {
        MMKV.defaultMMKV().encode("PackageKeyEvent", flag);
    }
    public static boolean getPackageKeyEvent() {
        return MMKV.defaultMMKV().getBoolean("PackageKeyEvent", false);
    }

    /**
     * Stored as a plain int with default 0; no range is checked on write.
     */
    public static void setEventHourTime(int time) {
        MMKV.defaultMMKV().encode("EventHourTime", time);
    }
    public static int getEventHourTime() {
        return MMKV.defaultMMKV().getInt("EventHourTime", 0);
    }

    /**
     * Keys are case-sensitive: this flag uses Cpecmpkey with a capital C, while the next pair uses
     * lowercase jlecmpkey.
     */
    public static void setCpecmpkey(boolean flag) {
        MMKV.defaultMMKV().encode("Cpecmpkey", flag);
    }
    public static boolean getCpecmpkey() {
        return MMKV.defaultMMKV().getBoolean("Cpecmpkey", false);
    }
    public static void setJlecmpkey(boolean flag) {
        MMKV.defaultMMKV().encode("jlecmpkey", flag);
    }
    public static boolean getJlecmpkey() {
        return MMKV.defaultMMKV().getBoolean("jlecmpkey", false);
    }
}
