package app.config2;

/**
 * Whether the share button of stories and themes shows, as the remote community config says.
 */
public class ShareButtonConfig {
    private static final String KEY = "show_story_and_theme_share_btn";

    public static boolean isEnabled() {
        return AppUtils.getAppContext().getSharedPreferences("share_button", 0).getBoolean(KEY, false);
    }

    public static void setShowStoryAndThemeShareBtn(boolean show) {
        AppUtils.getAppContext().getSharedPreferences("share_button", 0).edit().putBoolean(KEY, show).apply();
    }
}
