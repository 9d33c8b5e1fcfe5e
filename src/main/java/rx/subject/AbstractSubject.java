package rx.subject;

import reactive.RxObservable;
import reactive.RxObserver;

import app.marker.GlideRequests;
import app.marker.ReturnTypeAnnotation;

public abstract class AbstractSubject<T> extends RxObservable<T> implements RxObserver<T> {
    @GlideRequests
    public abstract Throwable getThrowable();
    public abstract boolean hasValue();
    public abstract boolean hasComplete();
    public abstract boolean hasThrowable();

    @ReturnTypeAnnotation
    public final AbstractSubject<T> toSerialized() {
        if (this instanceof SerializedSubject) {
            return this;
        }
        return new SerializedSubject<T>(this);
    }
}
