/*
 * Gathers app and device identifiers for the analytics code, keeping the Application in a static
 * field that the other methods reach through getApplication. The four-argument init starts MobMain
 * with a MyCallback, and initShuM registers with InitLock. When either delivers an ID, it is kept
 * in a static field, wrapped with the package name in JSON, sent through
 * OpenApi.RDIDHttpsCallRequest, and three seconds later Analytics.instance().queryByTags runs with
 * the same source code, "1" or "2". The four-argument init and setApplication both end in the
 * one-argument init, which asks OaidHelper for an OAID only when none is stored.
 */
package com.priletec.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.mobdna.MobMain;
import com.reyun.mobdna.Models;
import com.reyun.mobdna.RyInterface;
import com.priletec.analytics.aliyun.OpenApi;

import app.deviceid.InitLock;
import app.deviceid.ResultHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class DeviceUtil {
    /**
     * Set by init; when it is still null, getApplication falls back to reflection.
     */
    private static Application application;
    public static String mAppKey;
    /**
     * Filled by the MobMain and InitLock callbacks and "" until they fire.
     */
    public static String mReYunDeviceId = "";
    public static String mShuMDeviceId = "";

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
        // Without an application nothing else is set up; the method only logs and returns.
        if (application == null) {
            Log.e("ads", "DeviceUtil application 不能为空");
            return;
        }
        // The OAID lookup runs only when AnalyticsPrefers has none, so repeated init calls don't
        // query again.
        if (TextUtils.isEmpty(AnalyticsPrefers.getUserOAID(application))) {
            OaidHelper.getOaid(getApplication(), oaid -> AnalyticsPrefers.setUserOAID(context, oaid));
        }

    }

    public static void setApplication(Context context) {
        init(context);
    }

    public static void init(Context context, String reYunChannel, String shuMChannel, String reYunAppKey) {
        // mAppKey is set before MobMain init so it is already available when the callback fires.
        mAppKey = reYunAppKey;
        boolean reYunCheckResult = MobMain.getInstance().init(context, reYunChannel, shuMChannel, reYunAppKey, new MyCallback(reYunAppKey));
        // Models.cc() runs only when MobMain init reports success.
        if (reYunCheckResult){
            Models.cc();
        }
        init(context);
    }

    public static String getCreateDate() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(new Date());
    }

    public static void initShuM(Context context, String shuMChannel, String shuMAppKey) {
        // setup runs before queryId, which relies on it.
        InitLock.setup(context, "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBANQR+dmnFz3YoyM+sr1fIFuVrUPggfy8iVi8LSoPFx3wyTioJeTNGEjx9cRhLaibj+6UsZLX7lMQGeUGpeOgIOsCAwEAAQ==");
        InitLock.queryId(context, shuMChannel, shuMAppKey, 1, new ResultHandler() {

            @Override
            public void handler(String id) {
                mShuMDeviceId = id;
                Log.d("ads", "DeviceUtil 数盟 id === " + id);
                JSONObject extension = new JSONObject();
                try {
                    // Here appkey is the package name, while MyCallback sends the app key given to
                    // init; field1 "2" marks this source and "1" marks MyCallback's.
                    extension.put("appkey", DeviceUtil.getPackageName());
                    extension.put("packageName", DeviceUtil.getPackageName());
                    extension.put("rdid", id);
                    extension.put("field1", "2");
                }catch (Exception e) {
                    Log.e("ads", "DeviceUtil 数盟 id === " + id);
                }
                String extensionJson = extension.toString();
                OpenApi.RDIDHttpsCallRequest(extensionJson, "2");
                // new Handler() binds to the Looper of the thread running the callback, so that
                // thread needs a Looper; the query follows the request after a 3000 ms delay.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                Analytics.instance().queryByTags("2");
                            }
                        },
                        3000);
            }
        });
    }

    /**
     * Carries the app key passed to init so the callback can put it in its JSON.
     */
    public static class MyCallback implements RyInterface {
        private String mAppKey;

        public MyCallback(String appKey) {
            this.mAppKey = appKey;
        }

        @Override
        public void callback(String id) {
            mReYunDeviceId = id;
            Log.e("ads", "moDNA id == " + id);
            JSONObject extension = new JSONObject();
            try {
                extension.put("appkey", mAppKey);
                extension.put("packageName", getPackageName());
                extension.put("rdid", id);
                extension.put("field1", "1");
            }catch (Exception e){
                Log.e("ads", "DeviceUtil reYun id === " + id);
            }
            String extensionJson = extension.toString();
            OpenApi.RDIDHttpsCallRequest(extensionJson, "1");
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            Analytics.instance().queryByTags("1");
                        }
                    },
                    3000);
        }
    }

    /**
     * Tries ActivityThread.currentApplication, then AppGlobals.getInitialApplication, each through
     * reflection, and returns null if both fail. A found instance is not stored in the field.
     */
    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        try {
            @SuppressLint("PrivateApi")
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e("Ads", "getApplication error" + e.getMessage());
        }
        try {
            @SuppressLint("PrivateApi")
            Method method = Class.forName("android.app.AppGlobals").getMethod("getInitialApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e("Ads", "getApplication error" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null on any failure, including a null Application, because the resulting exception
     * is caught.
     */
    public static String getPackageName() {
        try {
            PackageInfo pi = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            return pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" on every call; the stored GPS ad ID is read through AnalyticsPrefers.getGpsAdId.
     */
    public static String getGpsAdId() {
        return "";
    }

    public static String getVersionName() {
        try {
            PackageInfo pi = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String deviceId = "";
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            Application context = getApplication();
            Objects.requireNonNull(context);
            deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } else {
            Application context = getApplication();
            Objects.requireNonNull(context);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (sdkInt >= Build.VERSION_CODES.M) {
                if (getApplication().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            if (tm.getDeviceId() != null) {
                if (sdkInt >= Build.VERSION_CODES.O) {
                    deviceId = tm.getImei();
                } else {
                    deviceId = tm.getDeviceId();
                }
            } else {
                deviceId = Settings.Secure.getString(getApplication().getContentResolver(), "android_id");
            }

        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            Application application = getApplication();
            Objects.requireNonNull(application);
            return Settings.Secure.getString(application.getContentResolver(), "android_id");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads slots 0 and 1 through getImei(int) by reflection. Slot 0 returns "a,b" when slot 1 has
     * a value and "a" when it doesn't; 1 returns slot 2's value; any other number returns slot
     * 1's. Any exception leaves "".
     */
    public static String getIMEI(int ImeiSolt) {
        String strImei = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            Method method_getIMEI = telephonyManager.getClass().getMethod("getImei", int.class);
            String strImei1 = (String) method_getIMEI.invoke(telephonyManager, 0); //卡槽1
            String strImei2 = (String) method_getIMEI.invoke(telephonyManager, 1); //卡槽2
            if (ImeiSolt == 0) { //卡槽1
                strImei = strImei1;
                if (TextUtils.isEmpty(strImei2)) {
                    strImei = strImei1;
                } else {
                    strImei = strImei1 + "," + strImei2;
                }
            } else if (ImeiSolt == 1) { //卡槽2
                strImei = strImei2;
            } else {
                strImei = strImei1;
            }

        } catch (Exception e) {

        }
        return strImei;
    }

    public static String isTablet() {
        // Masks out the size bits of screenLayout, so LARGE and XLARGE give "pad" and smaller
        // sizes give "phone".
        int screen = getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screen >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "pad" : "phone";
    }

    /**
     * Joins the asset's lines without newlines; on IOException it logs through AsdLog and returns
     * whatever was read, possibly "".
     */
    public static String getJsonStr(String jsonName, Context context) {
        StringBuilder json = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(jsonName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    json.append(line);
                }
            }
        } catch (IOException e) {
            AsdLog.LogE("eventconfig 文件异常转换");
        }
        return json.toString();
    }

    /**
     * Returns "" for a null context, an empty key or any exception; Bundle.getString can return
     * null when the key is missing or not a string.
     */
    public static String readValueFromManifestToString(Context context, String key) {
        String value = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            Context appContext = context.getApplicationContext();
            PackageManager mPackageManager = appContext.getPackageManager();
            if (mPackageManager != null) {
                Bundle bundle = mPackageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    value = bundle.getString(key);
                }
            }
        } catch (Exception e) {
            return value;
        }
        return value;
    }

}
