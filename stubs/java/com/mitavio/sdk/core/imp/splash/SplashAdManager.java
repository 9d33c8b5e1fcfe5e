// Stand-in for the mediation SDK's local-splash manager (com.mitavio.sdk.core.imp.splash.SplashAdManager).
package com.mitavio.sdk.core.imp.splash;

import android.util.Log;

/**
 * Singleton whose init only logs the id.
 */
public class SplashAdManager {
    private static final SplashAdManager INSTANCE = new SplashAdManager();

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void initSplashAd(String splashId) {
        Log.d("SplashAdManager", "initSplashAd " + splashId);
    }
}
