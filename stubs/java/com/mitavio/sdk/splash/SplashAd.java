// Stand-in for the mediation SDK's splash ad (com.mitavio.sdk.splash.SplashAd): loads at once; a show puts a plain
// placeholder view into the container, ticks for one second and is dismissed.
package com.mitavio.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.StandInAdView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SplashAd {
    private static final long SHOW_MILLIS = 1000;
    private static final Map<String, SplashAdListener> sListeners = new HashMap<>();
    private static final Set<String> sLoaded = new HashSet<>();

    public static void setSplashAdListener(String placementId, SplashAdListener listener) {
        sListeners.put(placementId, listener);
    }

    public static void setLoadTimeout(String placementId, int timeoutMillis) {
    }

    public static void loadAd(String placementId) {
        OmAds.post(() -> {
            SplashAdListener l = sListeners.get(placementId);
            if (!OmAds.isInit()) {
                if (l != null) l.onSplashAdFailed(placementId, "SDK not initialised");
                return;
            }
            sLoaded.add(placementId);
            if (l != null) l.onSplashAdLoad(placementId);
        });
    }

    public static boolean isReady(String placementId) {
        return sLoaded.contains(placementId);
    }

    public static void showAd(Activity activity, String placementId, ViewGroup container) {
        SplashAdListener l = sListeners.get(placementId);
        if (!sLoaded.remove(placementId)) {
            if (l != null) l.onSplashAdShowFailed(placementId, "not ready");
            return;
        }
        View view = StandInAdView.create(activity, "Splash ad");
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (l != null) view.setOnClickListener(v -> l.onSplashAdClicked(placementId));
        container.addView(view);
        OmAds.reportImpression("Splash", placementId, "");
        if (l == null) return;
        l.onSplashAdShowed(placementId);
        l.onSplashAdTick(placementId, SHOW_MILLIS);
        OmAds.postDelayed(() -> l.onSplashAdDismissed(placementId), SHOW_MILLIS);
    }
}
