// Stand-in for the Kuaishou ad SDK's entry point (com.kwad.sdk.api.KsAdSDK).
package com.kwad.sdk.api;

import android.content.Context;

/**
 * Init only stores the id; non-empty means initialised.
 */
public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static volatile String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    static boolean isInit() {
        return sAppId != null && !sAppId.isEmpty();
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
