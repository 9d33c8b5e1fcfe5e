package com.priletec.analytics.aliyun;

import android.content.Context;

import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;

/**
 * Device-id record upload. No API gateway is set up for this app, so the record of each type
 * ("1" ReYun, "2" Shumeng) is kept in private prefs and logged instead of being sent.
 */
public class OpenApi {

    public static void RDIDHttpsCallRequest(String json, String type) {
        AsdLog.LogD("rdid", type + " " + json);
        Context context = DeviceUtil.getApplication();
        if (context != null) {
            context.getSharedPreferences("Rdid_records", Context.MODE_PRIVATE)
                    .edit().putString("rdid_" + type, json).apply();
        }
    }
}
