// Stand-in for the cross-promotion SDK's interstitial listener (interstitiallistener.InterstitialListener).
package interstitiallistener;

import error.ErrorInfo;

public interface InterstitialListener {
    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdLoadFailed(String placementId, ErrorInfo error);

    void onInterstitialAdShowed(String placementId);

    void onInterstitialAdShowFailed(String placementId, ErrorInfo error);

    void onInterstitialAdClicked(String placementId);

    void onInterstitialAdClosed(String placementId);

    void onInterstitialAdEvent(String placementId, String event);
}
