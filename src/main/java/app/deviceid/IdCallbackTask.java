/*
 * Computes an id with DUHelper.j from DUHelper.e(), the context, userOptions, accountId and
 * roaming, and hands it to the ResultHandler. Any Exception is printed and the callback is then
 * not called at all, so a caller waiting on it gets no signal.
 */
package app.deviceid;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

public class IdCallbackTask implements Runnable {

    public final DUHelper helper;
    public final Context context;
    public final String userOptions;
    public final String accountId;
    public final String roaming;
    public final ResultHandler callback;

    public IdCallbackTask(
            DUHelper helper, Context context, String userOptions, String accountId,
            String roaming, ResultHandler callback) {
        this.helper      = helper;
        this.context     = context;
        this.userOptions = userOptions;
        this.accountId   = accountId;
        this.roaming     = roaming;
        this.callback    = callback;
    }

    @Override
    public void run() {
        try {
            String id = DUHelper.j(
                    DUHelper.e(),
                    context,
                    userOptions,
                    accountId,
                    roaming);
            // A null callback drops the result; a null id is passed on unchanged.
            if (callback != null) {
                callback.handler(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
