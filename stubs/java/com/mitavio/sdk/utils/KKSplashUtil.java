// Stand-in for the mediation SDK's local-splash switch (com.mitavio.sdk.utils.KKSplashUtil): no local splash is configured.
package com.mitavio.sdk.utils;

import android.app.Activity;

public class KKSplashUtil {
    public static boolean isLocalSplash(Activity activity) {
        return false;
    }
}
