/*
 * Base for subjects that are both an Observable and an Observer and expose their terminal and
 * value state; toSerialized returns a wrapper that delivers concurrent signals one at a time.
 */
package rx.subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.annotations.Nullable;
import io.reactivex.annotations.NonNull;

public abstract class AbstractSubject<T> extends Observable<T> implements Observer<T> {
    @Nullable
    public abstract Throwable getThrowable();
    public abstract boolean hasValue();
    public abstract boolean hasComplete();
    public abstract boolean hasThrowable();

    @NonNull
    public final AbstractSubject<T> toSerialized() {
        // An existing wrapper is returned as is, never nested.
        if (this instanceof SerializedSubject) {
            return this;
        }
        return new SerializedSubject<T>(this);
    }
}
