/*
 * Supplies RxJava 2 transformers that unwrap or filter stream items before they reach subscribers.
 * responseTransformer and responseTransformerNoSchedule both turn a BaseResponse into its data
 * when the code equals the string 6000 and data is non-null, and into an error carrying the
 * response msg otherwise. responseTransformer also moves upstream work to the io scheduler and
 * delivery to the Android main thread. Each success value is re-emitted as a one-item stream
 * through toObservable.
 */
package app.config2;

import com.obtetro.coloringbynumber.database.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

public class RxTransformers {
    /**
     * 防止data为空，则报空指针
     * */
    public static <T> ObservableTransformer<T, T> nonNullTransformer() {
        // Turns each item into a one-item inner stream, or into an error with message
        // nullException; that error ends the whole stream.
        return upstream -> upstream.flatMap(t -> {
            if (t != null) {
                return RxTransformers.toObservable(t);
            } else {
                return Observable.error(new Exception("nullException"));
            }
        });
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> responseTransformer() {
        return upstream -> upstream.flatMap(tBaseResponse -> {
            // code is dereferenced, so a null code makes the mapper throw, and the stream
            // terminates with that exception instead.
            if (tBaseResponse.code.equals("6000")) {
                if (tBaseResponse.data != null) {
                    return RxTransformers.toObservable(tBaseResponse.data);
                } else {
                    return Observable.error(new Exception(tBaseResponse.msg));
                }
            } else {
                // A failing code and missing data both produce a plain Exception whose message is
                // msg, so subscribers cannot tell the two cases apart by type.
                return Observable.error(new Exception(tBaseResponse.msg));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same unwrapping as responseTransformer, but threading is left to the caller.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> responseTransformerNoSchedule() {
        return upstream -> upstream.flatMap(tBaseResponse -> {
            if (tBaseResponse.code.equals("6000")) {
                if (tBaseResponse.data != null) {
                    return RxTransformers.toObservable(tBaseResponse.data);
                } else {
                    return Observable.error(new Exception(tBaseResponse.msg));
                }
            } else {
                return Observable.error(new Exception(tBaseResponse.msg));
            }
        });
    }

    /**
     * Emits t once and then completes, again on each subscription; an exception thrown while
     * emitting is routed to onError.
     */
    private static <T> Observable<T> toObservable(final T t) {
        return Observable.create(emitter -> {
            try {
                emitter.onNext(t);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }
}
