/*
 * Listener for asynchronous loads that BannerRepository starts and forwards outcomes through.
 */
package app.presenter;

public interface DataLoadListener {

    void onStart();


    void onSuccess();

    void onError();
}
