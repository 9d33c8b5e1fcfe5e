/*
 * Wraps another subject so its Observer signals reach it one at a time, even when they are called
 * from several threads. The caller that claims emitting under the lock delivers directly to
 * actual. Callers arriving meanwhile append a NotificationLite entry to queue and return, and the
 * emitter drains the queue until it finds it empty. done is set on the first terminal signal;
 * after that every later signal returns early, except errors, which go to RxJavaPlugins. State
 * queries and subscriptions pass straight to actual.
 */
package rx.subject;

import io.reactivex.Observer;

import io.reactivex.annotations.Nullable;

import io.reactivex.internal.util.NotificationLite;

import io.reactivex.disposables.Disposable;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

public final class SerializedSubject<T> extends AbstractSubject<T> implements AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> {
    /**
     * Both fields are read and written only inside synchronized(this); queue is null whenever
     * nothing is waiting.
     */
    public boolean emitting;
    public AppendOnlyLinkedArrayList<Object> queue;
    /**
     * Volatile so each signal method can skip the lock once termination is visible; it is checked
     * again under the lock.
     */
    public volatile boolean done;
    public final AbstractSubject<T> actual;

    public SerializedSubject(AbstractSubject<T> actual) {
        this.actual = actual;
    }

    @Override
    @Nullable
    public Throwable getThrowable() {
        return actual.getThrowable();
    }

    @Override
    public boolean hasValue() {
        return actual.hasValue();
    }

    @Override
    public boolean hasComplete() {
        return actual.hasComplete();
    }

    @Override
    public boolean hasThrowable() {
        return actual.hasThrowable();
    }

    /**
     * The queue is detached under the lock and replayed outside it, so producers can keep
     * appending meanwhile. emitting is cleared only in the same locked block that sees no queue,
     * so nothing added after a drain is left stranded.
     */
    public void drainLoop() {
        for (;;) {
            AppendOnlyLinkedArrayList<Object> q;

            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // forEachWhile calls test for each entry and stops at the first terminal one.
            q.forEachWhile(this);
        }
    }

    @Override
    public void onSubscribe(Disposable s) {
        boolean cancel;
        if (done) {
            cancel = true;
        } else {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else {
                    if (emitting) {
                        AppendOnlyLinkedArrayList<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyLinkedArrayList<Object>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(s));
                        return;
                    }
                    cancel = false;
                    emitting = true;
                }
            }
        }
        if (cancel) {
            // A subject that has already terminated takes no new upstream, so that upstream's
            // disposable is disposed at once.
            s.dispose();
        } else {
            actual.onSubscribe(s);
            drainLoop();
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }
        actual.onNext(t);
        drainLoop();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean report;
        synchronized (this) {
            if (done) {
                report = true;
            } else {
                done = true;
                if (emitting) {
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        queue = q;
                    }
                    // setFirst puts the error at the queue head, so the drain delivers it before
                    // any still-queued items and acceptFull stops there.
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                report = false;
                emitting = true;
            }
        }
        if (report) {
            RxJavaPlugins.onError(t);
            return;
        }
        // emitting stays true and done is set, so nothing else is delivered and no drain follows.
        actual.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                // Appended rather than put first, so queued items still reach actual before
                // completion.
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }
        actual.onComplete();
    }

    @Override
    public boolean test(Object o) {
        return NotificationLite.acceptFull(o, actual);
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        actual.subscribe(observer);
    }
}
