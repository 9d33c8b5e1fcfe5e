// Stand-in for the mediation SDK's native-ad container (com.mitavio.sdk.nativead.NativeAdView).
package com.mitavio.sdk.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
