/*
 * Exposes ad setup, display and queries to the app by delegating to AdsManager's singleton, and
 * turns AdsManager's string-keyed state events back into typed listener callbacks. Setters and
 * show methods store the app's listeners in fields. init and setAdsShowECpmListener register this
 * object with AdsManager as the event source, and onAdsStateChange then routes each key to the
 * matching stored listener. Reward video, interstitial and interspage share one VideoAdListener
 * field for open, close and complete, so the most recent show call decides who receives those
 * events.
 */
package com.priletec.ads;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class AdController implements BaseAdsEvent.AdsStateChangeListener, BaseAdsEvent.AdsShowECpmListener {

    // Created lazily by instance(). Once it is registered through init or setAdsShowECpmListener,
    // it is the object whose listener fields AdsManager's callbacks reach.
    private static AdController adsManagerInstance;
    // Shared by the three full-screen formats, and each show method overwrites it. It stays set
    // after an ad closes until the next show call replaces it. It is public, so callers may also
    // assign or clear it directly.
    public VideoAdListener videoAdListener;
    // Set by setNativeListener or requestNative, and the last call wins. Public like
    // videoAdListener.
    public NativeListener nativeListener;
    private MediationListener mediationListener;
    private SplashListener splashListener;
    private BannerStateListener bannerStateListener;
    // Gets INTERSTITIAL_LOADED, INTERSTITIAL_CLICK and INTERSTITIAL_FAILED. Interstitial open and
    // close go to videoAdListener instead.
    private InterstitialStateListener interstitialStateListener;
    // Gets REWARD_LOADED, REWARD_CLICK and REWARD_FAILED. Reward open, close and complete go to
    // videoAdListener instead.
    private RewardVideoStateStateListener rewardVideoStateStateListener;
    private IntersPageStateListener intersPageStateListener;
    // Receives the network and cpm strings forwarded from onAdsShowECpm. It stays null until
    // setAdsShowECpmListener runs, and while null those reports are dropped.
    private AdsImpressionListener mAdsImpressionListener;
    // Receives the info string of LTV_IMPRESSION_DATA events unchanged.
    private AdImpressionListener mAdImpressionListener;
    public interface AdImpressionListener {
        void onAdLtvData(String ad_meta_data);
    }

    public interface AdsImpressionListener {
        /**
         * Called with the network and cpm values given to onAdsShowECpm, in that order, even
         * though the parameters here are named income and ecpm.
         */
        void onAdsShowECpm(String income, String ecpm);
    }

    // Open and close are sent for reward video, interstitial and interspage. onComplete is sent
    // only for REWARD_COMPLETE.
    public interface VideoAdListener{
        void onOpen();
        void onClose();
        void onComplete();
    }

    public interface NativeListener {
        void onNativeLoaded();
        /**
         * code is the info string of the NATIVE_FAILED event, passed on as received.
         */
        void onNativeFailed(String code);
        void onNativeOpen();
        void onNativeClose();
        void onNativeClick();
    }

    public interface IntersPageStateListener {
        void onFailed(String code);
        void onLoaded();
        void onClick();
    }

    public interface BannerStateListener {
        void onFailed(String code);
        void onLoaded();
        void onImpression();
        void onClick();
    }

    public interface BackPressListener {
        void onExit(String code);
    }

    public interface SplashListener {
        void onFailed(String code);
        void onAdLoad();
        void onSplashImpression();
    }

    public interface InterstitialStateListener {
        void onFailed(String code);
        void onLoaded();
        void onClick();
    }

    public interface RewardVideoStateStateListener {
        void onFailed(String code);
        void onLoaded();
        void onClick();
    }
    public interface MediationListener {
        void onInitSucceed();
        void onFailed(String code);
    }

    // Creates the instance on the first call and returns that same object on every later call.
    public static AdController instance() {
        if (adsManagerInstance == null) {
            adsManagerInstance = new AdController();
        }
        return adsManagerInstance;
    }

    public void setAdImpressionListener(AdImpressionListener mListener){
        this.mAdImpressionListener = mListener;
    }
    public void setAdSoundEnable(boolean is) {
        AdsManager.instance().setAdSoundEnable(is);
    }

    public void setRewardVideoStateStateListener(RewardVideoStateStateListener l) {
        this.rewardVideoStateStateListener = l;
    }

    public boolean hasRewardVideo(Activity activity) {
        return AdsManager.instance().hasRewardVideo(activity);
    }

    // Stores l before asking AdsManager to show, so open, close and complete events raised during
    // the show already reach this listener. label is passed through unchanged.
    public void showRewardVideo(Activity activity, String label, VideoAdListener l) {
        this.videoAdListener = l;
        AdsManager.instance().showRewardVideo(activity, label);
    }

    public void setInterstitialStateListener(InterstitialStateListener l) {
        this.interstitialStateListener = l;
    }

    public boolean hasInterstitial(Activity activity) {
        return AdsManager.instance().hasInterstitial(activity);
    }

    // Same ordering as showRewardVideo: the shared listener is replaced before the show starts.
    public void showInterstitial(Activity activity, String label, VideoAdListener l) {
        this.videoAdListener = l;
        AdsManager.instance().showInterstitial(activity, label);
    }

    public boolean hasIntersPage(Activity activity) {
        return AdsManager.instance().hasIntersPage(activity);
    }

    public void setIntersPageStateListener(IntersPageStateListener l) {
        this.intersPageStateListener = l;
    }

    // Same ordering as showRewardVideo. INTERSPAGE_OPEN and INTERSPAGE_CLOSE then reach l.
    public void showIntersPage(Activity activity, String label, VideoAdListener l) {
        this.videoAdListener = l;
        AdsManager.instance().showIntersPage(activity, label);
    }
    // Registers this controller, not l, with AdsManager, so eCPM reports come back through
    // onAdsShowECpm, which forwards them to l. Calling it again re-registers and replaces l.
    public void setAdsShowECpmListener(AdsImpressionListener l) {
        AdsManager.instance().setAdsShowECpmListener(this);
        this.mAdsImpressionListener = l;
    }

    public void setReYunResult(String json) {
        AdsManager.instance().setReYunResult(json);
    }

    // Read only in the SPLASH_* cases of onAdsStateChange. Set it before loadSplash so events
    // raised while loading are not dropped.
    public void setSplashListener(SplashListener l) {
        this.splashListener = l;
    }
    public void loadSplash(Activity activity, boolean isSplashPage) {
        AdsManager.instance().loadSplash(activity, isSplashPage);
    }
    public void loadSplash(ViewGroup activity) {
        AdsManager.instance().loadSplash(activity);
    }

    public void showSplash(Activity activity) {
        AdsManager.instance().showSplash(activity);
    }

    public void setBannerStateListener(BannerStateListener l) {
        this.bannerStateListener = l;
    }

    public void showBanner(Activity activity, ViewGroup banner) {
        AdsManager.instance().showBanner(activity, banner);
    }
    public void showBanner(Activity activity, boolean isVisible) {
        AdsManager.instance().showBanner(activity, isVisible);
    }

    public void setNativeListener(NativeListener l){
        this.nativeListener = l;
    }

    // Has the same effect on this class as setNativeListener(l).
    public void requestNative(Activity activity, String size, Map<String, Integer> map, NativeListener l) {
        this.nativeListener = l;
    }

    public void loadNativeAd(Activity activity, double x, double y) {
        AdsManager.instance().loadNativeAd(activity, x, y);
    }

    public void loadNativeAd(Activity activity,ViewGroup layout,double x, double y){
        AdsManager.instance().loadNativeAd(activity,layout,x,y);
    }

    public void hideNative(){
        AdsManager.instance().hideNative();
    }

    public void showNativeAd(Activity activity, double x, double y) {
        AdsManager.instance().showNativeAd(activity, x, y);
    }

    public boolean hasNative() {
        return AdsManager.instance().hasNative();
    }

    public void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    public boolean hasInitAds() {
        return AdsManager.instance().hasInitAds();
    }

    public String getRealCountry() {
        return AdsManager.instance().getRealCountry();
    }


    // Outside GDPR countries, as judged by AppUtils.checkGDPRCountry, it returns true without
    // asking AdsManager. Inside them, it returns AdsManager's stored status.
    public boolean getGDPRStatus() {
        if (AppUtils.checkGDPRCountry()) {
            return AdsManager.instance().getGDPRStatus();
        } else {
            return true;
        }
    }

    public void agreeGDPR(boolean is) {
        AdsManager.instance().agreeGDPR(is);
    }

    // Registers this object as the state listener and stores l before initAds, so INIT_SUCCEED or
    // INIT_FAIL raised during or after initialisation reach l. Calling it again replaces l.
    public void init(Activity activity, MediationListener l) {
        AdsManager.instance().setAdsStateChangeListener(this);
        this.mediationListener = l;
        AdsManager.instance().initAds(activity);
    }

    @Override
    public void onAdsShowECpm(String network, String cpm) {
        if (mAdsImpressionListener != null){
            mAdsImpressionListener.onAdsShowECpm(network,cpm);
        }
    }

    // Maps each event key to one callback. Keys not listed are ignored, and a missing listener
    // turns the event into a no-op. info is passed on only for *_FAILED keys, INIT_FAIL and
    // LTV_IMPRESSION_DATA. A null key throws NullPointerException from the string switch.
    @Override
    public void onAdsStateChange(String key, String info) {
        switch (key) {
            case "INIT_SUCCEED":
                if(mediationListener != null){
                    mediationListener.onInitSucceed();
                }
                break;
            case "INIT_FAIL":
                if(mediationListener != null){
                    mediationListener.onFailed(info);
                }
                break;
            case "BANNER_CLICK":
                if(bannerStateListener != null) {
                    bannerStateListener.onClick();
                }
                break;
            case "BANNER_FAILED":
                if(bannerStateListener != null) {
                    bannerStateListener.onFailed(info);
                }
                break;
            case "BANNER_IMPRESSION":
                if(bannerStateListener != null) {
                    bannerStateListener.onImpression();
                }
                break;
            case "BANNER_LOADED":
                if(bannerStateListener != null) {
                    bannerStateListener.onLoaded();
                }
                break;
            case "NATIVE_LOADED":
                if(nativeListener != null) {
                    nativeListener.onNativeLoaded();
                }
                break;
            case "NATIVE_FAILED":
                if(nativeListener != null) {
                    nativeListener.onNativeFailed(info);
                }
                break;
            case "NATIVE_OPEN":
                if(nativeListener != null) {
                    nativeListener.onNativeOpen();
                }
                break;
            case "NATIVE_CLOSE":
                if(nativeListener != null) {
                    nativeListener.onNativeClose();
                }
                break;
            case "NATIVE_CLICK":
                if(nativeListener != null) {
                    nativeListener.onNativeClick();
                }
                break;
            case "SPLASH_LOADED":
                if(splashListener != null) {
                    splashListener.onAdLoad();
                }
                break;
            case "SPLASH_FAILED":
                if(splashListener != null) {
                    splashListener.onFailed(info);
                }
                break;
            case "SPLASH_IMPRESSION":
                if(splashListener != null) {
                    splashListener.onSplashImpression();
                }
                break;
            case "INTERSTITIAL_LOADED":
                if(interstitialStateListener != null) {
                    interstitialStateListener.onLoaded();
                }
                break;
            case "INTERSTITIAL_CLICK":
                if(interstitialStateListener != null) {
                    interstitialStateListener.onClick();
                }
                break;
            case "INTERSTITIAL_FAILED":
                if(interstitialStateListener != null) {
                    interstitialStateListener.onFailed(info);
                }
                break;
            // Close and open go to the shared videoAdListener rather than to
            // interstitialStateListener. Example: after showRewardVideo(a, "x", r) and then
            // showInterstitial(a, "y", i), this case calls i.onClose(), and so would a later
            // REWARD_CLOSE.
            case "INTERSTITIAL_CLOSE":
                if(videoAdListener != null) {
                    videoAdListener.onClose();
                }
                break;
            case "INTERSTITIAL_OPEN":
                if(videoAdListener != null) {
                    videoAdListener.onOpen();
                }
                break;
            case "REWARD_LOADED":
                if(rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onLoaded();
                }
                break;
            case "REWARD_CLICK":
                if(rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onClick();
                }
                break;
            case "REWARD_FAILED":
                if(rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onFailed(info);
                }
                break;
            case "REWARD_CLOSE":
                if(videoAdListener != null) {
                    videoAdListener.onClose();
                }
                break;
            // onComplete is the method name declared on VideoAdListener, and this is the only
            // event that calls it.
            case "REWARD_COMPLETE":
                if(videoAdListener != null) {
                    videoAdListener.onComplete();
                }
                break;
            case "REWARD_OPEN":
                if(videoAdListener != null) {
                    videoAdListener.onOpen();
                }
                break;
            // Interspage load, fail and click use intersPageStateListener, while open and close
            // use videoAdListener.
            case "INTERSPAGE_LOADED":
                if(intersPageStateListener != null) {
                    intersPageStateListener.onLoaded();
                }
                break;
            case "INTERSPAGE_FAILED":
                if(intersPageStateListener != null) {
                    intersPageStateListener.onFailed(info);
                }
                break;
            case "INTERSPAGE_OPEN":
                if(videoAdListener != null) {
                    videoAdListener.onOpen();
                }
                break;
            case "INTERSPAGE_CLOSE":
                if(videoAdListener != null) {
                    videoAdListener.onClose();
                }
                break;
            case "INTERSPAGE_CLICK":
                if(intersPageStateListener != null) {
                    intersPageStateListener.onClick();
                }
                break;
            // info is handed on as received, with no parsing here.
            case "LTV_IMPRESSION_DATA":
                if(mAdImpressionListener != null){
                    mAdImpressionListener.onAdLtvData(info);
                }
                break;
        }
    }

    public void onDestroy(Activity activity) {
        AdsManager.instance().onDestroy(activity);
    }

    public void showAppDialog(boolean isBackGame) {
        AdsManager.instance().showAppDialog(isBackGame);
    }
}
