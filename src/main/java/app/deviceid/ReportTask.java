/*
 * Calls DUHelper.M with the context, the string form of DUHelper.R() and optData. Exception and
 * UnsatisfiedLinkError are printed, so a missing native library does not end the running thread.
 */
package app.deviceid;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

public class ReportTask implements Runnable {

    public final Context context;
    public final String optData;

    public ReportTask(Context context, String optData) {
        this.context = context;
        this.optData = optData;
    }

    @Override
    public void run() {
        try {
            DUHelper.M(context,
                    DUHelper.R().toString(),
                    optData);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
