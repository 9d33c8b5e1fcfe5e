// Stand-in for the mediation SDK's full-screen ad com.mitavio.sdk.interspage.IntersPageAd: ready once the SDK is initialised;
// a show reports showed and then closed.
package com.mitavio.sdk.interspage;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

/**
 * One static listener; showing without one does nothing, otherwise callbacks arrive later on the
 * main thread, never a click.
 */
public class IntersPageAd {
    private static IntersPageAdListener sListener;

    public static void setAdListener(IntersPageAdListener listener) {
        sListener = listener;
        if (listener != null && isReady()) OmAds.post(() -> listener.onInterstitialAdAvailabilityChanged(true));
    }

    public static boolean isReady() {
        return OmAds.isInit();
    }

    public static void showAd() {
        showAd("");
    }

    public static void showAd(String sceneName) {
        IntersPageAdListener l = sListener;
        if (l == null) return;
        Scene scene = new Scene(sceneName);
        if (!isReady()) {
            OmAds.post(() -> l.onInterstitialAdShowFailed(scene, new Error(-1, "SDK not initialised")));
            return;
        }
        OmAds.post(() -> {
            OmAds.reportImpression("IntersPage", "interspage", sceneName);
            l.onInterstitialAdShowed(scene);
            l.onInterstitialAdClosed(scene);
            l.onInterstitialAdAvailabilityChanged(true);
        });
    }
}
