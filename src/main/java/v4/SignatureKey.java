package v4;

import com.obtetro.coloringbynumber.pay.PurchaseBean;

/**
 * The store's reward-video item: instead of a payment, the screen shows a rewarded video for it.
 */
public interface SignatureKey {
    void onRewardVideoPurchase(PurchaseBean purchaseBean);
}
