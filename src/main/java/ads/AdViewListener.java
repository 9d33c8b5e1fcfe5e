/*
 * Callbacks a screen implements to react to ads: native views ready, failures, splash display and
 * the show, load, complete and close steps. AdsManager holds one at a time and forwards events to
 * it.
 */
package ads;

import android.view.View;
import android.widget.FrameLayout;

import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;

public interface AdViewListener {
    void onNativeAdViewReady(AdPlatform adPlatform,View adView);

    void onAdFailed(AdType adType, AdPlatform adPlatform, int code, String message);

    void onSplashShown(AdPlatform adPlatform, FrameLayout container);

    void onAdShow(AdType adType, AdPlatform adPlatform);

    void onAdLoadSuccess(AdType adType, AdPlatform adPlatform);

    void onAdComplete(AdType type, AdPlatform adPlatform);

    void onAdClose(AdType adType, AdPlatform adPlatform);
}
