// Stand-in for the Kuaishou ad SDK's loader (com.kwad.sdk.api.KsLoadManager): answers at once, on the main
// thread, with the asked number of plain single-image ads that have no image.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!KsAdSDK.isInit()) {
                listener.onError(-1, "KsAdSDK not initialised");
                return;
            }
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) ads.add(new KsNativeAd(scene.getPosId() + "_" + i));
            listener.onNativeAdLoad(ads);
        });
    }
}
