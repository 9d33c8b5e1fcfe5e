/*
 * Computes an id with DUHelper.j from DUHelper.e(), the context, userOptions, accountid and
 * roaming, and delivers it to an IdListener. The listener may be a remote proxy, so onIdResult can
 * throw RemoteException; that, like any Exception from j, is only printed.
 */
package app.deviceid;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

public class IdRequestTask implements Runnable {

    public final DUHelper helper;
    public final Context context;
    public final String userOptions;
    public final String accountid;
    public final String roaming;
    public final IdListener listener;

    public IdRequestTask(
            DUHelper helper,
            Context context,
            String userOptions,
            String accountid,
            String roaming,
            IdListener listener) {
        this.helper      = helper;
        this.context     = context;
        this.userOptions = userOptions;
        this.accountid   = accountid;
        this.roaming     = roaming;
        this.listener    = listener;
    }

    @Override
    public void run() {
        try {
            String result = DUHelper.j(
                    DUHelper.e(),
                    context,
                    userOptions,
                    accountid,
                    roaming);
            // A null listener drops the result; a null id is still delivered.
            if (listener != null) {
                listener.onIdResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
