/*
 * Client-side Binder proxy for the token "cn.shuzilm.core.IDUService". Each method obtains two
 * pooled parcels, writes the token and then its arguments in declared order, calls transact with
 * its own code from 1 to 9, rethrows any remote exception through readException, and only then
 * reads the result. Both parcels are recycled in finally, even when transact or readException
 * throws. The receiving side reads fields by position, so the argument order and codes here must
 * match it exactly.
 */
package app.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public class DuServiceProxy implements DuService {

    /**
     * Target of every transact call; asBinder returns it unchanged.
     */
    private IBinder remote;

    public DuServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Same token each method writes first, so the receiving side can reject a mismatched caller.
     */
    public String getDescriptor() {
        return "cn.shuzilm.core.IDUService";
    }

    @Override
    public Map queryDeviceInfo(
            String extra,
            String userOptions,
            String roaming) throws RemoteException {
        // Code 6 with three strings; the reply map is rebuilt with this class's loader, so any
        // non-platform value types in it must be loadable from that loader.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(extra);
            data.writeString(userOptions);
            data.writeString(roaming);
            // Flags 0 make this a two-way call: the thread blocks until the remote side has
            // written its reply.
            this.remote.transact(6, data, reply, 0);
            // Must come before reading the result, as the reply starts with the exception header.
            reply.readException();
            return reply.readHashMap(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void recordEvent(String userOptions,String roaming) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(userOptions);
            data.writeString(roaming);
            // Code 4 with two strings; nothing is read after the exception header.
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int checkVersion(String arg1,String arg2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(arg1);
            data.writeString(arg2);
            // Code 1; the reply carries one int after the exception header.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public Map queryInfoWithListener(
            String userOptions,
            String accountId,
            IdListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(userOptions);
            data.writeString(accountId);
            // A null listener goes out as a null binder rather than being dereferenced; a non-null
            // one gives the remote side a binder to call back on.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
            return reply.readHashMap(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void uploadRecord(String userOptions,String accountId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(userOptions);
            data.writeString(accountId);
            // Code 3 with two strings and no result.
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerListener(IdListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            // Code 9 carries only the listener binder, which may be null.
            this.remote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int checkStatus(String userOptions,String roaming) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(userOptions);
            data.writeString(roaming);
            // Code 2; like checkVersion, one int is read back.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String fetchId(String userOptions,String accountid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(userOptions);
            data.writeString(accountid);
            // Code 5; readString returns null when the remote side wrote a null string.
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public Map fetchExtendedInfo(
            String userOptions,
            String accountId,
            String deviceId,
            IdListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.shuzilm.core.IDUService");
            data.writeString(userOptions);
            data.writeString(accountId);
            data.writeString(deviceId);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            // Code 7: three strings, then the listener binder, in that order.
            this.remote.transact(7, data, reply, 0);
            reply.readException();
            return reply.readHashMap(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
