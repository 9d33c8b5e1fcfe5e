/*
 * Stores the current cross-promotion settings in the private file promotion_file and uses them to
 * decide visibility, open the promoted app or its download page, and send analytics events.
 * savePromotion writes all the settings from a PromotionBean at once. isFloatIconVisible and
 * isPromotionHomeCoverEnabled gate display, trackPromotionShow records impressions, and
 * openPromotion launches the target and then reports the tap through trackPromotionTap. Callers
 * set the show date and the have-shown flag separately. Every method takes a Context and reopens
 * the same file.
 */
package app.config2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.obtetro.coloringbynumber.database.PromotionBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

public class PromotionStore {
    private static final String KEY_FLOAT_ICON_ENABLED = "float_icon_enabled";
    private static final String KEY_FLOAT_ICON_IMG = "float_icon_img";
    private static final String KEY_FLOAT_ICON_LOCATION = "float_icon_location";
    private static final String KEY_PROMOTION_HOME_COVER_ENABLED = "promotion_home_cover_enabled";
    private static final String KEY_PROMOTION_HOME_POPUP_IMG = "promotion_home_popup_img";
    private static final String KEY_PROMOTION_HAVE_SHOW = "promotion_have_show";
    private static final String KEY_PROMOTION_FLAG = "promotion_flag";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_PROMOTION_SHOW_DATE = "promotion_show_date";
    private static final String KEY_PROMOTION_THEME_URL = "promotion_theme_url";

    public static String getFloatIconImg(Context context) {
        return getPromotionPrefs(context).getString(KEY_FLOAT_ICON_IMG, "");
    }

    public static String getPromotionHomePopupImg(Context context) {
        return getPromotionPrefs(context).getString(KEY_PROMOTION_HOME_POPUP_IMG, "");
    }

    /**
     * @return 下载 Url
     */
    private static String getDownloadUrl(Context context) {
        return getPromotionPrefs(context).getString(PromotionStore.KEY_DOWNLOAD_URL, "");
    }

    /**
     * @return 促销标记
     */
    private static String getPromotionFlag(Context context) {
        return getPromotionPrefs(context).getString(PromotionStore.KEY_PROMOTION_FLAG, "");
    }

    /**
     * @return 包名
     */
    private static String getPackageName(Context context) {
        return getPromotionPrefs(context).getString(PromotionStore.KEY_PACKAGE_NAME, "");
    }

    private static SharedPreferences getPromotionPrefs(Context context) {
        return context.getSharedPreferences("promotion_file", Context.MODE_PRIVATE);
    }

    public static String getPromotionShowDate(Context context) {
        return getPromotionPrefs(context).getString(KEY_PROMOTION_SHOW_DATE, "");
    }

    /**
     * @return 主题 Url
     */
    public static String getPromotionThemeUrl(Context context) {
        return getPromotionPrefs(context).getString(KEY_PROMOTION_THEME_URL, "");
    }

    /**
     * Null string fields remove their keys, so the getters fall back: image, URL and package
     * values become empty, and the float icon location becomes all.
     */
    public static void savePromotion(Context context, PromotionBean bean) {
        SharedPreferences.Editor editor = PromotionStore.getPromotionPrefs(context).edit();
        editor.putString(PromotionStore.KEY_PACKAGE_NAME, bean.package_name);
        editor.putString(PromotionStore.KEY_DOWNLOAD_URL, bean.download_url);
        editor.putString(KEY_FLOAT_ICON_LOCATION, bean.float_icon_location);
        editor.putBoolean(KEY_FLOAT_ICON_ENABLED, bean.float_icon_enabled);
        editor.putString(KEY_FLOAT_ICON_IMG, bean.float_icon_img);
        editor.putString(KEY_PROMOTION_HOME_POPUP_IMG, bean.home_popup_img);
        editor.putBoolean(KEY_PROMOTION_HOME_COVER_ENABLED, bean.home_popup_enabled);
        editor.putString(KEY_PROMOTION_FLAG, bean.flag);
        editor.putString(KEY_PROMOTION_THEME_URL, bean.themeUrl);

        editor.apply();
    }

    public static boolean isPromotionHaveShow(Context context) {
        return getPromotionPrefs(context).getBoolean(KEY_PROMOTION_HAVE_SHOW, false);
    }

    public static boolean isFloatIconVisible(Context context, String entrance) {
        // 如果浮动图标未开启，则不显示
        if (!getPromotionPrefs(context).getBoolean(PromotionStore.KEY_FLOAT_ICON_ENABLED, false)) {
            return false;
        }
        // 获取浮动图标显示位置
        String location = getPromotionPrefs(context).getString(PromotionStore.KEY_FLOAT_ICON_LOCATION, "all");

        // A stored empty string hides the icon; only a missing key produces the all default read
        // above.
        if (TextUtils.isEmpty(location)) {
            return false;
        }

        if (location.equalsIgnoreCase("all")) {
            return true;
        }
        // A location of theme matches every entrance except normal, compared case-insensitively.
        // For example, entrance detail passes, while entrance normal falls through to the later
        // checks, which then also fail.
        if (location.equalsIgnoreCase("theme") && !"normal".equalsIgnoreCase(entrance)) {
            return true;
        }
        if (location.equalsIgnoreCase(entrance)) {
            return true;
        }
        // List items are split on commas without trimming. With location home,theme, entrance
        // theme matches the second item, but with home, theme the item keeps a leading space and
        // does not match. An all inside a list is not treated specially.
        if (location.contains(",")) {
            String[] locations = location.split(",");
            for (String loc : locations) {
                if (loc.equalsIgnoreCase(entrance)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPromotionHomeCoverEnabled(Context context) {
        return getPromotionPrefs(context).getBoolean(KEY_PROMOTION_HOME_COVER_ENABLED, false);
    }

    public static void openPromotion(Context context, String location_type, String locationInfo) {
        String packageName = PromotionStore.getPackageName(context);
        String downloadUrl = PromotionStore.getDownloadUrl(context);
        boolean enabled = false;
        try {
            Intent promotionIntent = new Intent();
            promotionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // getApplicationInfo throws when the package is not installed, which sends control to
            // the catch block with enabled still false. An installed but disabled app instead
            // takes the download branch inside this try.
            enabled = context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0).enabled;
            if (enabled) {
                context.startActivity(context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName));
            } else {
                promotionIntent.setAction(Intent.ACTION_VIEW);
                promotionIntent.setData(Uri.parse(downloadUrl));
                context.startActivity(promotionIntent);
            }

        } catch (Exception e) {
            // Any failure in the first attempt lands here, including a failed launch of an enabled
            // app, and the download URL is opened. Errors from this fallback are ignored.
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                context.startActivity(intent);
            } catch (Exception ex) {
            }
        }
        // Runs after either path, so a tap is reported even when nothing could be started. enabled
        // is true whenever the installed app was enabled, even if its launch then failed.
        trackPromotionTap(context, location_type, locationInfo, "app", enabled);
    }

    public static void trackPromotionShow(Context context, String location_type, String locationInfo) {
        String flag = PromotionStore.getPromotionFlag(context);
        String url = "";
        // Only float_icon and home_popup attach a file name, taken as the last path segment of the
        // stored image URL; a URL ending in /pop.png gives pop.png. Any other location type sends
        // an empty url.
        if ("float_icon".equalsIgnoreCase(location_type)) {
            url = Uri.parse(PromotionStore.getFloatIconImg(context)).getLastPathSegment();
        } else if ("home_popup".equalsIgnoreCase(location_type)) {
            url = Uri.parse(PromotionStore.getPromotionHomePopupImg(context)).getLastPathSegment();
        }
        EventUtils.trackEvent(context, "promotion_show",
                "location_type", location_type,
                "url", url,
                "flag", flag,
                "location_info", locationInfo
        );
    }

    /**
     * Only the app promotion type adds app_enabled to the event; other types leave it out.
     * openPromotion always passes app.
     */
    public static void trackPromotionTap(Context context, String location_type, String locationInfo, String promotion_type, boolean enabled) {
        String flag = PromotionStore.getPromotionFlag(context);

        if ("app".equalsIgnoreCase(promotion_type)) {
            EventUtils.trackEvent(context, "promotion_tap",
                    "location_type", location_type,
                    "app_enabled", enabled,
                    "flag", flag,
                    "promotion_type", promotion_type,
                    "location_info", locationInfo
            );
        } else {
            EventUtils.trackEvent(context, "promotion_tap",
                    "location_type", location_type,
                    "flag", flag,
                    "promotion_type", promotion_type,
                    "location_info", locationInfo
            );
        }
    }

    /**
     * Stores the date string as given, with no format check.
     */
    public static void setPromotionShowDate(Context context, String date) {
        PromotionStore.getPromotionPrefs(context).edit().putString(KEY_PROMOTION_SHOW_DATE, date).apply();
    }

    public static void setPromotionHaveShow(Context context, boolean haveShow) {
        PromotionStore.getPromotionPrefs(context).edit().putBoolean(KEY_PROMOTION_HAVE_SHOW, haveShow).apply();
    }
}
