// Stand-in for the mediation SDK's banner (com.mitavio.sdk.banner.BannerAd): loads a plain placeholder view at once.
package com.mitavio.sdk.banner;

import android.app.Activity;
import android.view.View;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.StandInAdView;

/**
 * After destroy a load reports nothing; otherwise ready, impression and showed follow in one
 * main-thread step.
 */
public class BannerAd {
    private Activity activity;
    private final String placementId;
    private BannerAdListener listener;

    public BannerAd(Activity activity, String placementId, BannerAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        OmAds.post(() -> {
            BannerAdListener l = listener;
            if (l == null || activity == null) return;
            if (!OmAds.isInit()) {
                l.onAdFailed("SDK not initialised");
                return;
            }
            View view = StandInAdView.create(activity, "Ad");
            view.setOnClickListener(v -> l.onAdClicked());
            l.onAdReady(view);
            OmAds.reportImpression("Banner", placementId, "");
            l.onAdShowed();
        });
    }

    public void destroy() {
        listener = null;
        activity = null;
    }
}
