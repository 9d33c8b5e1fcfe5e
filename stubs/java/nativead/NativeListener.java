// Stand-in for the cross-promotion SDK's native listener (nativead.NativeListener).
package nativead;

import error.ErrorInfo;

public interface NativeListener {
    void onNativeAdReady(String placementId, NativeAd2 ad);

    void onNativeAdFailed(String placementId, ErrorInfo error);

    void onNativeAdShowFailed(String placementId, ErrorInfo error);

    void onNativeAdClicked(String placementId);
}
