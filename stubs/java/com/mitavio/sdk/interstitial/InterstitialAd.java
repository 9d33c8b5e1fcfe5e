// Stand-in for the mediation SDK's full-screen ad com.mitavio.sdk.interstitial.InterstitialAd: ready once the SDK is initialised;
// a show reports showed and then closed.
package com.mitavio.sdk.interstitial;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

/**
 * One static listener; showing without one does nothing, otherwise callbacks arrive later on the
 * main thread, never a click.
 */
public class InterstitialAd {
    private static InterstitialAdListener sListener;

    public static void setAdListener(InterstitialAdListener listener) {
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
        InterstitialAdListener l = sListener;
        if (l == null) return;
        Scene scene = new Scene(sceneName);
        if (!isReady()) {
            OmAds.post(() -> l.onInterstitialAdShowFailed(scene, new Error(-1, "SDK not initialised")));
            return;
        }
        OmAds.post(() -> {
            OmAds.reportImpression("Interstitial", "interstitial", sceneName);
            l.onInterstitialAdShowed(scene);
            l.onInterstitialAdClosed(scene);
            l.onInterstitialAdAvailabilityChanged(true);
        });
    }
}
