package v4;

import com.obtetro.coloringbynumber.pay.PurchaseBean;

/**
 * The store's reward-video item: the screen that opened the store plays a video for it.
 */
public interface SignatureKey {
    void onRewardVideoPurchase(PurchaseBean purchaseBean);
}
