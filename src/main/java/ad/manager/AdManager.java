/*
 * Keeps one ad object per placement id for each of three formats, interstitial, rewarded video and
 * promotion, and forwards load, readiness, show and listener calls to it. The first call naming an
 * id creates the object and stores it in that format's HashMap, and every later call reuses it, so
 * a listener attached before load reaches the same object that later loads and shows. init starts
 * three shared components with the given Context; nothing here checks that it ran before the other
 * calls.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import rewardedlistener.RewardedVideoListener2;
import interstitial.InterstitialAd2;
import promotion.PromotionAd;
import rewarded.RewardedVideoAd2;
import interstitiallistener.InterstitialListener;
import promotionlistener.PromotionAdListener;
import promotionlistener.PromotionLoadListener;
import app.zip.CoreInitializer;
import report.ContextReporter;
import report.EventReporter;

public final class AdManager {


    /**
     * Holder idiom: defaultInstance is built when the JVM first initializes InstanceHolder, which
     * it does once and lazily, so the first getInstance call creates the manager without explicit
     * locking.
     */
    public static final class InstanceHolder {
        private static final AdManager defaultInstance = new AdManager();

        private InstanceHolder() {
        }

        public static AdManager getInstance() {
            return defaultInstance;
        }
    }

    private Map<String, InterstitialAd2> interstitialAds = new HashMap<>();
    private Map<String, RewardedVideoAd2> rewardedVideoAds = new HashMap<>();
    private Map<String, PromotionAd> promotionAds = new HashMap<>();

    public static AdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns the stored object or creates and stores one, so the result is never null.
     * Interstitial and rewarded maps are separate, so one id can have an object of each format,
     * and a null id is a legal HashMap key that gets its own object.
     */
    private InterstitialAd2 getInterstitialAd(String placementId) {
        if (!interstitialAds.containsKey(placementId)) {
            InterstitialAd2 ad = new InterstitialAd2(placementId);
            interstitialAds.put(placementId, ad);
            return ad;
        } else {
            return interstitialAds.get(placementId);
        }
    }

    private RewardedVideoAd2 getRewardedVideoAd(String placementId) {
        if (!rewardedVideoAds.containsKey(placementId)) {
            RewardedVideoAd2 ad = new RewardedVideoAd2(placementId);
            rewardedVideoAds.put(placementId, ad);
            return ad;
        } else {
            return rewardedVideoAds.get(placementId);
        }
    }

    public PromotionAd getPromotionAd(String placementId) {
        if (!promotionAds.containsKey(placementId)) {
            PromotionAd ad = new PromotionAd(placementId);
            promotionAds.put(placementId, ad);
            return ad;

        } else {
            return promotionAds.get(placementId);
        }
    }

    /**
     * Goes through getPromotionAd, so an unknown id first creates a PromotionAd and then releases
     * it. The map entry stays, so later calls for that id reach the released object.
     */
    public void releasePromotionAd(String placementId) {
        PromotionAd ad = getPromotionAd(placementId);
        if (ad != null) {
            ad.release();
        }
    }

    public void init(Context context) {
        CoreInitializer.init();
        EventReporter.getInstance().init();
        ContextReporter.getInstance().init(context);
    }

    /**
     * Readiness queries also create the object, so asking about an id never loaded returns
     * whatever a fresh InterstitialAd2 reports.
     */
    public boolean isInterstitialReady(String placementId) {
        InterstitialAd2 ad = getInterstitialAd(placementId);
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }

    public boolean isPromotionReady(String placementId) {
        PromotionAd ad = getPromotionAd(placementId);
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }

    public boolean isRewardedVideoReady(String placementId) {
        RewardedVideoAd2 ad = getRewardedVideoAd(placementId);
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }


    public void showInterstitial(String placementId, String nativeAdUnitId, Map options) {
        InterstitialAd2 ad = getInterstitialAd(placementId);
        if (ad != null) {
            ad.show(nativeAdUnitId, options);
        }
    }

    public void showPromotion(String placementId, Map options) {
        PromotionAd ad = getPromotionAd(placementId);
        if (ad != null) {
            ad.show(options);
        }
    }

    public void showRewardedVideo(String placementId, String nativeAdUnitId, Map options) {
        RewardedVideoAd2 ad = getRewardedVideoAd(placementId);
        if (ad != null) {
            ad.show(nativeAdUnitId, options);
        }
    }

    /**
     * A null or empty id or a null listener makes the call return silently, so these setters
     * cannot clear a listener. For a valid id the object is created if needed, which lets the
     * listener be attached before the first load.
     */
    public void setInterstitialListener(String placementId, InterstitialListener l) {
        if (TextUtils.isEmpty(placementId) || l == null) {
            return;
        }
        InterstitialAd2 ad = getInterstitialAd(placementId);
        if (ad != null) {
            ad.setListener(l);
        }
    }

    public void setPromotionListener(String placementId, PromotionAdListener l) {
        if (TextUtils.isEmpty(placementId) || l == null) {
            return;
        }
        PromotionAd ad = getPromotionAd(placementId);
        if (ad != null) {
            ad.setListener(l);
        }
    }

    public void setRewardedVideoListener(String placementId, RewardedVideoListener2 l) {
        if (TextUtils.isEmpty(placementId) || l == null) {
            return;
        }
        RewardedVideoAd2 ad = getRewardedVideoAd(placementId);
        if (ad != null) {
            ad.setListener(l);
        }
    }

    public void loadInterstitial(String placementId) {
        InterstitialAd2 ad = getInterstitialAd(placementId);
        if (ad != null) {
            ad.load();
        }
    }

    /**
     * Unlike the other two formats, promotion loading takes an Activity and a per-call load
     * listener, separate from the PromotionAdListener set through setPromotionListener.
     */
    public void loadPromotion(Activity activity, PromotionLoadListener l, String placementId) {
        PromotionAd ad = getPromotionAd(placementId);
        if (ad != null) {
            ad.load(activity, l);
        }
    }

    public void loadRewardedVideo(String placementId) {
        RewardedVideoAd2 ad = getRewardedVideoAd(placementId);
        if (ad != null) {
            ad.load();
        }
    }

    private AdManager() {
    }
}
