// Stand-in for the cross-promotion SDK's interstitial (interstitial.InterstitialAd2): loads at once; a show reports showed and closed.
package interstitial;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import error.ErrorInfo;
import interstitiallistener.InterstitialListener;

public class InterstitialAd2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialListener listener;
    private boolean ready;

    public InterstitialAd2(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        ready = true;
        MAIN.post(() -> {
            if (listener != null) listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    public void show(String scene, Map options) {
        MAIN.post(() -> {
            InterstitialListener l = listener;
            if (l == null) return;
            if (!ready) {
                l.onInterstitialAdShowFailed(placementId, new ErrorInfo(-1, "not ready"));
                return;
            }
            ready = false;
            l.onInterstitialAdShowed(placementId);
            l.onInterstitialAdClosed(placementId);
        });
    }
}
