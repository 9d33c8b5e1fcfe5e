// Stand-in for the cross-promotion SDK's rewarded video (rewarded.RewardedVideoAd2): loads at once; a show reports showed, started, ended,
// rewarded and closed.
package rewarded;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import error.ErrorInfo;
import rewardedlistener.RewardedVideoListener2;

public class RewardedVideoAd2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoListener2 listener;
    private boolean ready;

    public RewardedVideoAd2(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(RewardedVideoListener2 listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        ready = true;
        MAIN.post(() -> {
            if (listener != null) listener.onRewardedVideoAdLoadSuccess(placementId);
        });
    }

    public void show(String scene, Map options) {
        MAIN.post(() -> {
            RewardedVideoListener2 l = listener;
            if (l == null) return;
            if (!ready) {
                l.onRewardedVideoAdShowFailed(placementId, new ErrorInfo(-1, "not ready"));
                return;
            }
            ready = false;
            l.onRewardedVideoAdShowed(placementId);
            l.onRewardedVideoAdStarted(placementId);
            l.onRewardedVideoAdEnded(placementId);
            l.onRewardedVideoAdRewarded(placementId);
            l.onRewardedVideoAdClosed(placementId);
        });
    }
}
