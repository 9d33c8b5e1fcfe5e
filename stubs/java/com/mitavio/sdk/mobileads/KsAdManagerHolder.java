// Stand-in for the mediation fork's Kuaishou init helper (com.mitavio.sdk.mobileads.KsAdManagerHolder).
package com.mitavio.sdk.mobileads;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;

/**
 * Success means a non-empty key, reported synchronously.
 */
public class KsAdManagerHolder {
    public interface InitCallback {
        void onComplete(boolean success);
    }

    public static void init(Context context, String appKey, InitCallback callback) {
        KsAdSDK.init(context, appKey);
        if (callback != null) callback.onComplete(appKey != null && !appKey.isEmpty());
    }
}
