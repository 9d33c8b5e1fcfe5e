// Stand-in for the mediation SDK's native-ad listener (com.mitavio.sdk.nativead.NativeAdListener).
package com.mitavio.sdk.nativead;

public interface NativeAdListener {
    void onAdReady(AdInfo info);

    void onAdFailed(String msg);

    void onAdClicked();

    void onNativeAdClosed();

    void onNativeAdShowed();
}
