/*
 * Loads the native "du" library; any Throwable, such as UnsatisfiedLinkError, is printed.
 */
package app.deviceid;

/**
 * Loads the native "du" library.
 */
public class NativeLibLoader implements Runnable {

    @Override
    public void run() {
        try {
            System.loadLibrary("du");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
