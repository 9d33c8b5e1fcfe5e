/*
 * Holds progress and configuration for a time-limited event in the private SharedPreferences file
 * topic_file, plus one in-memory current task bean. saveMickeyActivity writes the server-driven
 * switches and image and shop strings, and when the event is marked as not started it calls
 * resetActivityData to return the progress keys to their starting values. The other methods set
 * individual keys or read-modify-write them. Counters grow from their getter defaults, and id
 * lists are stored as Gson JSON arrays of strings. Every getter's default matches the value
 * resetActivityData writes, so an untouched file and a reset file read alike.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetro.coloringbynumber.database.IpActivityTaskBean;
import com.obtetro.coloringbynumber.database.MickeyMouseActivityBean;

import java.util.ArrayList;
import java.util.List;

public class IpActivityStore {
    /**
     * 工具使用数
     */
    private static final String KEY_TOOL_USED = "tool_used";
    /**
     * 是否分享主题
     */
    private static final String KEY_SHARE_THEME = "share_theme";
    /**
     * 是否分享 ip icon
     */
    private static final String KEY_SHARE_IP_MICKEY = "share_ip_mickey";
    /**
     * 是否打开过商店界面
     */
    private static final String KEY_OPEN_SHOP = "open_shop";
    /**
     * 打开游戏天数
     */
    private static final String KEY_OPEN_DAY = "open_day";
    /**
     * 免费主题领取列表
     */
    private static final String KEY_FREE_THEME_LIST = "free_theme_list";
    /**
     * 免费主题有效期
     */
    private static final String KEY_FREE_THEME_END_TIME = "free_theme_end_time";
    /**
     * 免费vip有效期
     */
    private static final String KEY_FREE_VIP_END_TIME = "free_vip_end_time";
    /**
     * 保存任务奖励Id
     */
    private static final String KEY_RECEIVE_REWARD_ID = "receive_reward_id";
    /**
     * 完成任务Id
     */
    private static final String KEY_COMPLETE_TASK_ID = "complete_task_id";
    /**
     * 免费皮肤有效期
     */
    private static final String KEY_FREE_SKIN_END_TIME = "free_skin_end_time";
    private static final String KEY_REWARD_LEVEL = "reward_level";
    /**
     * Task level starts at 1, not 0, both in resetActivityData and in getTaskLevel.
     */
    private static final String KEY_TASK_LEVEL = "task_level";
    /**
     * Show count also starts at 1, both after a reset and in getShowCount on a fresh file.
     */
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_HAVE_UN_RECEIVE_REWARD = "have_un_receive_reward";

    /**
     * These public keys live in the same file. REACH_TASK_LEVEL is progress that resetActivityData
     * clears, while the others hold configuration written only by saveMickeyActivity.
     */
    public static final String IP_ACTIVITY_START = "ip_activity_start";
    public static final String MICKEY_ENTER_THEME = "mickey_enter_theme";
    public static final String MICKEY_ENTER_FLOAT = "mickey_enter_float";
    public static final String MICKEY_ENTER_POP = "mickey_enter_pop";
    public static final String MICKEY_ENTER_POP_IMG = "mickey_enter_pop_img";
    public static final String MICKEY_ENTER_SHOP = "mickey_enter_shop";
    public static final String MICKEY_SHOP_URL = "mickey_shop_url";
    public static final String REACH_TASK_LEVEL = "reach_task_level";
    /**
     * Kept only in memory and never written to the file, so it is null in a new process until
     * setCurrentTask runs; resetActivityData does not clear it.
     */
    private static IpActivityTaskBean currentTask;


    /**
     * 重置活动所有数据
     */
    public static void resetActivityData() {
        // A single editor applies all of these keys together. In SharedPreferences, putString with
        // null removes the key, so the free-theme list and the end-time getters return their null
        // defaults afterwards. The reward id and task id keys are instead set to empty strings,
        // which matches their getters. The configuration keys written by saveMickeyActivity are
        // left untouched.
        getPrefs().edit()
                .putInt(KEY_TOOL_USED, 0)
                .putBoolean(KEY_SHARE_THEME, false)
                .putBoolean(KEY_SHARE_IP_MICKEY, false)
                .putBoolean(KEY_OPEN_SHOP, false)
                .putInt(KEY_OPEN_DAY, 0)
                .putString(KEY_FREE_THEME_LIST, null)
                .putString(KEY_FREE_THEME_END_TIME, null)
                .putString(KEY_FREE_VIP_END_TIME, null)
                .putString(KEY_RECEIVE_REWARD_ID, "")
                .putString(KEY_COMPLETE_TASK_ID, "")
                .putString(KEY_FREE_SKIN_END_TIME, null)
                .putInt(KEY_REWARD_LEVEL, 0)
                .putInt(KEY_SHOW_COUNT, 1)
                .putBoolean(KEY_HAVE_UN_RECEIVE_REWARD, false)
                .putInt(KEY_TASK_LEVEL, 1)
                .putInt(REACH_TASK_LEVEL, 0)
                .apply();
    }

    public static void setCompleteTaskId(String completeTaskId) {
        getPrefs().edit().putString(KEY_COMPLETE_TASK_ID, completeTaskId).apply();
    }

    public static void setCurrentTask(IpActivityTaskBean task) {
        currentTask = task;
    }

    public static void setFreeSkinEndTime(String endTime) {
        getPrefs().edit().putString(KEY_FREE_SKIN_END_TIME, endTime).apply();
    }

    public static void setFreeThemeEndTime(String endTime) {
        getPrefs().edit().putString(KEY_FREE_THEME_END_TIME, endTime).apply();
    }

    public static void saveFreeThemeList(List<String> themeIds) {
        SharedPreferences prefs = getPrefs();
        // A null argument clears the stored list instead of appending to it.
        if (themeIds == null) {
            prefs.edit().putString(KEY_FREE_THEME_LIST, null).apply();
            return;
        }
        Gson gson = new Gson();
        // After a reset the key is absent, so the empty default selects the fresh-write branch.
        String oldList = prefs.getString(KEY_FREE_THEME_LIST, "");
        if (oldList.isEmpty()) {
            prefs.edit().putString(KEY_FREE_THEME_LIST, gson.toJson(themeIds)).apply();
        } else {
            // Appends without removing duplicates; for example, saving [a] onto a stored [a, b]
            // yields [a, b, a].
            List<String> oldThemeList = gson.fromJson(oldList, new TypeToken<List<String>>() {
            }.getType());
            oldThemeList.addAll(themeIds);
            prefs.edit().putString(KEY_FREE_THEME_LIST, gson.toJson(oldThemeList)).apply();
        }
    }

    public static void setFreeVipEndTime(@Nullable String endTime) {
        getPrefs().edit().putString(KEY_FREE_VIP_END_TIME, endTime).apply();
    }

    public static void setHaveUnReceiveReward(boolean haveUnReceiveReward) {
        getPrefs().edit().putBoolean(KEY_HAVE_UN_RECEIVE_REWARD, haveUnReceiveReward).apply();
    }

    /**
     * Read-modify-write through two calls; a stored 2 becomes 3, and a fresh file goes from the
     * default 0 to 1.
     */
    public static void addOpenDay() {
        SharedPreferences prefs = getPrefs();
        int openDay = prefs.getInt(KEY_OPEN_DAY, 0);
        prefs.edit().putInt(KEY_OPEN_DAY, openDay + 1).apply();
    }

    public static void setOpenShop(boolean openShop) {
        getPrefs().edit().putBoolean(KEY_OPEN_SHOP, openShop).apply();
    }

    public static void setReachTaskLevel(int reachTaskLevel) {
        getPrefs().edit().putInt(REACH_TASK_LEVEL, reachTaskLevel).apply();
    }

    /**
     * Uses the same JSON-array pattern as saveFreeThemeList, with one id per call and no duplicate
     * check. A reset stores an empty string, which selects the new-list branch.
     */
    public static void addReceiveRewardId(String rewardId) {
        SharedPreferences prefs = getPrefs();
        Gson gson = new Gson();
        String idListJson = prefs.getString(KEY_RECEIVE_REWARD_ID, "");
        if (idListJson.isEmpty()) {
            List<String> ids = new ArrayList<String>();
            ids.add(rewardId);
            prefs.edit().putString(KEY_RECEIVE_REWARD_ID, gson.toJson(ids)).apply();
        } else {
            List<String> ids = gson.fromJson(idListJson, new TypeToken<List<String>>() {
            }.getType());
            ids.add(rewardId);
            prefs.edit().putString(KEY_RECEIVE_REWARD_ID, gson.toJson(ids)).apply();
        }
    }

    public static void setRewardLevel(int rewardLevel) {
        getPrefs().edit().putInt(KEY_REWARD_LEVEL, rewardLevel).apply();
    }

    public static void setShareIpMickey(boolean shareIpMickey) {
        getPrefs().edit().putBoolean(KEY_SHARE_IP_MICKEY, shareIpMickey).apply();
    }

    public static void setShareTheme(boolean shareTheme) {
        getPrefs().edit().putBoolean(KEY_SHARE_THEME, shareTheme).apply();
    }

    /**
     * Takes no argument and increments the count rather than setting it. The first call on a fresh
     * file reads the default 1 and stores 2.
     */
    public static void setShowCount() {
        SharedPreferences prefs = getPrefs();
        int showCount = prefs.getInt(KEY_SHOW_COUNT, 1);
        prefs.edit().putInt(KEY_SHOW_COUNT, showCount + 1).apply();
    }

    public static void setTaskLevel(int taskLevel) {
        getPrefs().edit().putInt(KEY_TASK_LEVEL, taskLevel).apply();
    }

    /**
     * Adds count to the stored total, so a stored 3 plus a count of 2 gives 5; setToolUsed
     * overwrites the total instead.
     */
    public static void addToolUsed(int count) {
        SharedPreferences prefs = getPrefs();
        int toolUsed = prefs.getInt(KEY_TOOL_USED, 0);
        prefs.edit().putInt(KEY_TOOL_USED, toolUsed + count).apply();
    }

    public static void setToolUsed(int toolUsed) {
        getPrefs().edit().putInt(KEY_TOOL_USED, toolUsed).apply();
    }

    public static String getCompleteTaskId() {
        return getPrefs().getString(KEY_COMPLETE_TASK_ID, "");
    }

    public static IpActivityTaskBean getCurrentTask() {
        return currentTask;
    }

    public static String getFreeSkinEndTime() {
        return getPrefs().getString(KEY_FREE_SKIN_END_TIME, null);
    }

    public static String getFreeThemeEndTime() {
        return getPrefs().getString(KEY_FREE_THEME_END_TIME, null);
    }

    /**
     * Returns the raw JSON array text or null, so parsing is left to the caller.
     */
    public static String getFreeThemeList() {
        return getPrefs().getString(KEY_FREE_THEME_LIST, null);
    }

    public static String getFreeVipEndTime() {
        return getPrefs().getString(KEY_FREE_VIP_END_TIME, null);
    }

    /**
     * Defaults to true, so the event reads as started until saveMickeyActivity stores a false
     * mickey_start.
     */
    public static boolean isIpActivityStart() {
        return getPrefs().getBoolean(IpActivityStore.IP_ACTIVITY_START, true);
    }

    public static boolean isMickeyEnterFloat() {
        return getPrefs().getBoolean(IpActivityStore.MICKEY_ENTER_FLOAT, false);
    }

    public static boolean isMickeyEnterPop() {
        return getPrefs().getBoolean(IpActivityStore.MICKEY_ENTER_POP, false);
    }

    public static String getMickeyEnterPopImg() {
        // If saveMickeyActivity stored a null image, the key is removed and this built-in fallback
        // is returned; getMickeyShopUrl works the same way.
        return getPrefs().getString(IpActivityStore.MICKEY_ENTER_POP_IMG,
                "http://cdn.example/activity/IP_Mickey/IP_Mickey_pop.png");
    }

    public static boolean isMickeyEnterShop() {
        return getPrefs().getBoolean(IpActivityStore.MICKEY_ENTER_SHOP, false);
    }

    public static boolean isMickeyEnterTheme() {
        return getPrefs().getBoolean(IpActivityStore.MICKEY_ENTER_THEME, false);
    }

    public static String getMickeyShopUrl() {
        return getPrefs().getString(IpActivityStore.MICKEY_SHOP_URL, "https://shop.example");
    }

    public static int getOpenDay() {
        return getPrefs().getInt(KEY_OPEN_DAY, 0);
    }

    public static boolean isOpenShop() {
        return getPrefs().getBoolean(KEY_OPEN_SHOP, false);
    }

    public static int getReachTaskLevel() {
        return getPrefs().getInt(IpActivityStore.REACH_TASK_LEVEL, 0);
    }

    /**
     * Returns the stored JSON array text, or an empty string if no id was ever added or after a
     * reset.
     */
    public static String getReceiveRewardId() {
        return getPrefs().getString(KEY_RECEIVE_REWARD_ID, "");
    }

    public static int getRewardLevel() {
        return getPrefs().getInt(KEY_REWARD_LEVEL, 0);
    }

    public static boolean isShareIpMickey() {
        return getPrefs().getBoolean(KEY_SHARE_IP_MICKEY, false);
    }

    public static boolean isShareTheme() {
        return getPrefs().getBoolean(KEY_SHARE_THEME, false);
    }

    /**
     * Opens the file through the application context from AppUtils.getAppContext on each call.
     * Android caches the SharedPreferences object per file name, so all these methods share one
     * in-memory map.
     */
    private static SharedPreferences getPrefs() {
        return AppUtils.getAppContext().getSharedPreferences("topic_file", Context.MODE_PRIVATE);
    }

    public static int getShowCount() {
        return getPrefs().getInt(KEY_SHOW_COUNT, 1);
    }

    public static int getTaskLevel() {
        return getPrefs().getInt(KEY_TASK_LEVEL, 1);
    }

    public static int getToolUsed() {
        return getPrefs().getInt(KEY_TOOL_USED, 0);
    }

    public static boolean isHaveUnReceiveReward() {
        return getPrefs().getBoolean(KEY_HAVE_UN_RECEIVE_REWARD, false);
    }

    /**
     * activityBean must be non-null because its fields are read directly. Each field maps
     * one-to-one onto a public key.
     */
    public static void saveMickeyActivity(MickeyMouseActivityBean activityBean) {

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(IP_ACTIVITY_START, activityBean.mickey_start);
        editor.putBoolean(MICKEY_ENTER_FLOAT, activityBean.mickey_enter_float);
        editor.putBoolean(MICKEY_ENTER_THEME, activityBean.mickey_enter_theme);
        editor.putBoolean(MICKEY_ENTER_POP, activityBean.mickey_enter_pop);
        editor.putString(MICKEY_ENTER_POP_IMG, activityBean.mickey_enter_pop_img);
        editor.putString(MICKEY_SHOP_URL, activityBean.mickey_shop);
        editor.putBoolean(MICKEY_ENTER_SHOP, activityBean.mickey_enter_shop);

        // The editor is applied before resetActivityData opens its own editor. A false
        // mickey_start therefore both stores false under IP_ACTIVITY_START and clears the
        // progress, while the configuration just written stays in place.
        editor.apply();
        if (!activityBean.mickey_start) {
            resetActivityData();
        }
    }
}
