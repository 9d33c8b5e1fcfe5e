package app.deviceid;

import cn.shuzilm.core.DUHelper;

/**
 * Sets up the {@link DuEnvironment} behind a non-blocking lock; returns at once
 * when the lock is already held.
 */
public class GuardedInitTask implements Runnable {

    @Override
    public void run() {
        // While IdFetchTask or another run holds the lock, this run does nothing.
        if (!DUHelper.H().tryLock()) {
            return;
        }
        try {
            DuEnvironment env = new DuEnvironment(DUHelper.e);
            DUHelper.d(env);
            DUHelper.K().init();
        } catch (Exception e) {
        } finally {
            DUHelper.H().unlock();
        }
    }
}
