// Stand-in for the cross-promotion SDK's promotion ad (promotion.PromotionAd): loads at once; a show reports showed.
package promotion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import error.ErrorInfo;
import promotionlistener.PromotionAdListener;
import promotionlistener.PromotionLoadListener;

public class PromotionAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private PromotionAdListener listener;
    private boolean ready;

    public PromotionAd(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(PromotionAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load(Activity activity, PromotionLoadListener loadListener) {
        ready = activity != null;
        MAIN.post(() -> {
            if (listener == null) return;
            if (ready) listener.onPromotionAdLoadSuccess(placementId);
            else listener.onPromotionAdLoadFailed(placementId, new ErrorInfo(-1, "no activity"));
        });
    }

    public void show(Map options) {
        MAIN.post(() -> {
            if (listener == null) return;
            if (ready) listener.onPromotionAdShowed(placementId);
            else listener.onPromotionAdShowFailed(placementId, new ErrorInfo(-1, "not ready"));
        });
    }

    public void release() {
        ready = false;
        MAIN.post(() -> {
            if (listener != null) listener.onPromotionAdHidden(placementId);
        });
    }
}
