package app.config2;

import com.obtetro.coloringbynumber.database.BaseResponse;

import rx.RxObservable;
import rx.RxObservableTransformer;

import rxandroid.MainSchedulers;

import rxschedulers.RxSchedulers;

public class RxTransformers {
    /**
     * 防止data为空，则报空指针
     * */
    public static <T> RxObservableTransformer<T, T> nonNullTransformer() {
        // A non-null item becomes a one-item stream. A null item ends the stream with an error
        // instead of reaching downstream.
        return upstream -> upstream.flatMap(t -> {
            if (t != null) {
                return RxTransformers.toObservable(t);
            } else {
                return RxObservable.error(new Exception("nullException"));
            }
        });
    }

    public static <T> RxObservableTransformer<BaseResponse<T>, T> responseTransformer() {
        return upstream -> upstream.flatMap(tBaseResponse -> {
            // Only code "6000" with non-null data passes. Anything else becomes an error carrying
            // the server msg.
            if (tBaseResponse.code.equals("6000")) {
                if (tBaseResponse.data != null) {
                    return RxTransformers.toObservable(tBaseResponse.data);
                } else {
                    return RxObservable.error(new Exception(tBaseResponse.msg));
                }
            } else {
                return RxObservable.error(new Exception(tBaseResponse.msg));
            }
        }).subscribeOn(RxSchedulers.background()).observeOn(MainSchedulers.mainThread());
    }

    /**
     * Same rules as responseTransformer, but threading is left to the caller.
     */
    public static <T> RxObservableTransformer<BaseResponse<T>, T> responseTransformerNoSchedule() {
        return upstream -> upstream.flatMap(tBaseResponse -> {
            if (tBaseResponse.code.equals("6000")) {
                if (tBaseResponse.data != null) {
                    return RxTransformers.toObservable(tBaseResponse.data);
                } else {
                    return RxObservable.error(new Exception(tBaseResponse.msg));
                }
            } else {
                return RxObservable.error(new Exception(tBaseResponse.msg));
            }
        });
    }

    /**
     * Emits t once and then completes. An exception thrown during onNext or onComplete is turned
     * into onError.
     */
    private static <T> RxObservable<T> toObservable(final T t) {
        return RxObservable.create(emitter -> {
            try {
                emitter.onNext(t);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }
}
