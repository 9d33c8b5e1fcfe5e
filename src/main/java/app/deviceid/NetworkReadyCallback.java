/*
 * Network callback that passes the context, each newly available network and the value 1 to
 * DUHelper.o.
 */
package app.deviceid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import cn.shuzilm.core.DUHelper;

/**
 * Passes each available network on to {@link DUHelper}.
 */
public class NetworkReadyCallback extends ConnectivityManager.NetworkCallback {

    public final Context context;

    public NetworkReadyCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        try {
            // Any Throwable is swallowed so nothing propagates out of the connectivity callback.
            DUHelper.o(context,network,1);
        } catch (Throwable e) {}
    }
}
