package app.image;

import android.app.Application;

import app.config2.LogUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.analytics.DeviceUtil;

/**
 * Starts, once the user has accepted the permission screen, what needs that consent: the ReYun and
 * Shumeng device ids, with the channel and keys from the manifest meta-data. Once per Application.
 */
public class AppInitializer {
    private static Application initialized;

    public AppInitializer(Application application) {
        if (initialized == application) return;
        initialized = application;
        LogUtils.log("AppInitializer", "init " + application.getPackageName());
        EventUtils.trackEvent(application, "app_init");
        String channel = DeviceUtil.readValueFromManifestToString(application, "CHANNEL_NAME");
        DeviceUtil.init(application, channel, channel, DeviceUtil.readValueFromManifestToString(application, "reyun_app_key"));
        DeviceUtil.initShuM(application, channel, DeviceUtil.readValueFromManifestToString(application, "shum_app_key"));
    }
}
