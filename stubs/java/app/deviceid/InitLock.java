// Stand-in for the Shumeng (Shuzilm) device-id SDK's entry point, under the name the code uses (app.deviceid.InitLock):
// keeps the key it is given and hands back, on the main thread, an id made on this device once and kept in private prefs.
package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class InitLock {
    public static final Lock lock = new ReentrantLock();
    private static String sApiKey;

    public static void setup(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static void queryId(Context context, String channel, String appKey, int type, ResultHandler handler) {
        Log.d("InitLock", "queryId channel=" + channel + " appKey=" + appKey + " type=" + type + " keySet=" + (sApiKey != null));
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("du_local", Context.MODE_PRIVATE);
        String id = sp.getString("id", "");
        if (id.isEmpty()) {
            id = "DU" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        final String result = id;
        if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.handler(result));
    }
}
