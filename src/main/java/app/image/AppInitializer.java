package app.image;

import android.app.Application;

import app.config2.LogUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;

/**
 * Starts, once the user has accepted the permission screen, what needs that consent.
 */
public class AppInitializer {
    private static boolean initialized;

    public AppInitializer(Application application) {
        if (initialized) return;
        initialized = true;
        LogUtils.log("AppInitializer", "init " + application.getPackageName());
        EventUtils.trackEvent(application, "app_init");
    }
}
