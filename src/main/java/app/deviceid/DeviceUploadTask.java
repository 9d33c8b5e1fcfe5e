/*
 * Same sequence as DeviceRegisterTask (l0 with "apiKey", v with the context and userOptions, w
 * with roaming), but ends with DUHelper.E instead of g. Exception and UnsatisfiedLinkError are
 * printed, so a missing native library does not end the running thread.
 */
package app.deviceid;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

public class DeviceUploadTask implements Runnable {

    public final Context context;
    public final String userOptions;
    public final String roaming;

    public DeviceUploadTask(
            Context context,
            String userOptions,
            String roaming) {
        this.context     = context;
        this.userOptions = userOptions;
        this.roaming     = roaming;
    }

    @Override
    public void run() {
        try {
            DUHelper.l0("apiKey",DUHelper.O());
            DUHelper.v(DUHelper.e(),context,DUHelper.R(),userOptions);
            DUHelper.w(DUHelper.e(),DUHelper.T(), roaming);
            // R() and T() must be non-null, as toString is called on both.
            DUHelper.E(
                    context,
                    DUHelper.R().toString(),
                    DUHelper.T().toString());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
