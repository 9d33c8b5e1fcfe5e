// Stand-in for the mediation SDK's native ad (com.mitavio.sdk.nativead.NativeAd): loads a plain placeholder view
// at once and reports it shown.
package com.mitavio.sdk.nativead;

import android.app.Activity;
import android.view.View;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.StandInAdView;

public class NativeAd {
    private Activity activity;
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Activity activity, String placementId, NativeAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        OmAds.post(() -> {
            NativeAdListener l = listener;
            if (l == null || activity == null) return;
            if (!OmAds.isInit()) {
                l.onAdFailed("SDK not initialised");
                return;
            }
            AdInfo info = new AdInfo();
            View view = StandInAdView.create(activity, "Ad");
            view.setOnClickListener(v -> l.onAdClicked());
            info.setAdView(view);
            l.onAdReady(info);
            OmAds.reportImpression("Native", placementId, "");
            l.onNativeAdShowed();
        });
    }

    public void destroy() {
        listener = null;
        activity = null;
    }
}
