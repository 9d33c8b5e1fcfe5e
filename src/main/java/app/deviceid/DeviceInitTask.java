/*
 * Loads the native "du" library, then, unless DUHelper.A returns true for DUHelper.e(), on API 19
 * and later registers DUHelper.e() with TelephonyManager.listen using flag 256 and calls
 * DUHelper.u and DUHelper.k. DUHelper.B(..., true) runs once the earlier steps return. Any
 * Throwable is printed, not rethrown.
 */
package app.deviceid;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.shuzilm.core.DUHelper;

public class DeviceInitTask implements Runnable {

    public final Context context;

    public DeviceInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            System.loadLibrary("du");
            if (!DUHelper.A(DUHelper.e())) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 19) {
                    // Prepares a Looper on this thread when it has none, so the listener
                    // registration runs on a thread that has one; after prepare the check below is
                    // true.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    if (Looper.myLooper() != null) {
                        ((TelephonyManager) DUHelper.e.getSystemService("phone"))
                                .listen(DUHelper.e(),256);
                        DUHelper.u(DUHelper.e(),context);
                    }
                    DUHelper.k(DUHelper.e);

                }
            }
            DUHelper.B(DUHelper.e(),true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
