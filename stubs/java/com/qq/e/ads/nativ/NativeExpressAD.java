// Stand-in for the Tencent GDT ad SDK's express native loader (com.qq.e.ads.nativ.NativeExpressAD): answers at
// once, on the main thread, with plain image-pattern ad views.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final Activity activity;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignores the option here, whereas the real SDK applies its autoplay and mute settings to
     * video ads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        // Answers without any network request; the real SDK fetches ads from its server and calls
        // back later.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!GDTAdSdk.isInit() || posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(-1, "GDTAdSdk not initialised or no position id"));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) views.add(new NativeExpressADView(activity, size, listener));
            listener.onADLoaded(views);
        });
    }
}
