/*
 * Queues snackbar-style displays so only one shows at a time, with at most one waiting. Clients
 * are identified by a Callback that a SnackbarRecord holds only weakly. show places the caller in
 * the current or next slot and asks the current client to dismiss; the client must then call
 * onDismissed so the waiting record is shown. Timeouts are main-thread Handler messages tied to
 * each record, and every public method changes state under one lock.
 */
package ui.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Snackbar管理器
 */
public class SnackbarManager {
    public static final int MSG_TIMEOUT = 0;
    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;
    private static SnackbarManager sInstance;

    @NonNull
    private final Object lock = new Object();
    @NonNull
    private final Handler handler;

    @Nullable
    private SnackbarRecord currentRecord;
    /**
     * Only one record can wait here. A later show from a different callback replaces it.
     */
    @Nullable
    private SnackbarRecord nextRecord;

    private SnackbarManager() {
        // Bound to the main looper, so timeouts arrive on the main thread whichever thread called
        // show.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                switch (message.what) {
                    case MSG_TIMEOUT:
                        handleTimeout((SnackbarRecord) message.obj);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * dismiss记录
     */
    private boolean dismissRecord(@NonNull SnackbarRecord snackbarRecord, int event) {
        // Returns false when the callback has been garbage collected, which lets show clear the
        // slot at once. Pending timeout messages for the record are removed before onDismiss, so
        // none can fire for it afterwards.
        final SnackbarManager.Callback callback = snackbarRecord.callback.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(snackbarRecord);
            callback.onDismiss(event);
            return true;
        }
        return false;
    }

    public static SnackbarManager getInstance() {
        if (sInstance == null) {
            sInstance = new SnackbarManager();
        }
        return sInstance;
    }

    /**
     * 是否当前记录
     */
    private boolean isCurrentRecord(SnackbarManager.Callback callback) {
        return currentRecord != null && currentRecord.matches(callback);
    }

    /**
     * 是否下一条记录
     */
    private boolean isNextRecord(SnackbarManager.Callback callback) {
        return nextRecord != null && nextRecord.matches(callback);
    }

    /**
     * 安排超时
     */
    private void scheduleTimeoutLocked(@NonNull SnackbarRecord snackbarRecord) {
        int durationMs = snackbarRecord.duration;
        // -2: 无限时长，不安排超时
        if (durationMs == -2) {
            return;
        }
        // Duration rules: -2 never times out, -1 becomes 1500 ms, 0 or any other negative value
        // becomes 2750 ms, and a positive value is used as milliseconds. For example, 4000 stays
        // 4000.
        if (durationMs <= 0) {
            if (durationMs == -1) {
                durationMs = SHORT_DURATION_MS;
            } else {
                durationMs = LONG_DURATION_MS;
            }
        }
        // Clearing the record's earlier messages keeps at most one pending timeout per record.
        handler.removeCallbacksAndMessages(snackbarRecord);
        handler.sendMessageDelayed(Message.obtain(handler,
                MSG_TIMEOUT, snackbarRecord), durationMs);
    }

    /**
     * 显示下一条记录
     */
    private void showNext() {
        // A record whose callback was collected is dropped, leaving no current record.
        if (nextRecord != null) {
            currentRecord = nextRecord;
            nextRecord = null;
            final SnackbarManager.Callback callback =
                    currentRecord.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                currentRecord = null;
            }
        }
    }

    /**
     * dismiss
     */
    public void dismiss(SnackbarManager.Callback callback, int event) {
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                dismissRecord(currentRecord, event);
            } else if (isNextRecord(callback)) {
                dismissRecord(nextRecord, event);
            }
        }
    }

    /**
     * 处理超时
     */
    public void handleTimeout(@NonNull SnackbarRecord snackbarRecord) {
        synchronized (lock) {
            // A timeout for a record that has already left both slots is ignored.
            if (currentRecord == snackbarRecord || nextRecord == snackbarRecord) {
                dismissRecord(snackbarRecord, 2);
            }
        }
    }

    /**
     * 是否当前显示的
     */
    public boolean isCurrent(SnackbarManager.Callback callback) {
        synchronized (lock) {
            return isCurrentRecord(callback);
        }
    }

    /**
     * 是否当前显示或者下一条
     */
    public boolean isCurrentOrNext(SnackbarManager.Callback callback) {
        synchronized (lock) {
            return isCurrentRecord(callback) || isNextRecord(callback);
        }
    }

    /**
     * 处理dismiss
     */
    public void onDismissed(SnackbarManager.Callback callback) {
        // Only the current client's dismissal advances the queue. A dismissal reported by the
        // waiting client leaves nextRecord in place.
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                currentRecord = null;
                if (nextRecord != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * 重启超时
     */
    public void restartTimeout(SnackbarManager.Callback callback) {
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                scheduleTimeoutLocked(currentRecord);
            }
        }
    }

    /**
     * 暂停
     */
    public void pause(SnackbarManager.Callback callback) {
        synchronized (lock) {
            // resume later schedules a full new duration, not the time that was left.
            if (isCurrentRecord(callback) && !currentRecord.paused) {
                currentRecord.paused = true;
                // Make sure we remove any timeouts for the SnackbarRecord
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
    }

    /**
     * 恢复
     */
    public void resume(SnackbarManager.Callback callback) {
        synchronized (lock) {
            // We can only resume if it's the current SnackbarRecord and it's already paused...
            if (isCurrentRecord(callback) && currentRecord.paused) {
                currentRecord.paused = false;
                scheduleTimeoutLocked(currentRecord);
            }
        }
    }

    /**
     * 显示
     */
    public void show(int duration, SnackbarManager.Callback callback) {
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                // Means that the callback is already in the queue. We'll just update the duration
                currentRecord.duration = duration;
                // Restart the timeout with the new duration
                handler.removeCallbacksAndMessages(currentRecord);
                scheduleTimeoutLocked(currentRecord);
                return;
            } else if (isNextRecord(callback)) {
                // The waiting client keeps its slot with the new duration, and the current client
                // is still asked to dismiss below.
                nextRecord.duration = duration;
            } else {
                // Else, we need to create a new SnackbarRecord and set the nextSnackbarCallback
                nextRecord = new SnackbarRecord(duration, callback);
            }

            // dismissRecord returns true while the current client is alive, and the new record
            // then waits for that client's onDismissed. Otherwise the slot is cleared and the next
            // record shows at once.
            if (currentRecord != null
                    && dismissRecord(currentRecord, 4)) {
                // If we currently have a SnackbarRecord, try and ask it to dismiss.
                return;
            }
            currentRecord = null;
            showNext();
        }
    }

    /**
     * 回调（内部）
     */
    public interface Callback {
        void onDismiss(int event);

        void show();
    }

    /**
     * Snackbar记录
     */
    public static class SnackbarRecord {
        @NonNull
        public final WeakReference<SnackbarManager.Callback> callback;
        public int duration;
        public boolean paused;

        public SnackbarRecord(int duration, SnackbarManager.Callback callback) {
            // The weak reference lets a queued client be collected, after which matches returns
            // false for it.
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        public boolean matches(@Nullable SnackbarManager.Callback callback) {
            return callback != null && this.callback.get() == callback;
        }
    }
}
