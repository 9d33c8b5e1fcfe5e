package com.priletec.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Hands back this device's advertising id (OAID). No vendor id service is reachable here, so the
 * id is made on this device once and kept in private prefs.
 */
public class OaidHelper {

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    public static void getOaid(Application application, OaidCallback callback) {
        SharedPreferences sp = application.getSharedPreferences("Oaid_local", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        callback.onOaid(oaid);
    }
}
