/*
 * Callbacks for a splash ad's failure, load and impression.
 */
package ads;

public interface SplashListener {
    void onFailed(String s);

    void onAdLoad();

    void onSplashImpression();
}
