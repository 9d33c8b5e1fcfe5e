// Stand-in for the mediation SDK's banner adapter base (com.mitavio.sdk.mediation.CustomBannerEvent).
package com.mitavio.sdk.mediation;

import android.view.View;

public abstract class CustomBannerEvent extends CustomAdEvent {
    protected String mAdapterName = getClass().getSimpleName();

    public void onInsReady(View view) {
        report("ready", view);
    }

    public void onBannerShow() {
        report("show", null);
    }
}
