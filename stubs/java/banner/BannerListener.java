// Stand-in for the cross-promotion SDK's banner listener (banner.BannerListener).
package banner;

import android.view.View;

import error.ErrorInfo;

public interface BannerListener {
    void onBannerAdReady(String placementId, View view);

    void onBannerAdFailed(String placementId, ErrorInfo error);

    void onBannerAdShowFailed(String placementId, ErrorInfo error);

    void onBannerAdClicked(String placementId);
}
