package app.deviceid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface {@code cn.shuzilm.core.DUListener}: receives a result string
 * over Binder.
 */
public interface IdListener extends IInterface {

    /**
     * Receives the result string. A proxy throws RemoteException when the remote process is gone.
     */
    void onIdResult(String deviceId) throws RemoteException;
}
