/*
 * Callback pair: onRefresh signals a refresh, and onFinished reports success through its flag.
 */
package app.presenter;

public interface SimpleCallback {
    void onRefresh();

    void onFinished(boolean isSuccess);
}
