// Stand-in for the mediation SDK's native-ad holder (com.mitavio.sdk.nativead.AdInfo).
package com.mitavio.sdk.nativead;

import android.view.View;

public class AdInfo {
    private View adView;

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }
}
