package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the rewarded-picture test: the user's test group (-1 until assigned), whether the test
 * trigger is on, whether today's first reward dialog was shown, and the pop condition.
 */
public class AdTestPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_test", Context.MODE_PRIVATE);
    }

    public static int getRewardPicUserType(Context context) {
        return prefs(context).getInt("reward_pic_user_type", -1);
    }

    public static void setRewardPicUserType(Context context, int type) {
        prefs(context).edit().putInt("reward_pic_user_type", type).apply();
    }

    /** A user not yet put into a test group. */
    public static boolean isNewUser(Context context) {
        return getRewardPicUserType(context) == -1;
    }

    public static boolean isRewardPicTestTrigger(Context context) {
        return prefs(context).getBoolean("reward_pic_test_trigger", false);
    }

    public static void setRewardPicTestTrigger(Context context, boolean on) {
        prefs(context).edit().putBoolean("reward_pic_test_trigger", on).apply();
    }

    public static boolean isRewardPicDailyFirstShow(Context context) {
        return prefs(context).getBoolean("reward_pic_daily_first_show", false);
    }

    public static void setRewardPicDailyFirstShow(Context context, boolean shown) {
        prefs(context).edit().putBoolean("reward_pic_daily_first_show", shown).apply();
    }

    public static void clearRewardPicDailyFirstShow(Context context) {
        prefs(context).edit().remove("reward_pic_daily_first_show").apply();
    }

    public static boolean isRewardPopConditionTrigger(Context context) {
        return prefs(context).getBoolean("reward_pop_condition_trigger", false);
    }

    public static void setRewardPopConditionTrigger(Context context, boolean on) {
        prefs(context).edit().putBoolean("reward_pop_condition_trigger", on).apply();
    }

    /** Stores the test group that the remote config assigns. */
    public static void saveAdTestConfig(Context context, com.obtetro.coloringbynumber.database.RemoteConfigureBean.AdTest adTest) {
        setRewardPicUserType(context, adTest.rewardPicUserType);
    }
}
