/*
 * Adapter that loads one Tencent express native ad through GDTAdSdk and reports the outcome
 * through the CustomNativeEvent callbacks. loadAd validates its input, initializes the SDK once
 * per instance, then lodNativeAd sizes and requests the ad. The request's NativeExpressADListener
 * stores the first returned view in mNativeExpressADView and renders it; readiness is signalled
 * only from onRenderSuccess, which hands that view to mAdInfo. destroy sets isDestroyed, and most
 * callbacks check it before reporting, so a late SDK callback after destroy is dropped.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;

import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomNativeEvent;
import com.mitavio.sdk.nativead.NativeAdHelper;
import com.mitavio.sdk.nativead.NativeAdView;
import com.mitavio.sdk.utils.AdLog;
import com.mitavio.sdk.utils.DensityUtil;
import com.mitavio.sdk.utils.cache.DataCache;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TencentAdNative extends CustomNativeEvent {

    private NativeExpressAD mNativeExpressAD;
    private NativeExpressADView mNativeExpressADView;
    /**
     * Read once at init: "1" always attaches the download confirmation listener, "0" attaches it
     * only when TencentSingleTon.checkEventId() is true, and any other value (or null) attaches
     * none.
     */
    private String mAdShowCache;
    /**
     * Points back at this adapter; assigned by each NativeExpressADListener constructor, so every
     * new load overwrites it.
     */
    private WeakReference<TencentAdNative> mReference;
    /**
     * Per instance, not static, so each adapter instance runs the SDK init and cache read on its
     * first load only.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);


    @Override
    public void loadAd(Activity activity, Map<String, String> serverData) throws Throwable {
        super.loadAd(activity, serverData);

        // A null or finishing activity ends the load here with no error callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!check(activity, serverData)) {
            return;
        }
        // Later loads on the same instance skip this block, so mAdShowCache keeps the value read
        // on the first load.
        if (hasInit.get() == false) {
            mAdShowCache = DataCache.getInstance().getFromMem("ad_show_dialog", String.class);
            GDTAdSdk.init(activity.getApplicationContext(), serverData.get("AppKey"));
            hasInit.set(true);
        }
        // The instance key from the base class is used as the Tencent placement id.
        lodNativeAd(activity, mInstancesKey);
    }

    @Override
    public void registerNativeView(NativeAdView nativeAdView) {

    }

    @Override
    public int getMediation() {
        return 6;
    }

    @Override
    public void destroy(Activity activity) {
        isDestroyed = true;
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }
    }

    /**
     * Pixel size is screen size times the helper's ratios, converted to dp for ADSize; e.g. a 1080
     * px wide screen with ratio 0.9 gives 972 px, which is 324 dp at density 3.
     */
    private void lodNativeAd(Activity activity, String codeId) {
        int width = (int) (DensityUtil.getPhoneWidth(activity) * NativeAdHelper.instance().getWidthRatio());
        int height = (int) (DensityUtil.getPhoneHeight(activity) * NativeAdHelper.instance().getHeightRatio());
        AdLog.getSingleton().LogE(getClass().getName() + "native 广告 width =  " + width + " height = " + height);
        ADSize adSize = new ADSize(DensityUtil.px2dip(activity, width), DensityUtil.px2dip(activity, height));
        // A fresh listener per load; its constructor rebinds mReference to this adapter.
        mNativeExpressAD = new NativeExpressAD(activity, adSize, codeId, new NativeExpressADListener(TencentAdNative.this));
        // Playback is muted exactly when the SDK-wide video sound flag is off.
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(!OmManager.getInstance().ismVideoSoundEnable()).build(); // 设置声音
        mNativeExpressAD.setVideoOption(videoOption);
        // Requests a single ad, matching onADLoaded's use of only the first list element.
        mNativeExpressAD.loadAD(1);
    }


    /**
     * Attached only to ads whose pattern type is 2; every callback is empty except onVideoError,
     * which reports a load error.
     */
    public class NativeMediaListener implements NativeExpressMediaListener {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
        }


        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        }


        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 播放出错...msg = " + adError.getErrorMsg());
            onInsError(AdapterErrorBuilder.buildLoadError(
                    "Native",
                    "TencentAdNative",
                    adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    public class NativeExpressADListener implements NativeExpressAD.NativeExpressADListener {

        private NativeExpressADListener(TencentAdNative adNative) {
            mReference = new WeakReference<>(adNative);
        }

        /**
         * Uses the weak reference rather than the outer fields directly, returning early if the
         * adapter was destroyed.
         */
        @Override
        public void onNoAD(AdError adError) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 广告无填充...msg = " + adError.getErrorMsg());
            TencentAdNative adNative = mReference.get();
            if (adNative.isDestroyed) {
                return;
            }
            adNative.onInsError(AdapterErrorBuilder.buildLoadError(
                    "Native",
                    "TencentAdNative",
                    adError.getErrorCode(), adError.getErrorMsg()));
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 广告加载成功....");
            // Unlike the other callbacks, this one reads the outer fields directly instead of
            // going through mReference.
            if (isDestroyed) {
                return;
            }
            // A null or empty result is reported as a load error instead of being treated as
            // success.
            if (list == null || list.size() == 0) {
                onInsError(AdapterErrorBuilder.buildLoadError("Native", "TencentAdNative", "没有返回合适的广告"));
                return;
            }
            mNativeExpressADView = list.get(0);
            // Only pattern type 2 gets the media listener, so video playback errors surface as
            // load errors only for those ads.
            if (mNativeExpressADView.getBoundData().getAdPatternType() == 2) {
                mNativeExpressADView.setMediaListener(new NativeMediaListener());
            }
            // Rendering precedes readiness: onInsReady is sent from onRenderSuccess, not here.
            mNativeExpressADView.render();
            if ("1".equals(mAdShowCache)) {
                mNativeExpressADView.setDownloadConfirmListener(DOWNLOAD_CONFIRM_LISTENER);
            } else if ("0".equals(mAdShowCache)) {
                // With cache value "0", the download confirmation depends on the cached config
                // listing event id 1002.
                if (TencentSingleTon.getInstance().checkEventId()) {
                    mNativeExpressADView.setDownloadConfirmListener(DOWNLOAD_CONFIRM_LISTENER);
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 广告渲染失败...");
            TencentAdNative adNative = mReference.get();
            if (adNative.isDestroyed) {
                return;
            }
            adNative.onInsError(AdapterErrorBuilder.buildLoadError(
                    "Native",
                    "TencentAdNative",
                    "渲染失败"));
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 广告渲染成功...");
            TencentAdNative adNative = mReference.get();
            if (adNative.isDestroyed) {
                return;
            }
            // Readiness also requires that onADLoaded stored a view; otherwise nothing is
            // reported.
            if (mReference != null && mReference.get() != null) {
                if (mNativeExpressADView == null) {
                    return;
                }
                mAdInfo.setAdView(mNativeExpressADView);
                adNative.onInsReady(mAdInfo);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 广告展示...");
            // Exposure reports an open without checking isDestroyed.
            onNativeOpen();
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 广告点击...");
            if (mReference != null && mReference.get() != null) {
                TencentAdNative adNative = mReference.get();
                if (adNative.isDestroyed) {
                    return;
                }
                adNative.onInsClicked();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            AdLog.getSingleton().LogE(getClass().getName() + "  native 广告关闭...");
            // Closing destroys the stored view before reporting the close, so the same view cannot
            // be shown again afterward.
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
            }
            onNativeClose();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        }
    }

    /**
     * Shows a DownloadApkConfirmDialogWebView for the SDK-supplied string and passes it the
     * callback, leaving the confirm or cancel decision to that dialog.
     */
    public DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int i, String s, DownloadConfirmCallBack downloadConfirmCallBack) {
            AdLog.getSingleton().LogE("native onDownloadConfirm 下载确认弹框...");
            new DownloadApkConfirmDialogWebView(activity, s, downloadConfirmCallBack).show();

        }
    };
}
