package com.priletec.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mitavio.sdk.InitCallback;
import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.interspage.IntersPageAd;
import com.mitavio.sdk.interspage.IntersPageAdListener;
import com.mitavio.sdk.interstitial.InterstitialAd;
import com.mitavio.sdk.interstitial.InterstitialAdListener;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.AdsPrefersUtils;
import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.model.Configurations;
import com.mitavio.sdk.utils.model.Scene;
import com.mitavio.sdk.video.RewardedVideoAd;
import com.mitavio.sdk.video.RewardedVideoListener;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsPrefers;
import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;
import com.priletec.analytics.thinking.ThinkingManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the MitaVio SDK to the engine and analytics. It starts the SDK, shows ads, and
 * turns ad callbacks into listener events, engine messages and ThinkingData reports.
 */
@SuppressWarnings({"unused"})
public class BaseAdsEvent {
    // Set on the first onSuccess from SDK init, so the success report and listener registration
    // happen once even if initAds runs several times.
    private boolean mIsInitSdkSuccess;
    // True from a full-screen ad's showed or started callback until its close or show-failure
    // callback; while it is true, onBannerImpression returns without reporting anything.
    private boolean mIsAdShowIng = false;
    // Read when initAds runs, to enable SDK and analytics debug logging, and by log to choose the
    // log level; it must be set before initAds for the SDK configuration to see it.
    public boolean mDebug;
    // Guards initAdsConfigEvent, so the INIT_ADS analytics event and the install_store
    // once-property are sent only on the first init attempt of this object.
    private boolean mIsInitAds;
    //SB 用户打点
    @SuppressWarnings({"FieldCanBeLocal"})
    private static final String SB_USER_LOG = "sb_user_log";
    // Tag that log uses for every message in this class.
    @SuppressWarnings({"FieldCanBeLocal"})
    private static final String LOG_TAG = "ads";
    //初始化SDK 上报打点
    @SuppressWarnings({"FieldCanBeLocal"})
    private static final String INIT_ADS = "INIT_ADS";
    @SuppressWarnings({"FieldCanBeLocal"})
    private static final String INIT_SUCCEED = "INIT_SUCCEED";
    //广告对象集合
    private static final String KEY_ADS_BANNER = "banner";
    // Keys passed to ThinkingTaskEvent, thinkingTaskArgs and onAdShowECpmByType; reportAdEvent
    // only changes its counters for the reward and inter values.
    private static final String KEY_ADS_INTERSPAGE = "interspage";
    private static final String KEY_ADS_INTER = "inter";
    private static final String KEY_ADS_REWARD = "reward";
    private static final String KEY_ADS_NATIVE = "native";
    private static final String KEY_ADS_SPLASH = "splash";

    // State string under which sendUnityAdImpressionData hands the impression JSON to
    // mAdsStateChangeListener.
    private static final String KEY_LTV_IMPRESSION_DATA = "LTV_IMPRESSION_DATA";
    // Engine message sent when a rewarded show failure's message contains one of the checked
    // substrings.
    private static final String KEY_USER_IM_ERROR = "INVALID_USER_IMPRESSION";
    private boolean isCompleteRewardVideo; //激励广告中，判断是否完成
    // Last non-empty scene name passed to a show method; a null or empty name leaves the previous
    // value in place.
    private String mAdSceneName;
    // Tracking network cached by reportAdEvent; it selects which remote-config entry applies, and
    // while it stays empty it is read again on every call.
    private String trackNetwork = "";
    // Event name, minimum average eCPM and impression count for rewarded ads, filled from remote
    // config by reportAdEvent; while the name is empty and the count is zero, reportAdEvent keeps
    // retrying the config read.
    private String rewardEventName;
    private double rewardEventECpm;
    private int rewardEventCount;
    // The same three thresholds for interstitial ads, loaded in the same pass as the reward
    // values.
    private String interEventName;
    private double interEventECpm;
    private int interEventCount;
    // Wall-clock start of the latest init attempt in milliseconds, which onInitAdsEvent subtracts
    // to get the init duration.
    private double starInitAdsTime;
    // Ad ids read from stored SDK preferences in onInitAdsEvent after a successful init; they stay
    // null until then.
    public String mSplashId;
    public String mNativeId;
    public String mBannerId;
    // Rewarded eCPM history as strings: replaced by the stored comma-separated list on the first
    // config load, then appended once per impression; its size is compared with rewardEventCount.
    private List<String> rewardLocalECpm = new ArrayList<>();
    // Interstitial eCPM history, kept the same way and compared with interEventCount.
    private List<String> interLocalECpm = new ArrayList<>();
    // A single worker thread, so reportAdEvent runs one task at a time and its changes to the
    // threshold fields and history lists never run concurrently with each other.
    private final ExecutorService mReportExecutor = Executors.newSingleThreadExecutor();
    // Held weakly, so this object does not keep the Activity from being collected; initAds and the
    // hasX(Activity) overloads replace it.
    public WeakReference<Activity> mRefAct;
    public AdsStateChangeListener mAdsStateChangeListener;
    public AdsShowECpmListener mAdsShowECpmListener;
    // Holds per-placement instance names, placement ids, scenes and lifetime values; the show
    // methods and ThinkingTaskEvent dereference it directly, so it must be assigned before either
    // is used.
    public AdImpressionData mAdImpressionData;

    //////////////////////// 展示广告/////////////////////////////////////

    private void showIntersPageScene(String adSceneName) {
        // A non-empty scene is remembered and passed to the SDK; a null or empty name falls back
        // to the SDK's show call without a scene.
        if (!TextUtils.isEmpty(adSceneName)) {
            mAdSceneName = adSceneName;
            IntersPageAd.showAd(adSceneName);
        } else {
            IntersPageAd.showAd();
        }
    }

    private void showInterstitialScene(String adSceneName) {
        // Same scene handling as showIntersPageScene, for the interstitial SDK.
        if (!TextUtils.isEmpty(adSceneName)) {
            mAdSceneName = adSceneName;
            InterstitialAd.showAd(adSceneName);
        } else {
            InterstitialAd.showAd();
        }
    }

    private void showRewardVideoScene(String adSceneName) {
        // For rewarded video a non-empty scene is also set as the ext id under key DS before
        // showing with that scene.
        if (!TextUtils.isEmpty(adSceneName)) {
            mAdSceneName = adSceneName;
            RewardedVideoAd.setExtId("DS", adSceneName);
            RewardedVideoAd.showAd(adSceneName);
        } else {
            RewardedVideoAd.showAd();
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////                引擎回调相关                  ///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置引擎事件监听
     *
     * @param listener ...
     */
    public void setAdsStateChangeListener(AdsStateChangeListener listener) {
        this.mAdsStateChangeListener = listener;
    }


    /**
     * 设置广告展示eCpm回调
     *
     * @param listener listener
     */

    public void setAdsShowECpmListener(AdsShowECpmListener listener) {
        this.mAdsShowECpmListener = listener;
    }


    /**
     * 上报初始化Ads 环境配置
     */
    private void initAdsConfigEvent(Activity act, String channelName, boolean debug) {
        // The start time is reset on every call, even when the one-time report below is skipped,
        // so onInitAdsEvent measures from the latest initAds.
        starInitAdsTime = System.currentTimeMillis();
        if (!mIsInitAds) {
            mIsInitAds = true;
            Analytics.instance().logThinkingDataEvent(INIT_ADS, null);
            JSONObject userObj = new JSONObject();
            try {
                // An empty channel leaves userObj empty, and the empty object is still passed as
                // the once-only user property.
                if (!TextUtils.isEmpty(channelName)) {
                    userObj.put("install_store", channelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().setThinkingDataUserOnceProperty(userObj);
        }
        // The engine is told INIT_ADS on every call, unlike the analytics event above, which is
        // sent only once.
        AdsCallbackCenter.sendMessageToEngine(INIT_ADS);
    }

    /**
     * 是否有效
     *
     * @return bool值
     */
    private boolean isInvalid() {
        // Returns true when the weak reference still holds an Activity; hasX and onInitAdsEvent
        // check it before calling mRefAct.get().
        return mRefAct != null && mRefAct.get() != null;
    }

    /**
     * 上报聚合/平台ID值
     *
     * @param tag tag
     * @param id  id
     */

    private void logThinkingMediation(String tag, int id) {
        // Writes mediation_id as a user property; any exception from building the JSON or from the
        // analytics call is logged, not thrown.
        log(tag + " ads id ===" + id);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mediation_id", id);
            ThinkingManager.instance().setUserProperty(obj, false);
        } catch (Exception e) {
            log("logThinkingMediation 数数异常 msg = " + e.getMessage());
        }
    }

    private void onAdShowECpmByType(String type, String eCpm) {
        // Passes the impression eCPM string for one ad type to the listener; with no listener set
        // it does nothing.
        if (mAdsShowECpmListener != null) mAdsShowECpmListener.onAdsShowECpm(type, eCpm);
    }

    /**
     * 初始化广告回调
     */
    private void onInitAdsEvent() {
        //init banner  splash native
        mBannerId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "om_banner_id", "");
        // Missing keys give the empty default, so an id is empty when the SDK has not stored it.
        mSplashId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_splash_id", "");
        mNativeId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_native_id", "");
        //获取用户地区
        String country = "";
        // The country is read only when an Activity is still held; otherwise the empty default is
        // logged and setRealCountry is not called.
        if (isInvalid()) {
            country = AdsPrefers.getStringByKey(mRefAct.get(), "realCountry");
            AdsManager.instance().setRealCountry(country);
        }

        log("广告聚合/平台初始化成功　" + "country = " + country + " bannerId = " + mBannerId + " splashId = " + mSplashId + " nativeId = " + mNativeId);
        // Elapsed milliseconds since the latest initAds call; for example 1500 ms gives ss = 1.5
        // seconds below.
        double during = System.currentTimeMillis() - starInitAdsTime;

        JSONObject obj = new JSONObject();
        JSONObject object1 = new JSONObject();
        double ss = during / 1000;
        try {
            // The analytics event gets a two-decimal string in the default locale's format, 1.5
            // giving 1.50 and 0.5 giving .50 because # allows no integer digit, while the task
            // payload keeps the raw double.
            obj.put("duration", new DecimalFormat("#.00").format(ss));
            object1.put("duration", ss);
        } catch (JSONException ignored) {
        }
        // On success the listener, the adresult task log, the INIT_SUCCEED analytics event and the
        // engine message are all sent, the engine message last.
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange(INIT_SUCCEED, "");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adresult", true, object1.toString());
        Analytics.instance().logThinkingDataEvent(INIT_SUCCEED, obj);
        AdsCallbackCenter.sendMessageToEngine(INIT_SUCCEED);
    }

    /**
     * 初始化广告回调
     */
    private void onInitFail(String message) {
        // Also called for an empty app key before SDK init. Failure goes to the listener and the
        // task log only; unlike success, no engine message is sent.
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INIT_FAIL", message);
        JSONObject obj = new JSONObject();
        try {
            obj.put("errorcode", message);
        } catch (JSONException ignored) {
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adresult", false, obj.toString());
    }

    ///////////////////////////////////////////////////////////////////////////////////////


    private void reportAdEvent(String adType, String ecpm) {
        // Each call is queued on one shared single-thread executor, so the config load and the
        // threshold checks run off the caller's thread, one at a time. Any failure is logged by
        // the catch below rather than thrown to the caller.
        mReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tracking network is fetched once and cached; while it stays empty it is
                    // reread on each call.
                    if (TextUtils.isEmpty(trackNetwork)) {
                        trackNetwork = AnalyticsPrefers.getTrackNetwork(DeviceUtil.getApplication());
                        AsdLog.LogE("本地trackNetwork ====" + trackNetwork);
                    }

                    //首次进入时读取远程配置中的关键事件参数，之后走else
                    if (TextUtils.isEmpty(rewardEventName) && rewardEventCount == 0) {
                        AsdLog.LogE("首次获取初始化广告配置....Configurations");
                        Configurations remoteConfig = DataCache.getInstance().getFromMem("Config", Configurations.class);
                        if (remoteConfig != null) {
                            String remoteConfigTxt = remoteConfig.getRemoteConfig();
                            if (!TextUtils.isEmpty(remoteConfigTxt)) {
                                try {
                                    JSONObject mediationInfo = new JSONObject(remoteConfigTxt);
                                    // Expected shape is omKeyAction holding reward and inter
                                    // arrays of entries with tracker, eventName, ecpm and counts;
                                    // a missing object or array throws and is caught below before
                                    // any threshold is assigned.
                                    JSONObject mediationKeyAction = mediationInfo.getJSONObject("omKeyAction");
                                    JSONArray rewardAction = mediationKeyAction.getJSONArray("reward");
                                    JSONArray interAction = mediationKeyAction.getJSONArray("inter");
                                    //reward
                                    boolean rewardMatched = false;
                                    for (int k = 0; k < rewardAction.length(); k++) {
                                        JSONObject action = rewardAction.getJSONObject(k);
                                        String tracker = action.optString("tracker");
                                        if (tracker.equals(trackNetwork)) {
                                            rewardEventName = action.optString("eventName", "event_1");
                                            rewardEventECpm = action.optDouble("ecpm", 0);
                                            rewardEventCount = action.optInt("counts", 0);
                                            rewardMatched = true;
                                        } else if (!rewardMatched && tracker.equals("default")) {
                                            rewardEventName = action.optString("eventName", "event_1");
                                            rewardEventECpm = action.optDouble("ecpm", 0);
                                            rewardEventCount = action.optInt("counts", 0);
                                        }
                                    }

                                    //inter
                                    boolean interMatched = false;
                                    // Same selection rule for the interstitial entries.
                                    for (int k = 0; k < interAction.length(); k++) {
                                        JSONObject action = interAction.getJSONObject(k);
                                        String tracker = action.optString("tracker");
                                        if (tracker.equals(trackNetwork)) {
                                            interEventName = action.optString("eventName", "event_1");
                                            interEventECpm = action.optDouble("ecpm", 0);
                                            interEventCount = action.optInt("counts", 0);
                                            interMatched = true;
                                        } else if (!interMatched && tracker.equals("default")) {
                                            interEventName = action.optString("eventName", "event_1");
                                            interEventECpm = action.optDouble("ecpm", 0);
                                            interEventCount = action.optInt("counts", 0);
                                        }
                                    }
                                    AsdLog.LogE("数据解析 interECpm = " + interEventECpm + " interCount = " + interEventCount + " interName = " + interEventName);
                                    AsdLog.LogE("数据解析 rewardECpm = " + rewardEventECpm + " rewardCount = " + rewardEventCount + " rewardName = " + rewardEventName);
                                    //重构拼接相关数据
                                    //奖励广告
                                    String rewardECpm = AdsPrefers.getRewardECpm(mRefAct.get());
                                    if (!TextUtils.isEmpty(rewardECpm)) {
                                        String[] strs = rewardECpm.split(",");
                                        rewardLocalECpm = new ArrayList<>(Arrays.asList(strs));
                                    }

                                    String intersECpm = AdsPrefers.getIntersECpm(mRefAct.get());
                                    if (!TextUtils.isEmpty(intersECpm)) {
                                        String[] strs = intersECpm.split(",");
                                        interLocalECpm = new ArrayList<>(Arrays.asList(strs));
                                    }
                                    AsdLog.LogE("数据解析 rewardLocalECpm = " + rewardLocalECpm.toString() + " interLocalECpm = " + interLocalECpm.toString());
                                } catch (JSONException e) {
                                    AsdLog.LogE("getConfiguration 关键事件异常  msg == " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        AsdLog.LogE("初始化广告配置已生效....Configurations");
                    }

                    // Reward example with counts 3 and ecpm 10: stored 8 and 12 plus a new 13 give
                    // size 3, sum 33 and average 11, so rewardEventName is tracked. Because the
                    // test is equality, the fourth and later impressions never fire it again.
                    if (adType.equals("reward")) {
                        rewardLocalECpm.add(ecpm);
                        // With counts 0 the size after adding is at least 1, so the event never
                        // fires.
                        if (rewardLocalECpm.size() == rewardEventCount) {
                            AsdLog.LogE("激励广告满足次数条件...");
                            double sum = 0;
                            for (String key : rewardLocalECpm) {
                                sum = sum + Double.parseDouble(key);
                            }
                            double avg = sum / rewardEventCount;
                            if (avg >= rewardEventECpm) {
                                AsdLog.LogE("激励广告满足次数条件 平均 和 eCpm = " + avg + " rewardEventName = " + rewardEventName);
                                Analytics.instance().setTrackingEvent(rewardEventName);
                            } else {
                                AsdLog.LogE("激励广告未满足条件 平均 和 eCpm = " + avg);
                            }
                        } else {
                            AsdLog.LogE("激励广告未满足条件 rewardEventCount = " + rewardLocalECpm.size());
                        }
                        // When nothing above throws, the new eCPM is persisted whether or not the
                        // event fired, which is how the history keeps growing across sessions.
                        AdsPrefers.addRewardECpm(mRefAct.get(), ecpm);
                    }
                    // The interstitial path mirrors the reward path with its own list, thresholds
                    // and stored history.
                    if (adType.equals("inter")) {

                        interLocalECpm.add(ecpm);
                        if (interLocalECpm.size() == interEventCount) {
                            AsdLog.LogE("插屏广告满足次数条件...");
                            double sum = 0;
                            for (String key : interLocalECpm) {
                                sum = sum + Double.parseDouble(key);
                            }
                            double avg = sum / interEventCount;
                            if (avg >= interEventECpm) {
                                AsdLog.LogE("插屏广告满足条件 平均 和 eCpm = " + avg + " interEventName = " + interEventName);
                                Analytics.instance().setTrackingEvent(interEventName);
                            } else {
                                AsdLog.LogE("插屏广告未满足条件 平均 和 eCpm = " + avg);
                            }
                        } else {
                            AsdLog.LogE("插屏广告未满足条件 interEventCount = " + interLocalECpm.size());
                        }
                        AdsPrefers.addIntersECpm(mRefAct.get(), ecpm);
                    }

                } catch (Exception e) {
                    // Any failure, such as a non-numeric eCPM string in a list, ends this run with
                    // a log line and leaves the caller's thread unaffected.
                    AsdLog.LogE("reportAdEvent 异常 adType = " + adType + " msg =" + e.getMessage());
                }
            }
        });
    }


    //////////////////////////////////////////////////////////////////////////////

    public boolean hasInitAds() {
        // Reports the SDK manager's own init state, separate from mIsInitSdkSuccess.
        return OmManager.getInstance().isInit();
    }

    public boolean hasIntersPage() {
        // If the SDK is not initialized and an Activity is held, init is started; initAds only
        // posts work to the main thread, so this returns the current readiness, which may come
        // before init has run.
        if ((!OmAds.isInit()) && isInvalid()) initAds(mRefAct.get());
        return IntersPageAd.isReady();
    }

    public boolean hasIntersPage(Activity act) {
        // Replaces the stored Activity before the check, so this overload also decides which
        // Activity a lazy init uses.
        this.mRefAct = new WeakReference<>(act);
        return hasIntersPage();
    }

    public boolean hasInterstitial() {
        // Same lazy-init-then-check pattern as hasIntersPage, for the interstitial SDK.
        if ((!OmAds.isInit()) && isInvalid()) initAds(mRefAct.get());
        return InterstitialAd.isReady();
    }

    public boolean hasInterstitial(Activity act) {
        this.mRefAct = new WeakReference<>(act);
        return hasInterstitial();
    }

    public boolean hasRewardVideo() {
        // Same lazy-init-then-check pattern, for rewarded video.
        if ((!OmAds.isInit()) && isInvalid()) initAds(mRefAct.get());
        return RewardedVideoAd.isReady();
    }


    public boolean hasRewardVideo(Activity act) {
        this.mRefAct = new WeakReference<>(act);
        return hasRewardVideo();
    }

    /**
     * 初始化广告sdk
     *
     * @param act act
     */
    public void initAds(final Activity act) {
        // All setup runs on the main thread, and the Activity reference is stored there rather
        // than at call time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mRefAct = new WeakReference<>(act);
                // An empty om_app_id in the manifest stops init here through onInitFail, skipping
                // initAdsConfigEvent and the SDK init call.
                String id = AppUtils.readValueFromManifestToString(act, "om_app_id");
                if (TextUtils.isEmpty(id)) {
                    log("初始化AdTiming时，广告位id位非法，初始化失败");
                    onInitFail("初始化AdTiming时，广告位id位非法，初始化失败");
                    return;
                }
                //渠道
                final String channelName = AppUtils.readValueFromManifestToString(act, "CHANNEL_NAME");
                //环境
                initAdsConfigEvent(act, channelName, mDebug);

                // The debug flag drives analytics debug logging and SDK logging; SDK logging is
                // also passed through logEnable in the configuration below.
                AsdLog.enableDebug(mDebug);
                if (mDebug) {
                    OmAds.setLogEnable(true);
                }
                log("当前渠道 == " + channelName + "   当前模式=" + (mDebug ? "测试模式" : "发布模式"));
                JSONObject objTracking = new JSONObject(); //上报用
                JSONObject objThinking = new JSONObject(); //上报用

                try {
                    objTracking.put("channel", channelName);
                    objThinking.put("channel", channelName);
                } catch (Exception ignored) {
                }

                //设置广告数数属性
                ThinkingManager.instance().setUserPropertyAds(objThinking, false);
                // An adstart task event with the channel is logged before SDK init; onInitAdsEvent
                // or onInitFail later logs the matching adresult event.
                ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adstart", true, objTracking.toString());

                InitConfiguration configuration = new InitConfiguration.Builder()
                        .appKey(id)
                        .logEnable(mDebug)
                        .channel(channelName)
                        .build();

                // Each onError goes to onInitFail, while the success work below is gated by
                // mIsInitSdkSuccess.
                OmAds.init(act, configuration, new InitCallback() {
                    @Override
                    public void onError(com.mitavio.sdk.utils.error.Error error) {
                        onInitFail(error.toString());
                    }

                    @Override
                    public void onSuccess() {
                        // The flag makes the INIT_SUCCEED report and the registration of the three
                        // ad listeners happen once; those listeners are registered only here,
                        // after success.
                        if (!mIsInitSdkSuccess) {
                            mIsInitSdkSuccess = true;
                            //初始化成功
                            onInitAdsEvent();
                            //广告监听回调
                            setVideoListener();
                            //广告监听
                            setInterstitialListener();
                            //广告监听
                            setIntersPageListener();
                        }
                    }
                });

            }
        });
    }


    /**
     * 把设备id传递给引擎
     *
     * @param id id
     */
    public void getDeviceID(String id) {
        // Logs the id and hands it to AdsCallbackCenter for the engine; nothing is returned.
        log("获取到的设备id" + id);
        AdsCallbackCenter.sendGoogleId(id);
    }


    /////////////////////////////////////////////////////Banner//////////////////////////


    /**
     * banner 加载成功
     */
    public void onBannerLoaded() {
        // Sends BANNER_LOADED to the listener and the engine and logs a successful result task
        // event with tech 1.
        log("banner加载成功");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED", "");
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs(KEY_ADS_BANNER, "", "1"));
    }

    /**
     * banner加载失败
     *
     * @param msg msg
     */
    public void onBannerLoadedFailed(String msg) {
        log("banner加载失败" + msg);
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED", msg);
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs(KEY_ADS_BANNER, msg, "1"));
    }

    /**
     * banner有效曝光
     */
    public void onBannerImpression() {
        // Skipped entirely while a full-screen ad is showing, so banner impressions beneath it are
        // neither counted nor reported.
        if (mIsAdShowIng) return;
        //有效展示的banner广告
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION", "");
        ThinkingManager.instance().sdkAdShowCountAds("kkad_banner_show");
        // ThinkingTaskEvent returns early when no banner instance name is recorded, but the show
        // count above and the engine message, impression log and banner_im_times call below still
        // run.
        ThinkingTaskEvent(KEY_ADS_BANNER);
        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs(KEY_ADS_BANNER, "", ""));
        JSONObject countObj = new JSONObject();
        try {
            // banner_im_times of 1 is passed to the user-add call for each reported banner
            // impression.
            countObj.put("banner_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(countObj);
    }

    /**
     * banner 点击
     */
    public void onBannerClick() {
        log("banner点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_CLICK", "");
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        // Click events use the click logger and carry only ad_type, with no tech value.
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs(KEY_ADS_BANNER, "", ""));
    }



    ///////////////////////////////////////////////////////////////////////////////////
    private void setIntersPageListener() {
        // Interstitial-page callbacks map to the public onIntersPage handlers and keep
        // mIsAdShowIng in step with the ad's visibility.
        IntersPageAd.setAdListener(new IntersPageAdListener() {

            @Override
            public void onInterstitialAdShowed(Scene scene) {
                log("onIntersPageAdShowed ");
                mIsAdShowIng = true;
                onIntersPageShow();
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                log("onIntersPageAdClicked " + scene.toString());
                onIntersPageClick();
            }

            @Override
            public void onInterstitialAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                // A show failure clears the flag and is reported as INTERSPAGE_FAILED through the
                // load-failure handler; a null error gives an empty message.
                mIsAdShowIng = false;
                String errMsg = "";
                if (error != null) {
                    errMsg = error.toString();
                    log("onIntersPageAdShowFailed " + error.toString());
                }
                onIntersPageLoadedFailed(errMsg);
            }

            @Override
            public void onInterstitialAdAvailabilityChanged(boolean available) {
                log("onIntersPageAdAvailabilityChanged" + available);
                // Only a change to available is reported; losing availability is ignored.
                if (available) {
                    onIntersPageLoaded();
                }
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                // Clearing the flag here lets banner impressions be reported again after the page
                // ad closes.
                mIsAdShowIng = false;
                log("onIntersPageAdClosed " + scene.toString());
                onIntersPageClose();
            }
        });
    }

    // The scene name is stored for the impression report before showing; the trigger log runs on
    // the caller's thread and the SDK call on the UI thread.
    public void showIntersPage(Activity act, String adSceneName) {
        mAdImpressionData.getIntersPageData().setSceneName(adSceneName);
        onIntersPageTrigger();
        act.runOnUiThread(() -> showIntersPageScene(adSceneName));
    }

    // Only logs; unlike the interstitial and reward triggers, no task event is sent.
    public void onIntersPageTrigger() {
        log("插页广告触发");
    }

    public void onIntersPageLoaded() {
        log("插页广告加载成功");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_LOADED", "");
    }

    public void onIntersPageLoadedFailed(String msg) {
        log("插页加载失败 " + msg);
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_FAILED", msg);
    }

    // The open state goes out first, then the impression report, which forwards the eCPM to
    // mAdsShowECpmListener but does not queue reportAdEvent for this type.
    public void onIntersPageShow() {
        log("插页广告有效曝光");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_OPEN", "");
        ThinkingTaskEvent(KEY_ADS_INTERSPAGE);
    }

    public void onIntersPageClick() {
        log("插页广告点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_CLICK", "");
    }

    public void onIntersPageClose() {
        log("插页广告关闭");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_CLOSE", "");
    }

    //////////////////////////////////////////////////////////////////////////

    private void setInterstitialListener() {
        // Same mapping as the page listener, targeting the onInterstitial handlers and sharing the
        // same mIsAdShowIng flag.
        InterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdShowed(Scene scene) {
                log("onInterstitialAdShowed ");
                mIsAdShowIng = true;
                onInterstitialShow();
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                log("onInterstitialAdClicked " + scene.toString());
                onInterstitialClick();
            }

            @Override
            public void onInterstitialAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                // A show failure is reported through onInterstitialLoadedFailed, so the listener
                // sees INTERSTITIAL_FAILED and the task log a failed result.
                mIsAdShowIng = false;
                String errMsg = "";
                if (error != null) {
                    errMsg = error.toString();
                    log("onInterstitialAdShowFailed " + error.toString());
                }
                onInterstitialLoadedFailed(errMsg);
            }

            @Override
            public void onInterstitialAdAvailabilityChanged(boolean available) {
                log("onInterstitialAdAvailabilityChanged" + available);
                if (available) {
                    onInterstitialLoaded();
                }
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                mIsAdShowIng = false;
                log("onInterstitialAdClosed " + scene.toString());
                onInterstitialClose();
            }
        });
    }

    // mAdImpressionData must be set; the scene reaches both the impression data and, when
    // non-empty, the SDK show call.
    public void showInterstitial(Activity act, String adSceneName) {
        mAdImpressionData.getInterstitialData().setSceneName(adSceneName);
        onInterstitialTrigger();
        act.runOnUiThread(() -> showInterstitialScene(adSceneName));
    }

    public void onInterstitialTrigger() {
        log("插屏触发");
        // tech 1 is attached to trigger, load and load-failure events but left out of impression,
        // click and close events.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true, thinkingTaskArgs(KEY_ADS_INTER, "", "1"));
    }

    public void onInterstitialLoaded() {
        log("插屏加载成功");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs(KEY_ADS_INTER, "", "1"));
    }

    public void onInterstitialLoadedFailed(String msg) {
        log("插屏加载失败 " + msg);
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED", msg);
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs(KEY_ADS_INTER, msg, "1"));
    }


    // ThinkingTaskEvent queues reportAdEvent for inter, so each interstitial impression with a
    // recorded instance name counts toward the interstitial threshold.
    public void onInterstitialShow() {
        log("插屏有效曝光");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN", "");
        ThinkingManager.instance().sdkAdShowCountAds("kkad_inters_show");
        ThinkingTaskEvent(KEY_ADS_INTER);
        //插屏曝光次数
        JSONObject countObj = new JSONObject();
        try {
            countObj.put("inter_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // inter_im_times of 1 is passed to the user-add call, even when the impression report
        // above returned early.
        Analytics.instance().setThinkingDataUserAdd(countObj);
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs(KEY_ADS_INTER, "", ""));
    }

    public void onInterstitialClick() {
        log("插屏点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLICK", "");
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs(KEY_ADS_INTER, "", ""));
    }

    public void onInterstitialClose() {
        log("插屏关闭");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true, thinkingTaskArgs(KEY_ADS_INTER, "", ""));
    }

    /////////////////////////////////////////////////////////////////////////

    private void setVideoListener() {

        // Rewarded callbacks track completion: started clears isCompleteRewardVideo, rewarded sets
        // it, and closed uses it to choose between complete and mid-way close.
        RewardedVideoAd.setAdListener(new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                mIsAdShowIng = true;
                log("onRewardedVideoAdShowed");
                onRewardVideoShow();
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                onRewardVideoClick();
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                // The flag is set here as well as on showed, so the banner guard holds whichever
                // of the two callbacks arrives first.
                mIsAdShowIng = true;
                isCompleteRewardVideo = false;
                onRewardVideoOpen();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                log("onRewardedVideoAvailabilityChanged" + available);
                if (available) {
                    onRewardVideoLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                // The reward value is read from the SDK's reward data and sent to the engine as
                // is; the completion flag is set after sending.
                String value = AdScenesManager.instance().getRewardData().getRvBase64Value();
                log("onRewardedVideoAdRewarded .. value === " + value);
                //奖励发放
                AdsCallbackCenter.sendRewardSecretBase64(value);
                isCompleteRewardVideo = true;
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                log("onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {

                mIsAdShowIng = false;
                //中途关闭--完成事件
                log("onRewardedVideoAdClosed" + isCompleteRewardVideo);
                // With no rewarded callback since the last start, the close is reported as
                // REWARD_CLOSE instead of REWARD_COMPLETE.
                if (isCompleteRewardVideo) {
                    onRewardVideoComplete();
                } else {
                    onRewardVideoClose();
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                mIsAdShowIng = false;
                String errMsg = "";
                if (error != null) {
                    errMsg = error.toString();
                    log("onRewardedVideoAdShowFailed" + errMsg);
                }
                // With a null error or a null message only the flag reset above takes effect and
                // nothing is reported.
                if (error != null && error.getErrorMessage() != null) {
                    try {
                        // Substrings are tested in order and the first match wins; each match logs
                        // SB_USER_LOG with its own SBUserType and sends KEY_USER_IM_ERROR in place
                        // of the play-failure report.
                        if (error.getErrorMessage().contains("expireTimestamp")) {
                            log("重复 ===== expireTimestamp");
                            JSONObject obj = new JSONObject();
                            obj.put("SBUserType","1");
                            Analytics.instance().logThinkingDataEvent(SB_USER_LOG,obj);
                            AdsCallbackCenter.sendMessageToEngine(KEY_USER_IM_ERROR);
                        } else if (error.getErrorMessage().contains("tagId")) {
                            log("重复 ===== tagId");
                            JSONObject obj = new JSONObject();
                            obj.put("SBUserType","2");
                            Analytics.instance().logThinkingDataEvent(SB_USER_LOG,obj);
                            AdsCallbackCenter.sendMessageToEngine(KEY_USER_IM_ERROR);
                        } else if (error.getErrorMessage().contains("requestId")) {
                            log("重复 ===== requestId");
                            JSONObject obj = new JSONObject();
                            obj.put("SBUserType","3");
                            Analytics.instance().logThinkingDataEvent(SB_USER_LOG,obj);
                            AdsCallbackCenter.sendMessageToEngine(KEY_USER_IM_ERROR);
                        } else if (error.getErrorMessage().contains("timestampOut")) {
                            log("重复 ===== timestampOut");
                            JSONObject obj = new JSONObject();
                            obj.put("SBUserType","4");
                            Analytics.instance().logThinkingDataEvent(SB_USER_LOG,obj);
                            AdsCallbackCenter.sendMessageToEngine(KEY_USER_IM_ERROR);
                        } else {
                            // Any other message is reported as an ordinary play failure.
                            onRewardVideoPlayFailed(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    // Same order as showInterstitial: store the scene, log the trigger, then show on the UI
    // thread.
    public void showRewardVideo(Activity act, String adSceneName) {
        mAdImpressionData.getRewardData().setSceneName(adSceneName);
        onRewardVideoTrigger();
        act.runOnUiThread(() -> showRewardVideoScene(adSceneName));
    }

    // Shows under the fixed scene DS after setting the given value as its ext id;
    // mAdImpressionData's scene and mAdSceneName are left unchanged.
    public void showRewardVideoVerify(Activity act, String adSceneVerify) {
        onRewardVideoTrigger();
        act.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(adSceneVerify)) {
                RewardedVideoAd.setExtId("DS", adSceneVerify);
                RewardedVideoAd.showAd("DS");
            } else {
                RewardedVideoAd.showAd();
            }
        });
    }

    public void onRewardVideoTrigger() {
        log("激励广告触发");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true, thinkingTaskArgs(KEY_ADS_REWARD, "", "1"));
    }

    public void onRewardVideoLoaded() {
        log("激励加载成功");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED", "");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs(KEY_ADS_REWARD, "", "1"));
    }

    public void onRewardVideoLoadedFailed(String msg) {
        // Only notifies the listener; no log line or task event is written.
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED", msg);
    }

    // Sends the open state, the show count and the impression report; the impression report queues
    // reportAdEvent for reward when an instance name is recorded.
    public void onRewardVideoShow() {
        log("激励广告有效曝光");
        //Tk 数数上报
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN", "");
        ThinkingManager.instance().sdkAdShowCountAds("kkad_reward_show");
        ThinkingTaskEvent(KEY_ADS_REWARD);
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs(KEY_ADS_REWARD, "", ""));
    }

    public void onRewardVideoClick() {
        log("激励广告点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLICK", "");
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs(KEY_ADS_REWARD, "", ""));
    }

    public void onRewardVideoClose() {
        log("激励广告中途关闭");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE", "");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true, thinkingTaskArgs(KEY_ADS_REWARD, "", ""));
    }

    public void onRewardVideoComplete() {
        log("激励广告完成 ");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE", "");
        // Sent from the close callback only when the rewarded callback came first.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "rewardcplete", true, thinkingTaskArgs(KEY_ADS_REWARD, "", ""));
    }

    public void onRewardVideoOpen() {
        log("激励广告打开");
    }

    // Logged as a failed error task event carrying the message; no listener state is sent.
    public void onRewardVideoPlayFailed(String errMsg) {
        log("激励广告播放失败" + errMsg);
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "error", false, thinkingTaskArgs(KEY_ADS_REWARD, errMsg, "1"));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 数数打点
     */
    public String thinkingTaskArgs(String adName, String msg, String tech) {
        // Builds the extra JSON for task events, leaving out empty msg or tech. ("banner", "",
        // "1") gives tech 1 and ad_type banner, while ("inter", "timeout", "") gives errorcode
        // timeout and ad_type inter.
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(msg)) obj.put("errorcode", msg);
            if (!TextUtils.isEmpty(tech)) obj.put("tech", tech);
            obj.put("ad_type", adName);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        return obj.toString();
    }

    /**
     * 广告数数上报（外部传入展示数据）
     */
    public void ThinkingTaskEvent(String adNetworkName, String instanceId, String instanceName, String adType,
                                  String placementId, String revenue, String sceneName, String ecpm, String lifeTimeValue) {
        // Caller-supplied variant: revenue, ecpm and lifeTimeValue must each parse as a double,
        // otherwise the exception is logged and nothing is sent, since all three parses come
        // before any sending.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ad_network_name", adNetworkName);
            obj.put("instance_id", instanceId);
            obj.put("instance_name", instanceName);
            obj.put("ad_type", adType);
            obj.put("placement_id", placementId);
            obj.put("revenue", BigDecimal.valueOf(Double.parseDouble(revenue)).doubleValue());
            if (!TextUtils.isEmpty(sceneName)) obj.put("scenename", sceneName);
            double priceD = BigDecimal.valueOf(Double.parseDouble(ecpm)).doubleValue();
            obj.put("ecpm", priceD);
            obj.put("tech", "1");
            obj.put("lifetimevalue", BigDecimal.valueOf(Double.parseDouble(lifeTimeValue)).doubleValue());
            // The eCPM double goes to the LTV payload as a string, while reportAdEvent gets the
            // caller's original ecpm string; reportAdEvent is queued for any adType here, but only
            // reward and inter change its counters.
            sendUnityAdImpressionData(adType, adNetworkName, instanceId, String.valueOf(priceD), sceneName);
            ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "imuserdata", true, obj.toString());
            reportAdEvent(adType, ecpm);
            log(" ThinkingTaskEvent  ad  data = " + obj.toString());
        } catch (Exception e) {
            log(" ThinkingTaskEvent Exception = " + e.getMessage());
        }
    }

    /**
     * 广告数数上报
     *
     * @param adType adType
     */

    public void ThinkingTaskEvent(String adType) {
        JSONObject obj = new JSONObject();
        // TECH collects the SDK's placement ad type and becomes ad_type in the report, in place of
        // the key passed in.
        String TECH = "";
        try {
            String ad_network_name = "";
            String instance_id = "";
            String instance_name = "";
            String placementId = "";
            String revenue = "";
            String sceneName = "";
            String ecpm = "";
            String lifetimev = "";
            // Each case returns with no report when its impression data has no instance name.
            // Network, instance id, ad type, revenue and eCPM come from AdScenesManager, while
            // instance name, placement, scene and lifetime value come from mAdImpressionData.
            switch (adType) {
                case KEY_ADS_INTERSPAGE:
                    if (TextUtils.isEmpty(mAdImpressionData.getIntersPageData().getInstanceName()))
                        return;
                    ad_network_name = AdScenesManager.instance().getIntersPageData().getAdNetworkName();
                    instance_id = AdScenesManager.instance().getIntersPageData().getInstanceId();
                    instance_name = mAdImpressionData.getIntersPageData().getInstanceName();
                    TECH = AdScenesManager.instance().getIntersPageData().getPlacementAdType();
                    placementId = mAdImpressionData.getIntersPageData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getIntersPageData().getRevenue());
                    sceneName = mAdImpressionData.getIntersPageData().getSceneName();
                    ecpm = AdScenesManager.instance().getIntersPageData().getEcpm();
                    lifetimev = mAdImpressionData.getIntersPageData().getLifeTimeValue();
                    // Only the interstitial-page, interstitial and reward cases carry a scene
                    // name; splash, native and banner leave it empty, so their LTV payload has no
                    // scenes key.
                    obj.put("scenename", sceneName);
                    onAdShowECpmByType(KEY_ADS_INTERSPAGE, ecpm);
                    break;
                case KEY_ADS_SPLASH:
                    if (TextUtils.isEmpty(mAdImpressionData.getSplashData().getInstanceName()))
                        return;
                    ad_network_name = AdScenesManager.instance().getSplashData().getAdNetworkName();
                    instance_id = AdScenesManager.instance().getSplashData().getInstanceId();
                    instance_name = mAdImpressionData.getSplashData().getInstanceName();
                    TECH = AdScenesManager.instance().getSplashData().getPlacementAdType();
                    placementId = mAdImpressionData.getSplashData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getSplashData().getRevenue());
                    ecpm = AdScenesManager.instance().getSplashData().getEcpm();
                    lifetimev = mAdImpressionData.getSplashData().getLifeTimeValue();
                    onAdShowECpmByType(KEY_ADS_SPLASH, ecpm);
                    break;
                case KEY_ADS_INTER:
                    if (TextUtils.isEmpty(mAdImpressionData.getInterstitialData().getInstanceName()))
                        return;
                    ad_network_name = AdScenesManager.instance().getInterstitialData().getAdNetworkName();
                    instance_id = AdScenesManager.instance().getInterstitialData().getInstanceId();
                    instance_name = mAdImpressionData.getInterstitialData().getInstanceName();
                    TECH = AdScenesManager.instance().getInterstitialData().getPlacementAdType();
                    placementId = mAdImpressionData.getInterstitialData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getInterstitialData().getRevenue());
                    sceneName = mAdImpressionData.getInterstitialData().getSceneName();
                    ecpm = AdScenesManager.instance().getInterstitialData().getEcpm();
                    lifetimev = mAdImpressionData.getInterstitialData().getLifeTimeValue();
                    obj.put("scenename", sceneName);
                    // reportAdEvent is queued before the parsing below, so the threshold check
                    // runs even if a later field fails to parse.
                    reportAdEvent(KEY_ADS_INTER, ecpm);
                    onAdShowECpmByType(KEY_ADS_INTER, ecpm);
                    break;
                case KEY_ADS_REWARD:
                    if (TextUtils.isEmpty(mAdImpressionData.getRewardData().getInstanceName()))
                        return;
                    ad_network_name = AdScenesManager.instance().getRewardData().getAdNetworkName();
                    instance_id = AdScenesManager.instance().getRewardData().getInstanceId();
                    instance_name = mAdImpressionData.getRewardData().getInstanceName();
                    TECH = AdScenesManager.instance().getRewardData().getPlacementAdType();
                    placementId = mAdImpressionData.getRewardData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getRewardData().getRevenue());
                    sceneName = mAdImpressionData.getRewardData().getSceneName();
                    ecpm = AdScenesManager.instance().getRewardData().getEcpm();
                    lifetimev = mAdImpressionData.getRewardData().getLifeTimeValue();
                    obj.put("scenename", sceneName);
                    reportAdEvent(KEY_ADS_REWARD, ecpm);
                    onAdShowECpmByType(KEY_ADS_REWARD, ecpm);
                    break;
                case KEY_ADS_NATIVE:
                    if (TextUtils.isEmpty(mAdImpressionData.getNativeData().getInstanceName()))
                        return;
                    ad_network_name = AdScenesManager.instance().getNativeData().getAdNetworkName();
                    instance_id = AdScenesManager.instance().getNativeData().getInstanceId();
                    instance_name = mAdImpressionData.getNativeData().getInstanceName();
                    TECH = AdScenesManager.instance().getNativeData().getPlacementAdType();
                    placementId = mAdImpressionData.getNativeData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getNativeData().getRevenue());
                    ecpm = AdScenesManager.instance().getNativeData().getEcpm();
                    lifetimev = mAdImpressionData.getNativeData().getLifeTimeValue();
                    onAdShowECpmByType(KEY_ADS_NATIVE, ecpm);
                    break;
                case KEY_ADS_BANNER:
                    if (TextUtils.isEmpty(mAdImpressionData.getBannerData().getInstanceName()))
                        return;
                    ad_network_name = AdScenesManager.instance().getBannerData().getAdNetworkName();
                    instance_id = AdScenesManager.instance().getBannerData().getInstanceId();
                    instance_name = mAdImpressionData.getBannerData().getInstanceName();
                    TECH = AdScenesManager.instance().getBannerData().getPlacementAdType();
                    placementId = mAdImpressionData.getBannerData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getBannerData().getRevenue());
                    ecpm = AdScenesManager.instance().getBannerData().getEcpm();
                    lifetimev = mAdImpressionData.getBannerData().getLifeTimeValue();
                    onAdShowECpmByType(KEY_ADS_BANNER, ecpm);
                    break;
            }
            // An unknown adType falls through with every value empty; Double.parseDouble on the
            // empty string below then throws and the catch logs it, so nothing is sent.
            obj.put("ad_network_name", ad_network_name);
            obj.put("instance_id", instance_id);
            obj.put("ad_type", TECH);
            obj.put("placement_id", placementId);
            obj.put("instance_name", instance_name);
            obj.put("tech", "1");
            obj.put("revenue", BigDecimal.valueOf(Double.parseDouble(revenue)).doubleValue());
            double priceD = BigDecimal.valueOf(Double.parseDouble(ecpm)).doubleValue();
            obj.put("ecpm", priceD);
            obj.put("lifetimevalue", BigDecimal.valueOf(Double.parseDouble(lifetimev)).doubleValue());
            // Reached only after all three numbers parse; the LTV payload goes out first, then the
            // imuserdata task event.
            sendUnityAdImpressionData(TECH, ad_network_name, instance_id, String.valueOf(priceD), sceneName);
            ThinkingManager.instance().logTaskEventWithPageAds("ad","content","imuserdata",true, obj.toString());
            log(" ThinkingTaskEvent  ad type = " + TECH + " msg = " + obj.toString());
        } catch (Exception e) {
            log(" ThinkingTaskEvent Type = " + TECH + " Exception = " + e.getMessage());
        }

    }

    /**
     * 上报LTV
     */
    public void sendUnityAdImpressionData(String adType, String adNetworkName, String adUnitId, String ecpm, String scenes) {
        // Builds the impression payload with ecpm kept as a string and scenes left out when empty;
        // the same JSON text goes to the listener under KEY_LTV_IMPRESSION_DATA and to the engine.
        JSONObject object = new JSONObject();
        try {
            object.put("adtype", adType);
            object.put("networkName", adNetworkName);
            object.put("instanceID", adUnitId);
            object.put("ecpm", ecpm);
            if (!TextUtils.isEmpty(scenes)) object.put("scenes", scenes);
            if (mAdsStateChangeListener != null)
                mAdsStateChangeListener.onAdsStateChange(KEY_LTV_IMPRESSION_DATA, object.toString());
            AdsCallbackCenter.sendAdImpressionData(object.toString());
            log(" sendUnityAdImpressionData  ad  data = " + object.toString());
        } catch (Exception e) {
            log(" sendUnityAdImpressionData Exception = " + e.getMessage());
        }
    }

    //////////////////////////////////////////////////////////////////////////

    /**
     * 日志打印类
     */
    public void log(Object o) {
        // Debug mode logs at error level and release mode at debug level; a null argument throws
        // from toString.
        if (mDebug) {
            Log.e(LOG_TAG, o.toString());
        } else {
            Log.d(LOG_TAG, o.toString());
        }
    }


    //////////////////////////////////////////////////////////////////////////


    public interface AdsShowECpmListener {
        /**
         * Receives the ad type key and the raw eCPM string for each reported impression that has
         * an instance name.
         */
        void onAdsShowECpm(String adsType, String ecpm);
    }

    public interface AdsStateChangeListener {
        /**
         * Receives state strings such as INIT_SUCCEED or REWARD_COMPLETE, with an error text or
         * JSON payload in msg for failure and LTV states and an empty string for the others.
         */
        void onAdsStateChange(String stateEvent, String msg);
    }


}
