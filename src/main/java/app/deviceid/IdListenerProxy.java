/*
 * Client-side proxy for the "cn.shuzilm.core.DUListener" callback. onIdResult writes the token and
 * the id and sends them with IdListenerStub.TRANSACTION_onResult, so proxy and stub share one
 * code; flags 0 make it a blocking call, readException rethrows a remote failure, and both parcels
 * are recycled in finally.
 */
package app.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class IdListenerProxy implements IdListener {

    private IBinder remote;

    public IdListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String getDescriptor() {
        return "cn.shuzilm.core.DUListener";
    }

    @Override
    public void onIdResult(String deviceId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.DUListener");
            data.writeString(deviceId);
            this.remote.transact(IdListenerStub.TRANSACTION_onResult, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
