package app.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Proxy for a remote service that yields a device identifier.
 */
public final class RemoteIdProxy implements IInterface {

    public final DuEnvironment owner;
    private IBinder remote;
    private String descriptor;

    public RemoteIdProxy(DuEnvironment owner, IBinder remote, String descriptor) {
        this.owner    = owner;
        this.remote   = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Invoke the remote service ({@code transact} code 1) with three strings and
     * read back a String; returns null on any failure.
     */
    public String queryId(String appId, String secret, String env) {
        Parcel data  = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            if (this.descriptor == null) {
                return null;
            }
            // The receiver reads these in order, so the token, appId, secret and env must stay in
            // this sequence.
            data.writeInterfaceToken(this.descriptor);
            data.writeString(appId);
            data.writeString(secret);
            data.writeString(env);
            remote.transact(1, data, reply, 0);
            // A remote exception surfaces here and, like every other failure, becomes null.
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
