// Stand-in for the cross-promotion SDK's cache set-up (app.zip.CoreInitializer): nothing to set up here.
package app.zip;

public class CoreInitializer {
    private static volatile boolean sInit;

    public static void init() {
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }
}
