/*
 * Initialises the TikTok ad SDK once and fans the outcome out to every caller. The first valid
 * init call moves the state to INIT_PENDING and starts the SDK, and calls arriving while pending
 * only queue their listener. The SDK's success or fail callback sets the final state, notifies
 * every queued listener and clears the queue. After success, later calls are answered at once;
 * after a failure, the next call starts a fresh attempt.
 */
package com.mitavio.sdk.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mitavio.sdk.utils.AdLog;
import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.model.Configurations;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TiktokSingleTon {
    //原始状态
    private InitState mInitState = InitState.NOT_INIT;
    /**
     * Listeners waiting for the current attempt. The copy-on-write list lets init add to it while
     * a callback iterates, without a ConcurrentModificationException.
     */
    private final List<InitCallback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * @return 返回实例
     */
    public static TiktokSingleTon getInstance() {
        // The holder class is initialised on first call, so the JVM creates the single instance
        // lazily and only once.
        return TiktokHolder.INSTANCE;
    }

    public static class TiktokHolder {
        private static final TiktokSingleTon INSTANCE = new TiktokSingleTon();

        private TiktokHolder() {
        }
    }

    /**
     * @return 查看是否埋点
     */
    public boolean checkEventId() {
        // True only when a cached Config with an events section exists and its id list contains
        // 1002.
        Configurations configurations = DataCache.getInstance().getFromMem("Config", Configurations.class);
        if (configurations == null) {
            return false;
        }
        if (configurations.getEvents() == null) {
            return false;
        }
        return configurations.getEvents().getIds().contains(1002) ? true : false;
    }

    /**
     * @param context  context
     * @param appId    appId
     * @param listener listener
     *                 初始化
     */
    public void init(Context context, final String appId, final InitCallback listener) {
        // Invalid input fails straight away without touching the state or the queue.
        if (null == context || TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onFailed("Init Failed: AppKey is empty");
            }
            return;
        }

        if (InitState.INIT_SUCCESS == mInitState) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        // The listener is queued before the pending check, so a caller arriving during an attempt
        // is notified when that attempt ends.
        if (listener != null) {
            mCallbacks.add(listener);
        }
        if (InitState.INIT_PENDING == mInitState) {
            return;
        }
        // Set before the SDK call so any init call made meanwhile queues instead of starting a
        // second initialisation.
        mInitState = InitState.INIT_PENDING;

        try {
            TTAdConfig.Builder builder = new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)//使用TextureView控件播放视频
                    .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()) //应用名称
                    .titleBarTheme(1)//落地页主题
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .directDownloadNetworkType(4, 3, 1, 2, 5)
                    .supportMultiProcess(false) //是否支持多进程,true支持
                    .needClearTaskReset();

            TTAdConfig config = builder.build();

            TTAdSdk.init(context.getApplicationContext(), config, new TTAdSdk.InitCallback() {
                @Override
                public void fail(int code, String msg) {
                    AdLog.getSingleton().LogE("TikTokAdapter", "Tiktok SDK Init fail msg = " + msg);

                    // The state changes before listeners run, so a listener that calls init again
                    // sees the final state. The queue is cleared afterwards so each listener fires
                    // once.
                    mInitState = InitState.INIT_FAIL;
                    for (InitCallback wp : mCallbacks) {
                        if (wp != null) {
                            wp.onFailed("Init Failed: " + msg);
                        }
                    }
                    mCallbacks.clear();

                }

                @Override
                public void success() {
                    AdLog.getSingleton().LogE("TikTokAdapter", "Tiktok SDK Init Success");

                    mInitState = InitState.INIT_SUCCESS;
                    for (InitCallback wp : mCallbacks) {
                        if (wp != null) {
                            wp.onSuccess();
                        }
                    }
                    mCallbacks.clear();
                }
            });

        } catch (Exception e) {
            // A synchronous exception from building the config or calling the SDK is handled like
            // a reported failure. It leaves INIT_FAIL, so a later call retries.
            mInitState = InitState.INIT_FAIL;
            for (InitCallback wp : mCallbacks) {
                if (wp != null) {
                    wp.onFailed("Init Failed: " + e.getMessage());
                }
            }
            mCallbacks.clear();
        }
    }

    public interface InitCallback {
        void onSuccess();

        void onFailed(String error);
    }

    public enum InitState {
        NOT_INIT,
        INIT_PENDING,
        INIT_SUCCESS,
        INIT_FAIL
    }

}
