// Stand-in for the cross-promotion SDK's promotion listener (promotionlistener.PromotionAdListener).
package promotionlistener;

import error.ErrorInfo;

public interface PromotionAdListener {
    void onPromotionAdLoadSuccess(String placementId);

    void onPromotionAdLoadFailed(String placementId, ErrorInfo error);

    void onPromotionAdShowed(String placementId);

    void onPromotionAdShowFailed(String placementId, ErrorInfo error);

    void onPromotionAdClicked(String placementId);

    void onPromotionAdHidden(String placementId);
}
