// Stand-in for the mediation SDK's listener com.mitavio.sdk.interstitial.InterstitialAdListener.
package com.mitavio.sdk.interstitial;

import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

/**
 * Callbacks for availability, show, failure, close and click.
 */
public interface InterstitialAdListener {
    void onInterstitialAdAvailabilityChanged(boolean available);

    void onInterstitialAdShowed(Scene scene);

    void onInterstitialAdShowFailed(Scene scene, Error error);

    void onInterstitialAdClosed(Scene scene);

    void onInterstitialAdClicked(Scene scene);
}
