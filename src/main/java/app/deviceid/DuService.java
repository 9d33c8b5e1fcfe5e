package app.deviceid;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The device-id service's Binder interface (descriptor cn.shuzilm.core.IDUService), as DuServiceProxy
 * calls it: one method per transaction code 1 to 9.
 */
public interface DuService extends IInterface {
    int checkVersion(String arg1, String arg2) throws RemoteException;

    int checkStatus(String userOptions, String roaming) throws RemoteException;

    void uploadRecord(String userOptions, String accountId) throws RemoteException;

    void recordEvent(String userOptions, String roaming) throws RemoteException;

    String fetchId(String userOptions, String accountid) throws RemoteException;

    Map queryDeviceInfo(String extra, String userOptions, String roaming) throws RemoteException;

    Map fetchExtendedInfo(String userOptions, String accountId, String deviceId, IdListener listener) throws RemoteException;

    Map queryInfoWithListener(String userOptions, String accountId, IdListener listener) throws RemoteException;

    void registerListener(IdListener listener) throws RemoteException;
}
