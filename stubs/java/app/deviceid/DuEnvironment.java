// Stand-in for the Shumeng (Shuzilm) device-id SDK's vendor-id environment (app.deviceid.DuEnvironment): which
// phone makers offer an id service, and the hidden provider strings. This host has no maker's id service, and the
// hidden strings stay hidden: decode has no decoder and throws, so the readers that need it give no id.
package app.deviceid;

import android.content.Context;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public class DuEnvironment {
    public boolean ready;
    private final Context context;

    public DuEnvironment(Context context) {
        this.context = context;
    }

    public void init() {
        ready = context != null;
    }

    /** No maker's id service is on this host. */
    public boolean supports(String manufacturer) {
        return false;
    }

    public String getOption(String manufacturer) {
        return null;
    }

    public static String decode(DuEnvironment owner, int[] hidden) {
        throw new UnsupportedOperationException("hidden strings are not decoded here");
    }

    /** The hidden provider URIs are the SDK's own data, not had here. */
    public static int[] callProviderUri() {
        return new int[0];
    }

    public static int[] queryProviderUri() {
        return new int[0];
    }

    /** Hands the binder to a waiting BinderFuture off the calling (main) thread. */
    public static void offerBinder(LinkedBlockingQueue queue, IBinder binder) {
        new Thread(new BinderOffer(queue, binder)).start();
    }
}
