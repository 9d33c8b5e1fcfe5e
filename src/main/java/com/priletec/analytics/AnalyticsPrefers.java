/*
 * Stores analytics identifiers and attribution strings in their own private SharedPreferences
 * file, with one key per value. Every getter returns "" when nothing is stored. setUserOAID and
 * setGpsAdId skip null or empty input, so a stored value is never replaced with a blank one; the
 * other setters store whatever they are given.
 */
package com.priletec.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AnalyticsPrefers {


    private static final String USER_IDFA = "USER_IDFA";


    private static final String RE_YUN_SPREAD_URL = "RE_YUN_SPREAD_URL";
    /**
     * Names and values of the event returned by the listener callback, stored as plain strings.
     */
    private static final String RE_YUN_SERVICE_EVENT_NAME = "service_event_name"; //热云监听回调返回的event变量名称
    private static final String RE_YUN_SERVICE_EVENT_VALUE = "service_event_value"; //热云监听回调返回的event变量值
    private static final String USER_PROPERTY_FILE = "Analytics_User_property";
    /**
     * The KK_-prefixed keys keep the GAID, OAID and GPS ad ID apart, so setUserGAID and setGpsAdId
     * don't overwrite each other.
     */
    private static final String USER_GP_GAID = "KK_USER_GP_GAID";
    private static final String OAID_NETWORK = "KK_OAID_NETWORK";
    private static final String GPS_ADID_NETWORK = "KK_GPS_ADID_NETWORK";

    /**
     * Application context, so the caller's Context is not kept.
     */
    private static SharedPreferences getSharedPreferences(Context context){
        return context.getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    /**
     * No empty check here, unlike setGpsAdId, so a blank GAID replaces a stored one.
     */
    public static void setUserGAID(Context context,String gaid) {
        getSharedPreferences(context).edit().putString(USER_GP_GAID, gaid).apply();
    }

    public static String getUserGAID(Context context) {
        return getSharedPreferences(context).getString(USER_GP_GAID,"");
    }

    public static void setUserIDFA(Context context,String idfa) {
        getSharedPreferences(context).edit().putString(USER_IDFA, idfa).apply();
    }

    public static String getUserIDFA(Context context) {
        return getSharedPreferences(context).getString(USER_IDFA,"");
    }

    public static void setReYunSpreadUrl(Context context,String spreadUrl) {
        getSharedPreferences(context).edit().putString(RE_YUN_SPREAD_URL,spreadUrl).apply();
    }

    public static String getReYunSpreadUrl(Context context) {
        return getSharedPreferences(context).getString(RE_YUN_SPREAD_URL,"");
    }

    public static void setReYunEventName(Context context,String eventName) {
        getSharedPreferences(context).edit().putString(RE_YUN_SERVICE_EVENT_NAME,eventName).apply();
    }

    public static String getReYunEventName(Context context) {
        return getSharedPreferences(context).getString(RE_YUN_SERVICE_EVENT_NAME,"");
    }

    public static void setReYunEventValue(Context context,String eventValue) {
        getSharedPreferences(context).edit().putString(RE_YUN_SERVICE_EVENT_VALUE,eventValue).apply();
    }

    public static String getReYunEventValue(Context context) {
        return getSharedPreferences(context).getString(RE_YUN_SERVICE_EVENT_VALUE,"");
    }


    private static final String TRACK_NETWORK = "TRACK_NETWORK";
    public static void setTrackNetwork(Context context,String track) {
        getSharedPreferences(context).edit().putString(TRACK_NETWORK, track).apply();
    }

    public static String getTrackNetwork(Context context) {
        return getSharedPreferences(context).getString(TRACK_NETWORK,"");
    }

    /**
     * DeviceUtil.init calls this through the OaidHelper callback; empty results are dropped so a
     * later retry can still fill the key.
     */
    public static void setUserOAID(Context context, String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        getSharedPreferences(context).edit().putString(OAID_NETWORK, oaid).apply();
    }

    public static String getUserOAID(Context context) {
        return getSharedPreferences(context).getString(OAID_NETWORK, "");
    }

    public static String getGpsAdId(Context context) {
        return getSharedPreferences(context).getString(GPS_ADID_NETWORK, "");
    }

    public static void setGpsAdId(Context context, String adid) {
        if (TextUtils.isEmpty(adid)) {
            return;
        }
        getSharedPreferences(context).edit().putString(GPS_ADID_NETWORK, adid).apply();
    }
}
