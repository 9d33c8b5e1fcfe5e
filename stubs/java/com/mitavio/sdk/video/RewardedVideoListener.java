// Stand-in for the mediation SDK's rewarded-video listener (com.mitavio.sdk.video.RewardedVideoListener).
package com.mitavio.sdk.video;

import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

public interface RewardedVideoListener {
    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdShowed(Scene scene);

    void onRewardedVideoAdShowFailed(Scene scene, Error error);

    void onRewardedVideoAdClicked(Scene scene);

    void onRewardedVideoAdClosed(Scene scene);

    void onRewardedVideoAdStarted(Scene scene);

    void onRewardedVideoAdEnded(Scene scene);

    void onRewardedVideoAdRewarded(Scene scene);
}
