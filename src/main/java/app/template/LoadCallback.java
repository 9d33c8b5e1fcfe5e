/*
 * Callback a loader calls when loading starts, succeeds with data, or fails.
 */
package app.template;

/**
 * 数据加载回调接口
 */
public interface LoadCallback<T> {
    void onStart();
    void onSuccess(T data);
    void onError();
}
