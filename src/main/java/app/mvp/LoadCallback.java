/*
 * Reports a load result: a possibly null response, or a failure.
 */
package app.mvp;

import androidx.annotation.Nullable;

public interface LoadCallback<T> {
    void onSuccess(@Nullable T response);
    void onFailure();
}
