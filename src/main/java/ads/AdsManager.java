/*
 * A static wrapper around AdController that sets up the ad SDK once, shows rewarded and
 * interstitial ads, and routes their callbacks to the current screen. Both the SDK-wide state
 * listeners and the per-show listeners feed the single adListener built by initAdListener. That
 * listener logs each event, sends analytics through EventUtils and forwards it to viewListener.
 * Screens attach through init or setViewListener and detach through clearViewListener, and only
 * one screen listener is held at a time. Closing an interstitial or rewarded video stamps
 * lastAdShownTime, which isAdIntervalPassed compares against intervalSeconds.
 */
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.FirstOpenPrefs;
import app.config2.LogUtils;

import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ads.AdController;

public class AdsManager {

    /**
     * Log tag passed to LogUtils by the adListener callbacks.
     */
    private static final String TAG = "CJY==" + AdsManager.class.getSimpleName();

    /**
     * Placement names passed through showAd to AdController so that each show is tied to the
     * feature that asked for it.
     */
    public static final String PLACEMENT_REWARD = "reward";
    public static final String PLACEMENT_RV_TOOL_DOWN = "RV_TOOL_DOWN";
    public static final String PLACEMENT_RV_TOOL_LIGHT = "RV_TOOL_LIGHT";
    //画笔
    public static final String PLACEMENT_RV_TOOL_BRUSH = "rv_tool_brush";
    //礼包
    public static final String PLACEMENT_RV_GIFT = "rv_gift";
    //双倍礼包
    public static final String PLACEMENT_RC_DOUBLE_GIFT = "RC_DOUBLE_GIFT";
    public static final String PLACEMENT_RV_THEME_UNLOCK = "RV_THEME_UNLOCK";
    public static final String PLACEMENT_RV_BEST_WEEK = "rv_best_week";
    //去水印
    public static final String PLACEMENT_RV_REMOVE_WATER = "RV_REMOVE_WATER";
    //进入模板加载广告
    public static final String PLACEMENT_IN_ENTER_TEMPLATE = "IN_Enter_Template";
    //退出模板加载广告
    public static final String PLACEMENT_IN_QUIT_TEMPLATE = "IN_Quit_Template";

    /**
     * Wall-clock millis of the last interstitial or rewarded close. It starts at 0, so the first
     * interval check always passes.
     */
    private static long lastAdShownTime = 0L;
    /**
     * Public and mutable, so callers can change the gap between ads; it is read on every
     * isAdIntervalPassed call.
     */
    public static int intervalSeconds = 10;// 默认10秒


    /**
     * The screen currently receiving ad callbacks. It is replaced by init or setViewListener and
     * nulled by clearViewListener.
     */
    private static AdViewListener viewListener;
    /**
     * Created lazily by initAdListener, either from init or from setViewListener, whichever runs
     * first.
     */
    private static AdEventListener adListener;
    /**
     * Guards the one-time SDK setup in init. It is never reset.
     */
    private static boolean sdkInited;

    public static AdViewListener getViewListener() {
        return viewListener;
    }

    /**
     * Returns the same time it stores, so a caller can stamp and reuse the value in one
     * expression.
     */
    public static long setLastAdTime(long time) {
        lastAdShownTime = time;
        return time;
    }

    public static AdEventListener getAdListener() {
        return adListener;
    }

    /**
     * The interval is in seconds and converted to millis as a long to avoid int overflow. With the
     * default 10 and a close at t, a check at t+9500 gives false and one at t+10000 gives true.
     */
    public static boolean isAdIntervalPassed() {
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastAdShownTime) >= intervalSeconds * 1000L;
    }

    /**
     * Passes straight through to AdController; this class tracks no banner state of its own.
     */
    public static void hideBanner() {
        AdController.instance().hideBanner();
    }

    /**
     * Every call replaces the screen listener. SDK setup and listener registration run once, on
     * the first call, whether or not setViewListener ran before.
     */
    public static void init(Activity activity, AdViewListener viewListener) {//初始化广告sdk
        AdsManager.viewListener = viewListener;
        // The flag is set before AdController.init runs, so a call that arrives while setup is
        // still in progress does not start a second init.
        if (!sdkInited) {
            sdkInited = true;
            AdController.instance().init(activity, new AdController.MediationListener() {
                @Override
                public void onFailed(String s) {
                    LogUtils.log("onInitFailed=" + s);
                }

                @Override
                public void onInitSucceed() {
                    // Only installs whose network name contains "organic" (any case) get the
                    // stored download-dialog setting; every other install gets the dialog turned
                    // off.
                    if (AppPreferences.getAdjustNetwork().toLowerCase().contains("organic")) {
                        AdController.instance().showAppDialog(AppPreferences.getShowAdDownloadDialog());
                    } else {
                        AdController.instance().showAppDialog(false);
                    }

                    LogUtils.log("onInitSucceed");
                }
            });
            // These SDK-level listeners cover load results and clicks; the callbacks for a single
            // show are given per call in showAd.
            AdController.instance().setInterstitialStateListener(
                    new AdController.InterstitialStateListener() {
                        @Override
                        public void onClick() {
                            // Click counts are kept in FirstOpenPrefs as a read-then-increment,
                            // and trackKeyEvents runs after each update.
                            FirstOpenPrefs.setInterstitialClickCount(FirstOpenPrefs.getInterstitialClickCount() + 1);
                            EventUtils.trackKeyEvents();
                        }

                        @Override
                        public void onFailed(String s) {
                            LogUtils.log("InterstitialOnFailed");
                            if (getAdListener() != null) {
                                // The SDK's failure text is dropped, so analytics always record
                                // the fixed string "error".
                                getAdListener().onAdLoadFailed(AdType.INTERSTITIAL, "error");
                            }
                        }

                        @Override
                        public void onLoaded() {
                            LogUtils.log("InterstitialOnLoaded");
                            if (getAdListener() != null) {
                                // The platform is always reported as TT, whatever network actually
                                // filled the ad.
                                getAdListener().onAdLoadSuccess(AdType.INTERSTITIAL, AdPlatform.TT);
                            }
                        }
                    }
            );
            AdController.instance().setRewardVideoStateStateListener(
                    new AdController.RewardVideoStateStateListener() {
                        @Override
                        public void onClick() {
                            FirstOpenPrefs.setRewardClickCount(FirstOpenPrefs.getRewardClickCount() + 1);
                            EventUtils.trackKeyEvents();
                        }

                        @Override
                        public void onFailed(String s) {
                            if (getAdListener() != null) {
                                getAdListener().onAdLoadFailed(AdType.REWARD_VIDEO, "error");
                            }
                        }

                        @Override
                        public void onLoaded() {
                            if (getAdListener() != null) {
                                getAdListener().onAdLoadSuccess(AdType.REWARD_VIDEO, AdPlatform.TT);
                            }
                        }
                    }
            );
            // Banner callbacks only log; nothing is tracked and nothing reaches adListener or the
            // screen.
            AdController.instance().setBannerStateListener(
                    new AdController.BannerStateListener() {
                        @Override
                        public void onClick() {
                        }

                        @Override
                        public void onFailed(String s) {
                            LogUtils.log("bannerFailed");
                        }

                        @Override
                        public void onImpression() {
                            LogUtils.log("bannerImpression");
                        }

                        @Override
                        public void onLoaded() {
                            LogUtils.log("bannerLoad");
                        }
                    }
            );
            // Each impression's revenue string is logged and passed to EventUtils unchanged.
            AdController.instance().setAdImpressionListener(s -> {
                LogUtils.log("ecpm=", s);
                EventUtils.trackEcpm(s);
            });
            // Runs last, so adListener is replaced on the first init even if setViewListener
            // already created one.
            initAdListener();
        }
    }


    /**
     * Builds the adListener that every SDK callback goes through. Each method reads viewListener
     * when it runs, so swapping screens takes effect without rebuilding this.
     */
    private static void initAdListener() {
        adListener = new AdEventListener() {
            @Override
            public void onAdShow(AdType adType, AdPlatform adPlatform) {
                LogUtils.log(TAG, "onAdShow==" + adType + "====" + adPlatform);
                if (getViewListener() != null) {
                    getViewListener().onAdShow(adType, adPlatform);
                }
            }

            @Override
            public void onAdLoadSuccess(AdType adType, AdPlatform adPlatform) {
                LogUtils.log(TAG, "onAdLoadSuccess==" + adType + "====" + adPlatform);
                // Load success is tracked only for rewarded videos and interstitials, tagged with
                // the current event source.
                if (adType == AdType.REWARD_VIDEO) {
                    EventUtils.trackRewardRequestSuccess(AppUtils.getAdEventSource());
                } else if (adType == AdType.INTERSTITIAL) {
                    EventUtils.trackInterstitialRequestSuccess(AppUtils.getAdEventSource());
                }
                // Only interstitial and rewarded loads reach the screen; other ad types stop here.
                if (getViewListener() != null) {
                    if (adType == AdType.INTERSTITIAL) {
                        getViewListener().onAdLoadSuccess(adType, adPlatform);
                    } else if (adType == AdType.REWARD_VIDEO) {
                        getViewListener().onAdLoadSuccess(adType, adPlatform);
                    }
                }
            }

            @Override
            public void onAdComplete(AdType adType, AdPlatform adPlatform) {
                LogUtils.log(TAG, "onComplete==" + adType + "====" + adPlatform);
                if (getViewListener() != null) {
                    getViewListener().onAdComplete(adType, adPlatform);
                }
            }

            @Override
            public void onAdClose(AdType adType, AdPlatform adPlatform) {
                LogUtils.log(TAG, "onAdClose==" + adType + "====" + adPlatform);
                if (getViewListener() != null) {
                    getViewListener().onAdClose(adType, adPlatform);
                }

                // An interstitial impression is counted when the ad closes, not when it opens.
                if (adType == AdType.INTERSTITIAL) {
                    EventUtils.trackInterstitialImpression(AppUtils.getAdEventSource());
                }

                // 广告关闭后更新最后一次展示时间
                if (adType == AdType.INTERSTITIAL || adType == AdType.REWARD_VIDEO) {
                    // Stamping on close, rather than on open, makes the gap between ads start from
                    // when the user returns to the app.
                    setLastAdTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onAdRequest(AdType adType) {
                LogUtils.log(TAG, "onAdRequest==" + adType);
                // Request tracking happens only while a screen listener is attached, and
                // onAdRequest is never forwarded to the screen.
                if (getViewListener() != null) {
                    if (adType == AdType.INTERSTITIAL) {
                        EventUtils.trackInterstitialRequest(AppUtils.getAdEventSource());
                    }

                    if (adType == AdType.REWARD_VIDEO) {
                        EventUtils.trackRewardRequest(AppUtils.getAdEventSource());
                    }
                }
            }

            @Override
            public void onAdLoadFailed(AdType adType, String error) {
                // Failures are tracked but never forwarded to the screen listener.
                LogUtils.log(TAG, "onAdLoadFailed==");
                if (adType == AdType.REWARD_VIDEO) {
                    EventUtils.trackRewardRequestFailed(AppUtils.getAdEventSource(), error);
                } else if (adType == AdType.INTERSTITIAL) {
                    EventUtils.trackInterstitialRequestFailed(AppUtils.getAdEventSource(), error);
                }
            }
        };
    }

    /**
     * Passes the availability check straight through; it loads nothing.
     */
    public static boolean hasInterstitial(AppCompatActivity activity) {
        return AdController.instance().hasInterstitial(activity);
    }

    public static boolean hasRewardVideo(AppCompatActivity activity) {
        return AdController.instance().hasRewardVideo(activity);
    }

    /**
     * After this call, adListener callbacks still log and track but reach no screen until a new
     * listener is set.
     */
    public static void clearViewListener() {
        viewListener = null;
    }

    /**
     * A null argument leaves the current listener in place, so use clearViewListener to detach.
     * This also creates adListener when missing; init still sets up the SDK afterwards.
     */
    public static void setViewListener(AdViewListener viewListener) {
        if (viewListener != null) {
            AdsManager.viewListener = viewListener;
        }

        if (adListener == null) {
            initAdListener();
        }
    }

    /**
     * Does nothing for a null activity or for ad types other than rewarded and interstitial. Each
     * call gives AdController a fresh callback object that funnels into adListener.
     */
    public static void showAd(Activity activity, AdType adType, String placement) {
        if (activity != null) {
            // For rewarded video, the count rises on complete, and close reaches
            // adListener.onAdClose, which stamps the interval time.
            if (adType == AdType.REWARD_VIDEO) {
                AdController.instance().showRewardVideo(activity, placement, new AdController.VideoAdListener() {
                    @Override
                    public void onClose() {
                        if (getAdListener() != null) {
                            getAdListener().onAdClose(adType, AdPlatform.TT);
                        }
                    }

                    @Override
                    public void onOpen() {
                        if (getAdListener() != null) {
                            getAdListener().onAdShow(adType, AdPlatform.TT);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Reward videos are counted here in onComplete, not on close.
                        int localRewardCount = FirstOpenPrefs.getRewardCount() + 1;
                        FirstOpenPrefs.setRewardCount(localRewardCount);
                        EventUtils.trackRewardCount(localRewardCount);
                        EventUtils.trackKeyEvents();

                        if (getAdListener() != null) {
                            getAdListener().onAdComplete(adType, AdPlatform.TT);
                        }
                    }
                });
            } else if (adType == AdType.INTERSTITIAL) {
                // For an interstitial, closing first increments the stored count, then goes
                // through adListener.onAdClose, which tracks the impression and stamps the
                // interval time.
                AdController.instance().showInterstitial(activity, placement, new AdController.VideoAdListener() {
                    @Override
                    public void onClose() {
                        // Interstitials are counted on close, not in onComplete.
                        int localInterstitialCount = FirstOpenPrefs.getInterstitialCount() + 1;
                        FirstOpenPrefs.setInterstitialCount(localInterstitialCount);
                        EventUtils.trackInterstitialCount(localInterstitialCount);
                        EventUtils.trackKeyEvents();

                        if (getAdListener() != null) {
                            getAdListener().onAdClose(adType, AdPlatform.TT);
                        }
                    }

                    @Override
                    public void onOpen() {
                        if (getAdListener() != null) {
                            getAdListener().onAdShow(adType, AdPlatform.TT);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getAdListener() != null) {
                            getAdListener().onAdComplete(adType, AdPlatform.TT);
                        }
                    }
                });
            }
        }
    }

    /**
     * The banner is shown inside the given container by AdController, with no interval check.
     */
    public static void showBanner(AppCompatActivity activity, FrameLayout adContainer) {
        AdController.instance().showBanner(activity, adContainer);
    }
}
