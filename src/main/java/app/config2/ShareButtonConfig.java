package app.config2;

import android.content.Context;

/**
 * Whether the share button of stories and themes shows, as the remote community config says.
 */
public class ShareButtonConfig {
    private static final String KEY = "show_story_and_theme_share_btn";

    public static boolean isEnabled() {
        return AppUtils.getAppContext().getSharedPreferences("share_button", Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static void setShowStoryAndThemeShareBtn(boolean show) {
        AppUtils.getAppContext().getSharedPreferences("share_button", Context.MODE_PRIVATE).edit().putBoolean(KEY, show).apply();
    }
}
