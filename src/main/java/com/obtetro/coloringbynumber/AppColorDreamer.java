package com.obtetro.coloringbynumber;

import android.app.Application;
import android.content.Context;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.skin.plugin.SkinHelper;

import app.config2.AppPreferences;
import app.config2.CallUtils;

/**
 * The Application (manifest android:name). Holds the start-up flags that the splash, the base activity
 * and the remote config share, and starts the database, the skins and the app's network client.
 */
public class AppColorDreamer extends Application {
    private static AppColorDreamer instance;

    /** Set once the ad and SDK start has run (BaseActivity). */
    public static boolean appInitialized;
    /** Whether the splash ad may show on a return to the app. */
    public static boolean splashEnabled = true;
    /** Set when the home screen has finished its first start. */
    public static boolean isHomeReady;
    /** Set when the app comes back from the background. */
    public static boolean isHotLaunch;
    /** Whether the notification-permission popup is asked at start. */
    public static boolean needFcmPopup;
    /** The per-channel notification switch from the remote config. */
    public static boolean fcmOpen;

    public static AppColorDreamer getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The one OkHttp client, made first so that the local-server redirect (if set) is in place.
        CallUtils.client();
        GreenDaoUtils.init(this);
        if (!GreenDaoUtils.checkExist()) {
            GreenDaoUtils.insertAppInfoBean(GreenDaoUtils.queryAppInfoBean());
            AppPreferences.setFirstOpen(this, true);
        }
        GreenDaoUtils.insertUserPropertyInfo(GreenDaoUtils.queryUserPropertyBean());
        SkinHelper.getInstance().init(this);
    }
}
