package app.deviceid;

import android.os.IBinder;
import android.os.IInterface;

/** Turns the device-id service's binder into a DuService: the local object in-process, else a DuServiceProxy. */
public final class DuServiceFactory {
    private DuServiceFactory() {
    }

    public static DuService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("cn.shuzilm.core.IDUService");
        if (local instanceof DuService) {
            return (DuService) local;
        }
        return new DuServiceProxy(binder);
    }
}
