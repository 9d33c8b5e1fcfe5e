// Stand-in for the cross-promotion SDK's rewarded-video listener (rewardedlistener.RewardedVideoListener2).
package rewardedlistener;

import error.ErrorInfo;

public interface RewardedVideoListener2 {
    void onRewardedVideoAdLoadSuccess(String placementId);

    void onRewardedVideoAdLoadFailed(String placementId, ErrorInfo error);

    void onRewardedVideoAdShowed(String placementId);

    void onRewardedVideoAdShowFailed(String placementId, ErrorInfo error);

    void onRewardedVideoAdClicked(String placementId);

    void onRewardedVideoAdClosed(String placementId);

    void onRewardedVideoAdStarted(String placementId);

    void onRewardedVideoAdEnded(String placementId);

    void onRewardedVideoAdRewarded(String placementId);

    void onVideoAdEvent(String placementId, String event);
}
