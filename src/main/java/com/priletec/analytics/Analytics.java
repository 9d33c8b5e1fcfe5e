/*
 * A singleton front for analytics calls. Event and attribution methods only write debug lines to
 * AsdLog. User-property methods hand their JSON to ThinkingManager.setUserProperty, which stores
 * each value as a string in the prefs file "Thinking_User_property". setThinkingDataUserAdd reads
 * that same file back, sums the values and writes the totals through the same path, so it relies
 * on earlier values having been stored as numeric text.
 */
package com.priletec.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.priletec.analytics.thinking.ThinkingManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Front of the analytics wrapper: ThinkingData-style events and user properties, and the ReYun
 * attribution calls. Events go to the ads log, user properties to the prefs that ThinkingManager
 * keeps. No attribution or analytics server is reached from here, so no network result comes back.
 */
public class Analytics {

    public interface ReYunNetworkListener {
        void onReYunResult(String network);
    }

    /**
     * Volatile, so the double-checked locking in instance() never hands another thread a reference
     * to an object that is not fully built.
     */
    private static volatile Analytics sInstance;
    private ReYunNetworkListener mReYunNetworkListener;

    /**
     * The first check avoids locking once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static Analytics instance() {
        if (sInstance == null) {
            synchronized (Analytics.class) {
                if (sInstance == null) sInstance = new Analytics();
            }
        }
        return sInstance;
    }

    public void setReYunNetworkListener(ReYunNetworkListener listener) {
        mReYunNetworkListener = listener;
    }

    public void logReYunRegister(String account) {
        AsdLog.LogD("reyun", "register " + account);
    }

    public void logReYunRevenue(String productId, String skuDetail, String currency, float price) {
        AsdLog.LogD("reyun", "revenue " + productId + " " + skuDetail + " " + currency + " " + price);
    }

    public void setTrackingEvent(String event) {
        AsdLog.LogD("reyun", "event " + event);
    }

    /**
     * Logs whatever DeviceUtil's static id fields hold at call time; they print as "null" if
     * nothing has set them yet.
     */
    public void queryByTags(String tag) {
        AsdLog.LogD("reyun", "queryByTags " + tag + " reYunId=" + DeviceUtil.mReYunDeviceId
                + " shuMId=" + DeviceUtil.mShuMDeviceId);
    }

    public void reYunExitSdk() {
        AsdLog.LogD("reyun", "exit");
    }

    public void logThinkingDataEvent(String event, JSONObject properties) {
        AsdLog.LogD("thinking", event + " " + properties);
    }

    public void setThinkingDataUserProperty(JSONObject properties) {
        // With once false, every key overwrites any stored value of the same name.
        ThinkingManager.instance().setUserProperty(properties, false);
    }

    /**
     * With once true, keys already in the prefs file keep their stored value and only new keys are
     * written.
     */
    public void setThinkingDataUserOnceProperty(JSONObject properties) {
        ThinkingManager.instance().setUserProperty(properties, true);
    }

    /** Adds each numeric value to the stored property of the same name. */
    public void setThinkingDataUserAdd(JSONObject properties) {
        Context context = DeviceUtil.getApplication();
        // Returns without writing anything when there is no application or no input.
        if (context == null || properties == null) return;
        SharedPreferences sp = context.getSharedPreferences("Thinking_User_property", Context.MODE_PRIVATE);
        JSONObject sums = new JSONObject();
        try {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                // A missing key counts as "0"; e.g. a stored "3.5" plus an input of 2 gives 5.5,
                // which is stored as "5.5".
                double old = Double.parseDouble(sp.getString(key, "0"));
                sums.put(key, old + properties.getDouble(key));
            }
        } catch (Exception e) {
            AsdLog.LogE("thinking", "user_add " + e.getMessage());
            return;
        }
        ThinkingManager.instance().setUserProperty(sums, false);
    }
}
