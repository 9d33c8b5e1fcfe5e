/*
 * Keeps device identifiers, the tracking network name and two consent flags in the private
 * "Analytics_User_property" preferences file, one fixed key per value. Each setter writes with
 * apply and each getter reads with a default of "" for strings or false for flags, so a missing
 * key reads as that default.
 */
package com.mitavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AnalyticsPrefers {

    private static final String USER_PROPERTY_FILE = "Analytics_User_property";

    private static final String USER_IDFA = "USER_IDFA";
    private static final String TRACK_NETWORK = "TRACK_NETWORK";
    private static final String GPS_ADID_NETWORK = "KK_GPS_ADID_NETWORK";
    private static final String OAID_NETWORK = "KK_OAID_NETWORK";
    private static final String USER_GP_GAID = "KK_USER_GP_GAID";
    private static final String USER_GP_MAX_GDPR = "user_gp_max_gdpr";
    private static final String USER_GP_ADMOB_GDPR = "user_gp_admob_gdpr";

    private static SharedPreferences getSharedPreferences(Context context) {
        // Going through the application context means any context passed in, activity or service,
        // reaches the same app-wide preferences file.
        return context.getApplicationContext()
                .getSharedPreferences(USER_PROPERTY_FILE,
                        Context.MODE_PRIVATE);
    }

    public static void setUserMaxGDPR(Context context, boolean value) {
        getSharedPreferences(context).edit().putBoolean(USER_GP_MAX_GDPR, value).apply();
    }

    public static boolean getUserMaxGDPR(Context context) {
        return getSharedPreferences(context).getBoolean(USER_GP_MAX_GDPR, false);
    }

    public static void setUserAdmobGDPR(Context context, boolean value) {
        getSharedPreferences(context).edit().putBoolean(USER_GP_ADMOB_GDPR, value).apply();
    }

    public static boolean getUserAdmobGDPR(Context context) {
        return getSharedPreferences(context).getBoolean(USER_GP_ADMOB_GDPR, false);
    }

    public static void setUserIDFA(Context context, String idfa) {
        // Writing null removes the key, after which getUserIDFA returns "". An empty string is
        // stored as is.
        getSharedPreferences(context).edit().putString(USER_IDFA, idfa).apply();
    }

    public static String getUserIDFA(Context context) {
        return getSharedPreferences(context).getString(USER_IDFA, "");
    }

    public static void setTrackNetwork(Context context, String network) {
        getSharedPreferences(context).edit().putString(TRACK_NETWORK, network).apply();
    }

    public static String getTrackNetwork(Context context) {
        return getSharedPreferences(context).getString(TRACK_NETWORK, "");
    }


    public static void setGpsAdId(Context context, String gpsAdId) {
        // Null or empty ids are ignored, so an earlier stored id survives a later empty value.
        // setUserOAID behaves the same, unlike setUserGAID and setUserIDFA.
        if (TextUtils.isEmpty(gpsAdId)) {
            return;
        }
        getSharedPreferences(context).edit().putString(GPS_ADID_NETWORK, gpsAdId).apply();
    }

    public static String getGpsAdId(Context context) {
        return getSharedPreferences(context).getString(GPS_ADID_NETWORK, "");
    }


    public static void setUserOAID(Context context, String user_OAID) {
        if (TextUtils.isEmpty(user_OAID)) {
            return;
        }
        getSharedPreferences(context).edit().putString(OAID_NETWORK, user_OAID).apply();
    }

    public static String getUserOAID(Context context) {
        return getSharedPreferences(context).getString(OAID_NETWORK, "");
    }


    public static void setUserGAID(Context context, String user_GP_GAID) {
        // There is no empty check here: an empty id overwrites the stored one and null removes it,
        // and both read back as "".
        getSharedPreferences(context).edit().putString(USER_GP_GAID, user_GP_GAID).apply();
    }

    public static String getUserGAID(Context context) {
        return getSharedPreferences(context).getString(USER_GP_GAID, "");
    }


}
