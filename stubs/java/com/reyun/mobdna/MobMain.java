// Stand-in for the ReYun MobDNA device-id SDK (com.reyun.mobdna.MobMain): logs what it is given and hands back,
// on the main thread, an id made on this device once and kept in private prefs.
package com.reyun.mobdna;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class MobMain {
    private static final MobMain INSTANCE = new MobMain();

    public static MobMain getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String channel, String subChannel, String appKey, RyInterface callback) {
        Log.d("MobMain", "init channel=" + channel + " subChannel=" + subChannel + " appKey=" + appKey);
        if (context == null || appKey == null || appKey.isEmpty()) return false;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("mobdna_local", Context.MODE_PRIVATE);
        String id = sp.getString("id", "");
        if (id.isEmpty()) {
            id = "RY" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        final String result = id;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.callback(result));
        return true;
    }
}
