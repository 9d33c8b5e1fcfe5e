// Stand-in for the Pangle ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk): init succeeds, on the main
// thread, when an app id is given.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile boolean sInit;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.getAppId() == null || config.getAppId().isEmpty()) {
                callback.fail(-1, "no app id");
                return;
            }
            sInit = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return sInit;
    }
}
