/*
 * Holds DUHelper.H()'s lock for the whole run, creates and installs a DuEnvironment when
 * DUHelper.K() is null, retries init once if not ready, then always answers the callback unless
 * something throws.
 */
package app.deviceid;

import android.content.Context;
import android.os.Build;

import cn.shuzilm.core.DUHelper;

public class IdFetchTask implements Runnable {

    public final Context context;
    public final ResultHandler callback;

    public IdFetchTask(Context context, ResultHandler callback) {
        this.context  = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            DUHelper.H().lock();
            if (DUHelper.K() == null) {
                DuEnvironment env = new DuEnvironment(context);
                DUHelper.d(env);
                DUHelper.K().init();
            }
            if (!DUHelper.K().ready) {
                DUHelper.K().init();
            }
            if (DUHelper.K().ready) {
                String ret = null;
                // Upper-casing means a value such as "Xiaomi" is looked up as "XIAOMI" in supports
                // and getOption.
                String mfr = Build.MANUFACTURER.toUpperCase();
                if (DUHelper.K().supports(mfr)) {
                    String opt = DUHelper.K().getOption(mfr);
                    ret = DUHelper.f(context, opt);
                }
                // "NA" covers both an unsupported manufacturer and a null from DUHelper.f; "NA_F"
                // below means init never became ready.
                if (ret == null) {
                    ret = "NA";
                }
                // A null callback throws here; the Throwable is printed and nothing is reported.
                callback.handler(ret);
            } else {
                callback.handler("NA_F");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            DUHelper.H().unlock();
        }
    }
}
