/*
 * Runs DUHelper steps in a fixed order: l0 with "apiKey" and DUHelper.O(), v with the context and
 * userOptions, w with roaming, then g with the context and the string forms of R() and T().
 * Exception and UnsatisfiedLinkError are printed; other errors propagate.
 */
package app.deviceid;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

public class DeviceRegisterTask implements Runnable {

    public final Context context;
    public final String userOptions;
    public final String roaming;

    public DeviceRegisterTask(
            Context context,
            String userOptions,
            String roaming) {
        this.context = context;
        this.userOptions = userOptions;
        this.roaming = roaming;
    }

    @Override
    public void run() {
        try {
            DUHelper.l0("apiKey",DUHelper.O());
            DUHelper.v(DUHelper.e(),context,DUHelper.R(),userOptions);
            DUHelper.w(DUHelper.e(),DUHelper.T(), roaming);
            // R() and T() must be non-null here, since toString is called on each.
            DUHelper.g(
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
