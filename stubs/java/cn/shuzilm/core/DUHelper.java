// Stand-in for the Shumeng (Shuzilm) device-id SDK's core (cn.shuzilm.core.DUHelper, obfuscated member names as
// app/deviceid calls them). The real core is native code (libdu.so) talking to the vendor's servers, neither had
// here: this keeps the state the tasks hand it, logs what would be sent, and answers with the id that InitLock made
// on this device. No maker's id service is on this host, so f answers none.
package cn.shuzilm.core;

import android.content.Context;
import android.net.Network;
import android.telephony.PhoneStateListener;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.deviceid.DuEnvironment;
import app.deviceid.InitLock;

public class DUHelper extends PhoneStateListener {
    private static final String TAG = "DUHelper";
    /** The application context, set by the SDK's entry (InitLock.setup). */
    public static Context e;
    public static int i_3;
    private static final DUHelper INSTANCE = new DUHelper();
    private static final Map<String, Object> config = new HashMap<>();
    private static final JSONObject deviceInfo = new JSONObject();
    private static final JSONObject roamingInfo = new JSONObject();
    private static final Lock envLock = new ReentrantLock();
    private static DuEnvironment environment;
    private boolean started;

    public static DUHelper e() {
        return INSTANCE;
    }

    /** Whether the core was started. */
    public static boolean A(DUHelper helper) {
        return helper.started;
    }

    public static void B(DUHelper helper, boolean started) {
        helper.started = started;
    }

    public static void u(DUHelper helper, Context context) {
        if (e == null) e = context.getApplicationContext();
    }

    public static void k(Context context) {
        Log.d(TAG, "listening on " + context.getPackageName());
    }

    public static void l0(String key, Object value) {
        config.put(key, value);
    }

    public static Object O() {
        return config.get("apiKey");
    }

    public static Object R() {
        return deviceInfo;
    }

    public static Object T() {
        return roamingInfo;
    }

    public static void v(DUHelper helper, Context context, Object info, String userOptions) throws JSONException {
        ((JSONObject) info).put("package", context.getPackageName()).put("options", userOptions);
    }

    public static void w(DUHelper helper, Object info, String roaming) throws JSONException {
        ((JSONObject) info).put("roaming", roaming);
    }

    public static void g(Context context, String info, String roaming) {
        Log.d(TAG, "register " + info + " " + roaming);
    }

    public static void E(Context context, String info, String roaming) {
        Log.d(TAG, "upload " + info + " " + roaming);
    }

    public static void M(Context context, String info, String data) {
        Log.d(TAG, "report " + info + " " + data);
    }

    public static String j(DUHelper helper, Context context, String userOptions, String accountId, String roaming) {
        return InitLock.localId(context);
    }

    /** The id from a maker's id service, with the maker's option; none on this host. */
    public static String f(Context context, String option) {
        return null;
    }

    public static Lock H() {
        return envLock;
    }

    public static DuEnvironment K() {
        return environment;
    }

    public static void d(DuEnvironment env) {
        environment = env;
    }

    public static void o(Context context, Network network, int reason) {
        Log.d(TAG, "network " + network + " available (" + reason + ")");
    }

    public static void o0(int reason) {
        Log.d(TAG, "poll " + reason);
    }
}
