package app.config2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The store channel that this build was made for (manifest meta-data CHANNEL_NAME) and the channel
 * gates. Gates that would open paid content answer only from what the app has stored, and stay
 * closed by default.
 */
public class ChannelUtils {
    public static final String DEFAULT_CHANNEL = "dreamer";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL_NAME") != null) {
                return info.metaData.getString("CHANNEL_NAME");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return DEFAULT_CHANNEL;
    }

    public static boolean isVivo(Context context) {
        return "vivo".equalsIgnoreCase(getChannel(context));
    }

    public static boolean isHuawei(Context context) {
        return "huawei".equalsIgnoreCase(getChannel(context));
    }

    /** Ad-placement ("toufang") builds. */
    public static boolean isToufang(Context context) {
        return "toufang".equalsIgnoreCase(getChannel(context));
    }

    /** vivo review flag that RemoteConfigLoader stores; closed until the config has said otherwise. */
    public static boolean isFlavorChannel(Context context) {
        return prefs(context).getBoolean("do_not_say_config", true);
    }

    /** Huawei review flag that RemoteConfigLoader stores; closed until the config has said otherwise. */
    public static boolean isBuiltInChannel(Context context) {
        return prefs(context).getBoolean("config_082101230509", true);
    }

    // No config of the app names legacy, free or promotion channels: these gates stay closed.
    public static boolean isLegacyChannel(Context context) {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isFreeChannel(Context context) {
        return false;
    }

    public static boolean isFreeChannelExpired(Context context) {
        return true;
    }

    public static boolean isPromoChannel(Context context) {
        return false;
    }

    public static boolean isPromoChannelExpired(Context context) {
        return true;
    }

    public static boolean hasNoWatermark(Context context) {
        return false;
    }

    public static boolean isStoreDisabled() {
        return false;
    }

    public static boolean isStoreHidden(Context context) {
        return false;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppPreferences.userProperty, Context.MODE_PRIVATE);
    }
}
