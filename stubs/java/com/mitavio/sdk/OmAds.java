// Stand-in for the mediation SDK's entry point (com.mitavio.sdk.OmAds): no network, no ad servers.
package com.mitavio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.AdsPrefersUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OmAds {
    private static final List<ImpressionDataListener> sImpressionListeners = new CopyOnWriteArrayList<>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    /** Stores the placement ids the SDK's config would give, marks the SDK ready and calls back on the main thread. */
    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        String key = configuration.getAppKey();
        for (String slot : new String[]{"om_banner_id", "key_splash_id", "key_native_id"}) {
            if (((String) AdsPrefersUtils.getParam(activity, slot, "")).isEmpty()) {
                AdsPrefersUtils.setParam(activity, slot, key + "_" + slot);
            }
        }
        OmManager.getInstance().setInit(true);
        Log.d("OmAds", "init appKey=" + key + " channel=" + configuration.getChannel());
        sMain.post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    public static boolean isInit() {
        return OmManager.getInstance().isInit();
    }

    public static void setLogEnable(boolean enable) {
        OmManager.getInstance().setLogEnable(enable);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (listener != null && !sImpressionListeners.contains(listener)) sImpressionListeners.add(listener);
    }

    /** Used by the stand-in ad formats: tells every impression listener that an ad of this type was shown. */
    public static void reportImpression(String adType, String placementId, String scene) {
        AdScenesManager.instance().forType(adType).onShow("StandIn", placementId, adType, 0);
        ImpressionData data = new ImpressionData(adType, placementId, scene);
        for (ImpressionDataListener l : sImpressionListeners) l.onImpression(null, data);
    }

    /** Runs on the main thread, after what is already queued there. */
    public static void post(Runnable r) {
        sMain.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        sMain.postDelayed(r, ms);
    }
}
