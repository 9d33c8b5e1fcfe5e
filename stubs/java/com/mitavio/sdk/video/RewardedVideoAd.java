// Stand-in for the mediation SDK's rewarded video (com.mitavio.sdk.video.RewardedVideoAd): ready once the SDK is
// initialised; a show plays nothing and reports showed, started, ended, rewarded and closed in that order.
package com.mitavio.sdk.video;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAd {
    private static RewardedVideoListener sListener;
    private static final Map<String, String> sExtIds = new HashMap<>();

    public static void setAdListener(RewardedVideoListener listener) {
        sListener = listener;
        if (listener != null && isReady()) OmAds.post(() -> listener.onRewardedVideoAvailabilityChanged(true));
    }

    public static boolean isReady() {
        return OmAds.isInit();
    }

    public static void setExtId(String scene, String extId) {
        sExtIds.put(scene, extId);
    }

    public static void showAd() {
        showAd("");
    }

    public static void showAd(String sceneName) {
        RewardedVideoListener l = sListener;
        if (l == null) return;
        Scene scene = new Scene(sceneName);
        if (!isReady()) {
            OmAds.post(() -> l.onRewardedVideoAdShowFailed(scene, new Error(-1, "SDK not initialised")));
            return;
        }
        OmAds.post(() -> {
            OmAds.reportImpression("Rewarded Video", "rewarded", sceneName);
            l.onRewardedVideoAdShowed(scene);
            l.onRewardedVideoAdStarted(scene);
            l.onRewardedVideoAdEnded(scene);
            AdScenesManager.instance().getRewardData().onRewarded(sceneName, sExtIds.get(sceneName));
            l.onRewardedVideoAdRewarded(scene);
            l.onRewardedVideoAdClosed(scene);
            l.onRewardedVideoAvailabilityChanged(true);
        });
    }
}
