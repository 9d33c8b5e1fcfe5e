/*
 * Callbacks for the ad lifecycle, keyed by ad type and platform. AdsManager builds the one
 * implementation, which logs each event, tracks it and passes it on to the screen listener.
 */
package ads;

import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;

public interface AdEventListener {
    void onAdShow(AdType adType, AdPlatform adPlatform);

    void onAdLoadSuccess(AdType adType, AdPlatform adPlatform);

    void onAdComplete(AdType type, AdPlatform adPlatform);

    void onAdClose(AdType adType, AdPlatform adPlatform);

    void onAdRequest(AdType adType);

    void onAdLoadFailed(AdType adType, String error);
}
