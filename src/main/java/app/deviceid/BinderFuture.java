/*
 * Acts as a ServiceConnection that passes the bound service's binder to one waiting thread.
 * onServiceConnected gives the binder and the one-slot queue to DuEnvironment.offerBinder, and
 * awaitBinder blocks on that queue until something is put there.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the connected service {@link IBinder} to a single waiting caller.
 */
public final class BinderFuture implements ServiceConnection {

    /**
     * Capacity one, so the queue holds at most a single binder at a time.
     */
    private final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);
    public boolean taken = false;

    private BinderFuture() {}

    public BinderFuture(BinderOffer marker) {
        this();
    }

    /**
     * Only the first call may wait: taken is set before blocking, so any later call throws
     * IllegalStateException even while the first is still waiting.
     */
    public IBinder awaitBinder() {
        if (taken) {
            throw new IllegalStateException();
        }
        taken = true;
        try {
            return (IBinder) binderQueue.take();
        } catch (InterruptedException e) {
            throw rethrow(e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DuEnvironment.offerBinder(binderQueue, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}

    /** Rethrows the given throwable without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site, so a checked InterruptedException leaves awaitBinder
        // unwrapped and undeclared; the RuntimeException return type only allows writing throw
        // rethrow(e).
        throw (T) thrown;
    }
}
