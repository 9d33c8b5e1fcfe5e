package app.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * {@link ServiceConnection} that stores the resolved {@link DuService} proxy
 * and releases the lock in {@link InitLock} once a proxy is obtained.
 */
public class DuServiceConnection implements ServiceConnection {

    /**
     * Static, so the latest connection's proxy is shared by all users. It is cleared on disconnect
     * or failure.
     */
    public static DuService service;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            DuService proxy = DuServiceFactory.asInterface(binder);
            service = proxy;
            if (proxy != null) {
                // Unlocks only for a non-null proxy. An exception here, including one from unlock,
                // resets service to null.
                InitLock.lock.unlock();
            }
        } catch (Exception e) {
            service = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
