/*
 * Wraps a binder with a descriptor and transaction code chosen by the caller. queryString sends a
 * call carrying only the descriptor token and reads back one string.
 */
package app.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Proxy for a remote service that returns a raw string.
 */
public final class RemoteStringProxy implements IInterface {

    public final DuEnvironment owner;
    private IBinder remote;
    private String descriptor;
    /**
     * A negative code makes queryString return null without calling.
     */
    private int transactCode;

    public RemoteStringProxy(DuEnvironment owner,
                             IBinder remote,
                             String descriptor,
                             int transactCode) {
        this.owner        = owner;
        this.remote       = remote;
        this.descriptor   = descriptor;
        this.transactCode = transactCode;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String queryString() {
        Parcel data  = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            String desc = this.descriptor;
            // Returns null before any transact when the descriptor or code is unusable.
            if (desc == null || transactCode < 0) {
                return null;
            }
            data.writeInterfaceToken(desc);
            // Flags 0 make this a blocking two-way call.
            remote.transact(transactCode, data, reply, 0);
            reply.readException();
            String value = reply.readString();
            reply.recycle();
            data.recycle();
            return value;
        } catch (Throwable t) {
            reply.recycle();
            data.recycle();
            return null;
        }
    }

}
