// Stand-in for the Shumeng (Shuzilm) device-id SDK's entry point, under the name the code uses (app.deviceid.InitLock):
// hands the key it is given and the application context to the core (DUHelper), and hands back, on the main
// thread, an id made on this device once and kept in private prefs.
package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import cn.shuzilm.core.DUHelper;

public class InitLock {
    public static final Lock lock = new ReentrantLock();

    public static void setup(Context context, String apiKey) {
        DUHelper.e = context.getApplicationContext();
        DUHelper.l0("apiKey", apiKey);
    }

    /** The id made on this device once and kept in private prefs. */
    public static String localId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("du_local", Context.MODE_PRIVATE);
        String id = sp.getString("id", "");
        if (id.isEmpty()) {
            id = "DU" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        return id;
    }

    public static void queryId(Context context, String channel, String appKey, int type, ResultHandler handler) {
        Log.d("InitLock", "queryId channel=" + channel + " appKey=" + appKey + " type=" + type + " keySet=" + (DUHelper.O() != null));
        final String result = localId(context);
        if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.handler(result));
    }
}
