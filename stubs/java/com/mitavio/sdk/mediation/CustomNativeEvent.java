// Stand-in for the mediation SDK's native-ad adapter base (com.mitavio.sdk.mediation.CustomNativeEvent).
package com.mitavio.sdk.mediation;

import com.mitavio.sdk.nativead.AdInfo;
import com.mitavio.sdk.nativead.NativeAdView;

/**
 * Ready, open and close events only go through report.
 */
public abstract class CustomNativeEvent extends CustomAdEvent {
    protected AdInfo mAdInfo = new AdInfo();

    public abstract void registerNativeView(NativeAdView adView);

    public void onInsReady(Object ad) {
        report("ready", ad);
    }

    public void onNativeOpen() {
        report("open", null);
    }

    public void onNativeClose() {
        report("close", null);
    }
}
