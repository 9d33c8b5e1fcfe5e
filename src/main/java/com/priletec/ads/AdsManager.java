/*
 * Shows splash, banner and native ads from the mediation SDK through one shared AdsManager,
 * putting their containers into the activity's content view and doing view work on the main
 * thread. Load requests go to the SDK, and its listener callbacks come back here. Each ad event is
 * then passed to BaseAdsEvent, to AdsCallbackCenter as an engine message string, and where set to
 * mAdsStateChangeListener. Attribution callbacks store the non-organic network in preferences and
 * in the DataCache memory key "attribution_network". initAds must run first: it registers the
 * attribution and impression listeners and creates the mAdImpressionData record that onImpression
 * reads and fills.
 */
package com.priletec.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitavio.sdk.ImpressionData;
import com.mitavio.sdk.ImpressionDataListener;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.banner.BannerAd;
import com.mitavio.sdk.banner.BannerAdListener;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.core.imp.splash.SplashAdManager;
import com.mitavio.sdk.nativead.AdInfo;
import com.mitavio.sdk.nativead.NativeAd;
import com.mitavio.sdk.nativead.NativeAdHelper;
import com.mitavio.sdk.nativead.NativeAdListener;
import com.mitavio.sdk.splash.SplashAd;
import com.mitavio.sdk.splash.SplashAdListener;
import com.mitavio.sdk.utils.DensityUtil;
import com.mitavio.sdk.utils.KKSplashUtil;
import com.mitavio.sdk.utils.cache.DataCache;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsPrefers;
import com.priletec.analytics.DeviceUtil;
import com.priletec.analytics.thinking.ThinkingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理类
 */
public class AdsManager extends BaseAdsEvent implements SplashAdListener,
        ImpressionDataListener, Analytics.ReYunNetworkListener, ThinkingManager.AdjustNetworkListener {
    /**
     * Created lazily by instance() and kept in a static field; it holds views that belong to an
     * activity, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdsManager instance;
    /**
     * FrameLayout the SDK renders the splash into; requestSplash sets it, and displaySplash only
     * shows an ad while it is non-null.
     */
    private FrameLayout splashContainer;
    /**
     * Logo from the inflated splash layout; showSplashLayout makes it visible only when the logo
     * is not hidden, and dismissal or failure hides it again.
     */
    private ImageView splashImage;
    /**
     * Either a FrameLayout created by the three-argument loadNativeAd or a caller-supplied group;
     * destroyNativeAd drops it if teardown throws.
     */
    private ViewGroup mNativeContainer;
    private ViewGroup bannerContainer;
    /**
     * Current banner; showBanner destroys the previous one before creating a new one, and
     * destroyBanner destroys it and sets it to null.
     */
    private BannerAd bannerAd;
    private NativeAd mNativeAd;
    /**
     * Ad view taken from onAdReady; it is null after failure, close, hideNative or a reload, and
     * showNativeAd does nothing while it is null.
     */
    private View mNativeAdView;
    /**
     * True from onAdReady until onAdFailed, hideNative or the next loadNativeAd on an existing ad;
     * hasNative also requires a container.
     */
    public boolean nativeLoaded = false;
    /**
     * Last non-organic attribution network, restored from preferences in initAds and updated by
     * the two attribution callbacks.
     */
    private String mNetWorkName;
    /**
     * Set only through setRealCountry, so getRealCountry returns null until then.
     */
    private String mRealCountry;

    /**
     * Unlike destroyBanner, this only empties the container and leaves bannerAd alive.
     */
    private void clearBannerViews() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
    }

    public static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    private void destroyBanner() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Hides and empties the container, then destroys the ad. If that throws, the container
     * reference is dropped so the next three-argument loadNativeAd builds a fresh FrameLayout, and
     * the ad is still destroyed.
     */
    private void destroyNativeAd() {
        try {
            if (mNativeContainer != null) {
                mNativeContainer.setVisibility(View.INVISIBLE);
                mNativeContainer.removeAllViews();
            }
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        } catch (Exception e) {
            log("native广告销毁异常.....");
            mNativeContainer = null;
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }
    }

    /**
     * 添加容器
     */
    private void addNativeContainer(Activity activity, FrameLayout.LayoutParams lp, double width, double height) {
        // A view that already has a parent cannot be added again, so it is detached from any
        // earlier activity first; width and height are the position ratios passed through
        // unchanged.
        if (mNativeContainer.getParent() != null) {
            ((ViewGroup) mNativeContainer.getParent()).removeView(mNativeContainer);
        }
        activity.addContentView(mNativeContainer, lp);
        loadNativeAd(activity, mNativeContainer, width, height);
    }

    /**
     * Inflates the splash layout full screen and hands its sp_container frame to requestSplash,
     * which makes it the new splashContainer.
     */
    private void showSplashLayout(Activity activity, boolean isHideLogo) {
        View view = LayoutInflater.from(activity).inflate(R.layout.open_mediation_splash, null, true);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout mViewLC = view.findViewById(R.id.sp_container);
        splashImage = view.findViewById(R.id.iv_logo);
        // Empties the previous splash container before requestSplash replaces the reference.
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
        if (!isHideLogo) {
            splashImage.setVisibility(View.VISIBLE);
        }
        activity.addContentView(view, layoutParams);
        requestSplash(mViewLC);
    }

    private void dismissSplashView() {
        if (splashImage != null) {
            splashImage.setVisibility(View.GONE);
        }
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
    }

    /**
     * Logs a request event, makes the given group the splash container, registers this class as
     * listener and starts the load. The result arrives through onSplashAdLoad or onSplashAdFailed.
     */
    private void requestSplash(ViewGroup view) {
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "request", true, thinkingTaskArgs("splash", "", "1"));
        try {
            // The view must be a FrameLayout. Any exception in this block, including a failed
            // cast, is reported through onSplashAdFailed.
            splashContainer = (FrameLayout) view;
            if (view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                // The local splash is initialised only when the container's context is an
                // Activity.
                if (KKSplashUtil.isLocalSplash(activity)) {
                    SplashAdManager.getInstance().initSplashAd(mSplashId);
                }

            }
            // The listener and the timeout value are set before loadAd so they apply to this load.
            SplashAd.setSplashAdListener(mSplashId, this);
            SplashAd.setLoadTimeout(mSplashId, 3000);
            SplashAd.loadAd(mSplashId);
        } catch (Exception e) {
            onSplashAdFailed(mSplashId, e.getMessage());
        }
    }

    /**
     * Same view cleanup as dismissSplashView, used on the failure path.
     */
    private void clearSplashView() {
        if (splashImage != null) {
            splashImage.setVisibility(View.GONE);
        }
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
    }

    /**
     * Moves the banner container into this activity's content view with the given gravity params,
     * then starts a banner load into it.
     */
    private void addBannerContainer(Activity activity, FrameLayout.LayoutParams mLayoutParams) {
        if (bannerContainer.getParent() != null) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        activity.addContentView(bannerContainer, mLayoutParams);
        showBanner(activity, bannerContainer);
    }

    /**
     * 展示原生广告并按屏幕比例定位
     *
     * @param widthRatio  横坐标比例尺
     * @param heightRatio 纵坐标比例尺
     */
    private void positionNativeAd(Activity activity, double widthRatio, double heightRatio) {
        // Ratios are fractions of the full screen size and set the container's top-left corner.
        // Example: real size 1080×2340 with ratios 0.1 and 0.5 gives x = 108 and y = 1170, both
        // truncated to int.
        if (mNativeContainer != null) {
            mNativeContainer.setVisibility(View.VISIBLE);
            mNativeContainer.removeAllViews();
            // The ad view was detached from any SDK parent in onAdReady, so it can be added here
            // after the container is emptied.
            mNativeContainer.addView(mNativeAdView);
            int pw;
            int heightPixels;
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point outPoint = new Point();
            try {
                display.getRealSize(outPoint);
                pw = (int) (outPoint.x * widthRatio);
                heightPixels = outPoint.y;
            } catch (Throwable th) {
                pw = (int) (DensityUtil.getPhoneWidth(activity) * widthRatio);
                heightPixels = DensityUtil.getPhoneHeight(activity);
            }
            int ph = (int) (heightPixels * heightRatio);
            mNativeContainer.setX(pw);
            mNativeContainer.setY(ph);
        }
    }


    /**
     * Does nothing when no splash container has been set, so calling showSplash before a load
     * shows no ad.
     */
    private void displaySplash(Activity activity) {
        if(splashContainer != null){
            log("开屏展示 showSplash");
            SplashAd.showAd(activity, mSplashId, splashContainer);
        }
    }

    /**
     * GDPR合规赋值存储
     *
     * @param allowUseUserData
     */
    public void agreeGDPR(boolean allowUseUserData) {
        // Passes consent to the SDK and also records it as the kk_gdpr_status user property in
        // analytics.
        OmManager.getInstance().setGDPRConsent(allowUseUserData);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kk_gdpr_status", allowUseUserData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserProperty(jsonObject);
    }

    /**
     * 清空banner视图
     */
    public void closeBanner() {
        // Posted to the main looper because it touches views; the banner ad object is kept.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> clearBannerViews());
    }

    /**
     * 获取GDPR状态
     *
     * @return true 允许收集用户数据，false 不允许
     */
    public boolean getGDPRStatus() {
        // Outside countries that AppUtils flags for GDPR the answer is always true; inside them it
        // is the SDK's stored consent, or false if reading it throws.
        if (AppUtils.checkGDPRCountry()) {
            try {
                return OmManager.getInstance().getGDPRConsent();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取热云id
     */
    public void getReYunId() {
        AdsCallbackCenter.sendReYunId(ThinkingManager.instance().getReYunId());
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * 获取用户所在地的真实国家
     */
    public String getRealCountry() {
        return mRealCountry;
    }

    /**
     * Both the flag and a container are needed, so a loaded ad whose container was dropped reports
     * false.
     */
    public boolean hasNative() {
        log("原生广告是否加载成功" + nativeLoaded);
        return mNativeContainer != null && nativeLoaded;
    }

    /**
     * 隐藏banner
     */
    public void hideBanner() {
        // Posted to the main looper; removes the views and destroys the banner, so a later
        // showBanner must load a new one.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> destroyBanner());
    }

    /**
     * 隐藏原生广告
     */
    public void hideNative() {
        // The flag is cleared at once on the calling thread, while view teardown runs later on the
        // main thread, so hasNative is false before the views are gone.
        log("销毁native广告");
        nativeLoaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            destroyNativeAd();
            mNativeAdView = null;
        });
    }


    @Override
    public void initAds(Activity activity) {
        // Reads the DEBUG_MODEL manifest value, resets the "ad_show_dialog" cache to "0" and
        // copies a stored attribution network into the cache so it is available before any
        // attribution callback.
        super.initAds(activity);
        mDebug = AppUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");
        DataCache.getInstance().setMEM("ad_show_dialog","0");
        String trackNetwork = AnalyticsPrefers.getTrackNetwork(DeviceUtil.getApplication());
        if (!TextUtils.isEmpty(trackNetwork)) {
            mNetWorkName = trackNetwork;
            DataCache.getInstance().setMEM("attribution_network", mNetWorkName);
        }

        log("initAds 本地归因值:trackNetwork == " + mNetWorkName);

        // These registrations route attribution results to onReYunResult and onAdjustResult and
        // impressions to onImpression.
        Analytics.instance().setReYunNetworkListener(this);
        ThinkingManager.instance().setAdjustNetworkListener(this);
        OmAds.addImpressionDataListener(this);
        // Created only once, so calling initAds again keeps the cached per-type impression data.
        if (mAdImpressionData == null) {
            mAdImpressionData = new AdImpressionData();
        }
    }

    /**
     * 是否真实用户
     */
    public boolean isValidUser() {
        return ThinkingManager.instance().isIsValidUser();
    }

    /**
     * 请求原生广告
     *
     * @param widthRatio  横坐标比例尺
     * @param heightRatio 纵坐标比例尺
     */
    public void loadNativeAd(Activity activity, double widthRatio, double heightRatio) {
        // The container stays INVISIBLE with wrap-content size until showNativeAd positions the
        // loaded view and makes it visible.
        if (mNativeContainer == null) {
            mNativeContainer = new FrameLayout(activity);
            mNativeContainer.setVisibility(View.INVISIBLE);
        }
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Attaching the container and starting the load both run on the UI thread.
        activity.runOnUiThread(() -> addNativeContainer(activity, mLayoutParams, widthRatio, heightRatio));
    }

    public void loadSplash(Activity activity, boolean isHideLogo) {
        // An empty splash id stops here before any view is inflated or request logged.
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }
        activity.runOnUiThread(() -> showSplashLayout(activity, isHideLogo));
    }

    public void logReYunRegister(String username) {
        Analytics.instance().logReYunRegister(username);
    }

    public void logReYunRevenue(String productId, String skuDetail, String currency, float price) {
        Analytics.instance().logReYunRevenue(productId, skuDetail, currency, price);
    }

    @Override
    public void onAdjustResult(String network) {
        log("Adjust...network == " + network);
        if (!network.equals("organic") && !network.equals("Organic")) {
            mNetWorkName = network;
            AnalyticsPrefers.setTrackNetwork(DeviceUtil.getApplication(), network);
        }
        DataCache.getInstance().setMEM("attribution_network", !TextUtils.isEmpty(mNetWorkName) ? mNetWorkName : network);
    }

    @Override
    public void onImpression(com.mitavio.sdk.utils.error.Error error, ImpressionData impressionData) {
        try {
            log("Ads-----impressionData:" + impressionData);
            JSONObject jsonObject = new JSONObject(impressionData.toString());
            String adsPlan = jsonObject.optString("ad_network_name");
            String inst = jsonObject.optString("placement_ad_type");
            String placementId = jsonObject.optString("ad_network_unit_id");
            String placementPlanId = jsonObject.optString("placement_id");
            String revenue = jsonObject.optString("revenue");
            String lifeValue = jsonObject.optString("lifetime_value");
            String instName = jsonObject.optString("instance_name");
            // Formatted revenue passed to ThinkingTaskEvent as the amount, next to the raw revenue
            // string.
            String amount = AppUtils.getDecimalFormat(revenue);

            if (adsPlan.equals("ALMax") || adsPlan.equals("ISMediation") || adsPlan.equals("TopOn")) {
                if (inst.contains("Interstitial")) {
                    mAdImpressionData.getInterstitialData().setInstanceName(instName);
                    mAdImpressionData.getInterstitialData().setPlacementId(placementId);
                    mAdImpressionData.getInterstitialData().setLifeTimeValue(lifeValue);
                } else if (inst.contains("Rewarded")) {
                    mAdImpressionData.getRewardData().setInstanceName(instName);
                    mAdImpressionData.getRewardData().setPlacementId(placementId);
                    mAdImpressionData.getRewardData().setLifeTimeValue(lifeValue);
                } else if (inst.contains("Banner")) {
                    mAdImpressionData.getBannerData().setInstanceName(instName);
                    mAdImpressionData.getBannerData().setPlacementId(placementId);
                    mAdImpressionData.getBannerData().setLifeTimeValue(lifeValue);
                } else if (inst.contains("Splash")) {
                    mAdImpressionData.getSplashData().setInstanceName(instName);
                    mAdImpressionData.getSplashData().setPlacementId(placementId);
                    mAdImpressionData.getSplashData().setLifeTimeValue(lifeValue);
                } else if (inst.contains("Native")) {
                    mAdImpressionData.getNativeData().setInstanceName(instName);
                    mAdImpressionData.getNativeData().setPlacementId(placementId);
                    mAdImpressionData.getNativeData().setLifeTimeValue(lifeValue);
                } else if (inst.contains("IntersPage")) {
                    mAdImpressionData.getIntersPageData().setInstanceName(instName);
                    mAdImpressionData.getIntersPageData().setPlacementId(placementId);
                    mAdImpressionData.getIntersPageData().setLifeTimeValue(lifeValue);
                }
                return;
            }
            // Stays empty when the placement type matches none of the checks; banner, splash and
            // native always report an empty scene.
            String adsType = "";
            String scene = "";
            if (inst.contains("Interstitial")) {
                adsType = "inter";
                scene = mAdImpressionData.getInterstitialData().getSceneName();
            } else if (inst.contains("Rewarded")) {
                adsType = "reward";
                scene = mAdImpressionData.getRewardData().getSceneName();
            } else if (inst.contains("Banner")) {
                adsType = "banner";
            } else if (inst.contains("Splash")) {
                adsType = "splash";
            } else if (inst.contains("Native")) {
                adsType = "native";
            } else if (inst.contains("IntersPage")) {
                adsType = "interspage";
                scene = mAdImpressionData.getIntersPageData().getSceneName();
            }
            ThinkingTaskEvent(adsPlan, placementId, instName, adsType, placementPlanId, revenue, scene, amount, lifeValue);

        } catch (Exception e) {
            log("Ads-----impressionData 解析异常 msg = " + e.getMessage());
        }
    }

    @Override
    public void onIntersPageClick() {
        super.onIntersPageClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLICK");
    }

    @Override
    public void onIntersPageClose() {
        super.onIntersPageClose();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLOSE");
    }

    @Override
    public void onIntersPageLoaded() {
        super.onIntersPageLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_LOADED");
    }

    @Override
    public void onIntersPageLoadedFailed(String msg) {
        super.onIntersPageLoadedFailed(msg);
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_FAILED");
    }

    /**
     * The engine gets "INTERSPAGE_OPEN" when the ad shows and "INTERSPAGE_SHOW" on the trigger
     * below; the same naming holds for interstitial and reward.
     */
    @Override
    public void onIntersPageShow() {
        super.onIntersPageShow();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_OPEN");
    }

    @Override
    public void onIntersPageTrigger() {
        super.onIntersPageTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_SHOW");
    }

    @Override
    public void onInterstitialClick() {
        super.onInterstitialClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
    }

    @Override
    public void onInterstitialClose() {
        super.onInterstitialClose();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
    }

    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
    }

    @Override
    public void onInterstitialLoadedFailed(String msg) {
        super.onInterstitialLoadedFailed(msg);
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
    }

    @Override
    public void onInterstitialShow() {
        super.onInterstitialShow();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
    }

    @Override
    public void onInterstitialTrigger() {
        super.onInterstitialTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
    }

    @Override
    public void onReYunResult(String network) {
        log("热云..." + "network == " + network);
        if (!network.equals("organic")) {
            mNetWorkName = network;
            AnalyticsPrefers.setTrackNetwork(DeviceUtil.getApplication(), network);
        }

        DataCache.getInstance().setMEM("attribution_network", !TextUtils.isEmpty(mNetWorkName) ? mNetWorkName : network);
    }

    @Override
    public void onRewardVideoClick() {
        super.onRewardVideoClick();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
    }

    @Override
    public void onRewardVideoClose() {
        super.onRewardVideoClose();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
    }

    @Override
    public void onRewardVideoComplete() {
        super.onRewardVideoComplete();
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        JSONObject jsonObject = new JSONObject();
        try {
            // The value 1 under reward_im_times goes to setThinkingDataUserAdd each time a reward
            // video completes.
            jsonObject.put("reward_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(jsonObject);
    }

    @Override
    public void onRewardVideoLoaded() {
        super.onRewardVideoLoaded();
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
    }

    @Override
    public void onRewardVideoLoadedFailed(String msg) {
        super.onRewardVideoLoadedFailed(msg);
        log("激励加载失败" + msg);
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
    }

    @Override
    public void onRewardVideoOpen() {
        // Only the base class is notified; no engine message is sent for this event.
        super.onRewardVideoOpen();
    }

    @Override
    public void onRewardVideoPlayFailed(String msg) {
        super.onRewardVideoPlayFailed(msg);
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
    }

    @Override
    public void onRewardVideoShow() {
        super.onRewardVideoShow();
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
    }

    @Override
    public void onRewardVideoTrigger() {
        super.onRewardVideoTrigger();
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
    }

    @Override
    public void onSplashAdClicked(String s) {
        log("点击开屏广告");
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
        // click
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("splash", "", ""));
    }

    @Override
    public void onSplashAdDismissed(String s) {
        // View cleanup is posted to the main looper; SPLASH_IMPRESSION is sent here on dismissal,
        // not in onSplashAdShowed.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> dismissSplashView());
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_IMPRESSION", "");
        }
        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
        JSONObject jsonObject = new JSONObject();
        try {
            // The value 1 under splash_im_times goes to setThinkingDataUserAdd for each dismissed
            // splash.
            jsonObject.put("splash_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(jsonObject);

    }

    @Override
    public void onSplashAdFailed(String s, String msg) {
        log("开屏加载失败" + msg);
        // This is also called from requestSplash's catch block on the caller's thread, so view
        // cleanup is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> clearSplashView());

        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", msg);
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs("splash", msg, "1"));
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
    }

    @Override
    public void onSplashAdLoad(String s) {
        log("开屏 === onSplashAdLoad");
        // The result event is logged as a success on every load callback, but listeners and the
        // engine hear SPLASH_LOADED only if the SDK reports the ad ready.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("splash", "", "1"));
        if (SplashAd.isReady(mSplashId)) {
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("SPLASH_LOADED", "");
            }
            AdsCallbackCenter.sendMessageToEngine("SPLASH_LOADED");
        }

    }

    @Override
    public void onSplashAdShowFailed(String s, String s1) {

    }

    @Override
    public void onSplashAdShowed(String s) {
        // Only analytics are recorded here; the engine learns of the impression when the splash is
        // dismissed.
        log("onSplashAdShowed 开屏广告展示...");
        ThinkingManager.instance().sdkAdShowCountAds("kkad_splash_show");
        ThinkingTaskEvent("splash");
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("splash", "", ""));
    }

    @Override
    public void onSplashAdTick(String s, long l) {

    }

    /**
     * 设置广告声音
     *
     * @param enable true 开启声音，false 关闭声音
     */
    public void setAdSoundEnable(boolean enable) {
        OmManager.getInstance().setVideoSoundEnable(enable);
    }

    public void setReYunResult(String json) {
        log("unity热云数据回传" + json);
        AdsCallbackCenter.sendReYunResultData(json);
    }

    public void setRealCountry(String country) {
        mRealCountry = country;
    }

    public void setTrackingEvent(String event) {
        Analytics.instance().setTrackingEvent(event);
    }


    public void showAppDialog(boolean isAppear) {
        // "1" means the dialog appears and "2" that it does not; initAds resets the value to "0".
        String show = isAppear ? "1" : "2";
        DataCache.getInstance().setMEM("ad_show_dialog",show);
    }

    public void showBanner(Activity activity, boolean isTop) {
        // The container is created once with match-parent width; each call then attaches it with
        // new wrap-content params.
        if (bannerContainer == null) {
            FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(clp);
        }
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (isTop) {
            mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // Side and bottom margins come from AppUtils.dip2px(activity, 10), while the top margin is
        // a plain 10.
        int params = AppUtils.dip2px(activity, 10);
        mLayoutParams.setMargins(params, 10, params, params);
        activity.runOnUiThread(() -> addBannerContainer(activity, mLayoutParams));
    }

    public void showNativeAd(Activity activity, double widthRatio, double heightRatio) {
        // Nothing is shown until onAdReady has supplied a view.
        if (mNativeAdView != null) {
            activity.runOnUiThread(() -> {
                positionNativeAd(activity, widthRatio, heightRatio);
            });
        }
    }

    public void showSplash(Activity activity) {
        // The warning does not stop the post; displaySplash checks the container again on the main
        // thread and skips the show if it is still null.
        if (splashContainer == null) {
            log("开屏 === showSplash  splashContainer 不能为空");
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> displaySplash(activity));
    }

    /**
     * 加载开屏广告
     *
     * @param splashView 父布局
     */
    public void loadSplash(ViewGroup splashView) {
        log("请求开屏广告");
        if (splashView == null) {
            log("splashView 父view不能为空");
            return;
        }
        requestSplash(splashView);
    }

    /**
     * 加载原生广告
     *
     * @param nativeContainer 原生广告容器
     * @param widthRatio      横坐标比例尺
     * @param heightRatio     纵坐标比例尺
     */
    public void loadNativeAd(Activity activity, ViewGroup nativeContainer, double widthRatio, double heightRatio) {
        // The container is stored even if the native id is empty and no load follows.
        mNativeContainer = nativeContainer;
        if (TextUtils.isEmpty(mNativeId)) {
            log("native id 不能为空");
            return;
        }
        // The ratios are also handed to NativeAdHelper as floats before the ad is created.
        NativeAdHelper.instance().setWidthRatio((float) widthRatio);
        NativeAdHelper.instance().setHeightRatio((float) heightRatio);
        // Destroys any earlier ad and resets the view and flag so stale state is not shown while
        // the new ad loads.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAdView = null;
            nativeLoaded = false;
        }
        mNativeAd = new NativeAd(activity, mNativeId, new NativeAdListener() {

            @Override
            public void onAdReady(AdInfo adInfo) {
                log("native加载成功");
                nativeLoaded = true;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_LOADED", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_LOADED");
                try {
                    // The SDK view is detached from any parent so positionNativeAd can add it to
                    // the container.
                    if (adInfo.getAdView().getParent() != null) {
                        ((ViewGroup) adInfo.getAdView().getParent()).removeView(adInfo.getAdView());
                    }
                    mNativeAdView = adInfo.getAdView();
                } catch (Exception e) {
                    log("native" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onAdFailed(String s) {
                nativeLoaded = false;
                log("native广告加载失败 msg = " + s);
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_FAILED", s);
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_FAILED");

            }

            @Override
            public void onAdClicked() {
                log("native 广告点击");
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLICK", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLICK");
            }

            @Override
            public void onNativeAdClosed() {
                log("native 广告关闭");
                // Only the view reference is cleared here; nativeLoaded stays true until
                // hideNative or a new load.
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLOSE", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLOSE");
            }

            @Override
            public void onNativeAdShowed() {
                log("native 广告展示");

                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_OPEN", "");
                }
                ThinkingTaskEvent("native");
                AdsCallbackCenter.sendMessageToEngine("NATIVE_OPEN");

            }
        });
        mNativeAd.loadAd();
    }

    /**
     * 显示Banner
     *
     * @param bannerContainer banner容器
     */
    public void showBanner(Activity activity, ViewGroup bannerContainer) {
        // With an empty banner id, no container is stored and no ad is created.
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        // The field is replaced by the caller's group; the listener below reads the field at
        // callback time, so the view goes into whichever container is current.
        this.bannerContainer = bannerContainer;
        // The previous banner is destroyed before the field is reassigned to the new one.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new BannerAd(activity, mBannerId, new BannerAdListener() {
            @Override
            public void onAdFailed(String msg) {
                onBannerLoadedFailed(msg);
            }

            @Override
            public void onAdReady(View view) {
                onBannerLoaded();
                try {
                    // The SDK view is detached first so it can be added to this container, centred
                    // horizontally after any earlier children are removed.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (AdsManager.this.bannerContainer != null) {
                        AdsManager.this.bannerContainer.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        view.setLayoutParams(params);
                        AdsManager.this.bannerContainer.addView(view);
                    }
                } catch (Exception e) {
                    // A placement error is reported as a load failure even though onBannerLoaded
                    // has already been called.
                    log("banner" + e.getLocalizedMessage());
                    onBannerLoadedFailed(e.getMessage());
                }
            }

            @Override
            public void onAdClicked() {
                onBannerClick();
            }

            @Override
            public void onAdShowed() {
                onBannerImpression();
            }
        });
        bannerAd.loadAd();
    }


}
