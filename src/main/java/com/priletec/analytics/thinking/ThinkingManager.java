/*
 * Singleton that records ad and session events and keeps user properties. Every event ends in
 * track, which only writes a debug line. The ad event methods build a base object with page,
 * module and action, then merge in extra JSON. User properties and ad show counters share the
 * private prefs file FILE: properties are stored as strings and counters as ints under "count_"
 * plus the name. applicationDidBecomeActive records a start time that
 * applicationDidEnterBackground uses to report the session length in seconds.
 */
package com.priletec.analytics.thinking;

import android.content.Context;
import android.content.SharedPreferences;

import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Event and user-property tracking of the ads wrapper. Events go to the ads log; user
 * properties are kept in the private prefs file "Thinking_User_property", one JSON text per key.
 * No analytics server is reached from here.
 */
public class ThinkingManager {

    public interface AdjustNetworkListener {
        void onAdjustResult(String network);
    }

    private static final String FILE = "Thinking_User_property";
    /**
     * Volatile, so the double-checked locking in instance() never hands another thread a
     * half-built object.
     */
    private static volatile ThinkingManager sInstance;
    private AdjustNetworkListener mAdjustNetworkListener;
    /**
     * Stays 0 until applicationDidBecomeActive runs; applicationDidEnterBackground reads 0 as "no
     * session started".
     */
    private long mActiveSince;

    public static ThinkingManager instance() {
        if (sInstance == null) {
            synchronized (ThinkingManager.class) {
                if (sInstance == null) sInstance = new ThinkingManager();
            }
        }
        return sInstance;
    }

    public void setAdjustNetworkListener(AdjustNetworkListener listener) {
        mAdjustNetworkListener = listener;
    }

    private void track(String event, JSONObject props) {
        AsdLog.LogD("thinking", event + " " + props);
    }

    /**
     * If an argument is null, that key is left out, because JSONObject.put with a null value
     * removes the mapping.
     */
    private static JSONObject page(String page, String module, String action) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            obj.put("module", module);
            obj.put("action", action);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    /**
     * Keys from json overwrite base keys of the same name; e.g. {"page":"x"} replaces the page
     * argument. A null or unparsable json throws inside the try and adds nothing.
     */
    private static void putAll(JSONObject to, String json) {
        try {
            JSONObject from = new JSONObject(json);
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                to.put(key, from.get(key));
            }
        } catch (Exception ignored) {
            // a missing or malformed extra adds nothing
        }
    }

    public void logTaskEventWithPageAds(String page, String module, String action, boolean success, String json) {
        JSONObject obj = page(page, module, action);
        try {
            // success is put before the extras are merged, so a "success" key in json overrides
            // it.
            obj.put("success", success);
        } catch (JSONException ignored) {
        }
        putAll(obj, json);
        track("task_ads", obj);
    }

    public void logClickEventWithPageAds(String page, String module, String action, String json) {
        JSONObject obj = page(page, module, action);
        putAll(obj, json);
        track("click_ads", obj);
    }

    public void logShowEventWithPageAds(String page, String module, String action, String json) {
        JSONObject obj = page(page, module, action);
        putAll(obj, json);
        track("show_ads", obj);
    }

    /** Adds one to the named show counter kept as a user property. */
    public void sdkAdShowCountAds(String name) {
        SharedPreferences sp = prefs();
        if (sp == null) return;
        // A name that has never been counted starts at 0; e.g. the first call for "banner" stores
        // count_banner=1 and logs action "1".
        int count = sp.getInt("count_" + name, 0) + 1;
        sp.edit().putInt("count_" + name, count).apply();
        track("count", page("ad", name, String.valueOf(count)));
    }

    /** Stores each property; with once true a property that is already stored is kept. */
    public void setUserProperty(JSONObject properties, boolean once) {
        SharedPreferences sp = prefs();
        if (sp == null || properties == null) return;
        SharedPreferences.Editor editor = sp.edit();
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            // contains checks the whole file, counters included, so a once write skips any key
            // already present, whatever its type.
            if (once && sp.contains(key)) continue;
            // Each value is stored as its string form: 5 becomes "5", JSONObject.NULL becomes
            // "null", and nested objects become their JSON text.
            editor.putString(key, String.valueOf(properties.opt(key)));
        }
        // apply updates the in-memory prefs at once and writes to disk later, so a read right
        // after this call already sees the new values.
        editor.apply();
        // Logs the full input, including keys skipped because of once.
        track("user_set", properties);
    }

    public void setUserPropertyAds(JSONObject properties, boolean once) {
        setUserProperty(properties, once);
    }

    public String getReYunId() {
        return DeviceUtil.mReYunDeviceId;
    }

    /** No anti-fraud service answers here, so every user counts as valid. */
    public boolean isIsValidUser() {
        return true;
    }

    public void applicationDidEnterBackground() {
        // Integer division truncates; e.g. active at 10,000 ms and background at 75,500 ms reports
        // 65. mActiveSince is not reset here, so a second call without a new activation measures
        // from the same start.
        long seconds = mActiveSince == 0 ? 0 : (System.currentTimeMillis() - mActiveSince) / 1000;
        track("app_end", page("app", "session", String.valueOf(seconds)));
    }

    public void applicationDidBecomeActive() {
        mActiveSince = System.currentTimeMillis();
        track("app_start", page("app", "session", "active"));
    }

    /**
     * Returns null when DeviceUtil has no application, and every caller then returns without
     * writing.
     */
    private SharedPreferences prefs() {
        Context context = DeviceUtil.getApplication();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
