/*
 * Receives DUListener calls: asInterface chooses between the local object and an IdListenerProxy,
 * and onTransact decodes each incoming call and hands it to the subclass's onIdResult.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side base class for the {@code cn.shuzilm.core.DUListener} callback
 * interface: incoming transactions on {@link #TRANSACTION_onResult} are
 * decoded and dispatched to {@link #onIdResult(String)}.
 */
public abstract class IdListenerStub extends Binder implements IdListener {

    private static final String descriptor = "cn.shuzilm.core.DUListener";
    /**
     * FIRST_CALL_TRANSACTION is 1, so the only user call uses code 1.
     */
    public static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

    public IdListenerStub() {
        // Registers this object under the descriptor so queryLocalInterface in asInterface returns
        // it directly inside the same process.
        this.attachInterface(this, descriptor);
    }

    /**
     * Returns null for a null binder, the local stub when the binder lives in this process, and
     * otherwise a new IdListenerProxy wrapper.
     */
    public static IdListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface(descriptor);
        if (iface != null && iface instanceof IdListener) {
            return (IdListener) iface;
        }
        return new IdListenerProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_onResult: {
                // Throws SecurityException when the caller wrote a different token, before any
                // argument is read.
                data.enforceInterface(descriptor);
                String result = data.readString();
                this.onIdResult(result);
                // Writes the header that the proxy's readException expects.
                reply.writeNoException();
                return true;
            }
            // Answers the standard descriptor query without needing a token.
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
            default:
                // Other codes go to Binder, which handles the standard system codes and returns
                // false for unknown ones.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
