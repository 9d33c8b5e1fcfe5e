/*
 * Runnable that puts one binder into a queue; put waits while a bounded queue is full.
 */
package app.deviceid;

import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Puts a service {@link IBinder} into the given queue.
 */
public class BinderOffer implements Runnable {

    public final LinkedBlockingQueue queue;
    public final IBinder binder;

    public BinderOffer(LinkedBlockingQueue queue, IBinder binder) {
        this.queue  = queue;
        this.binder = binder;
    }

    @Override
    public void run() {
        try {
            // Any exception, such as an interrupt during the wait, is swallowed and the binder is
            // simply not delivered.
            queue.put(binder);
        } catch (Exception ignored) { }
    }
}
