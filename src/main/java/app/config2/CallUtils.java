package app.config2;

import java.util.concurrent.TimeUnit;

import localserver.HostRedirect;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds the app's one OkHttp client. ApiClient builds Retrofit on it, the config and download
 * calls are made from it here, and java.net.URL connections go through it too.
 */
public class CallUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HostRedirect.INSTANCE)
            .build();

    static {
        HostRedirect.install(CLIENT);
    }

    public static OkHttpClient client() {
        return CLIENT;
    }

    /** A GET call for url, not yet started. */
    public static Call newCall(String url) {
        return CLIENT.newCall(new Request.Builder().url(url).build());
    }

    public static Call createCall(String url) {
        return newCall(url);
    }

    public static void cancel(Call call) {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public static void cancelCalls(Call... calls) {
        for (Call call : calls) {
            cancel(call);
        }
    }
}
