package ad.manager;

import android.view.View;

import com.mitavio.sdk.utils.HandlerUtil;

import rewardedlistener.RewardedVideoListener2;
import banner.BannerListener;
import interstitiallistener.InterstitialListener;
import nativead.NativeAd2;
import nativead.NativeListener;
import promotionlistener.PromotionAdListener;
import error.ErrorInfo;

// Each event goes to the first registered listener in a fixed order, posted on the UI thread.
public class AdEventDispatcher {

    /**
     * Each listener field is set on its own, and each event method checks the fields in its own
     * order. When several are set, only the first match in that order gets the event; the others
     * never see it.
     */
    private RewardedVideoListener2 rewardedVideoListener;
    private InterstitialListener interstitialListener;
    private BannerListener bannerListener;
    private NativeListener nativeListener;
    private PromotionAdListener promotionListener;

    /**
     * Every callback goes through here, so listener code runs via HandlerUtil.runOnUiThread rather
     * than on the calling thread.
     */
    private void postToUiThread(Runnable runnable) {
        if (runnable != null) {
            HandlerUtil.runOnUiThread(runnable);
        }
    }


    /**
     * Clicks reach all five listener types, in the order rewarded video, interstitial, banner,
     * native, promotion.
     */
    public void onAdClicked(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the runnable runs, not when it is posted. A listener
                    // replaced by a setter in between receives the event instead.
                    rewardedVideoListener.onRewardedVideoAdClicked(placementId);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdClicked(placementId);
                }
            });
        } else if (isNotNull(bannerListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerListener.onBannerAdClicked(placementId);
                }
            });
        } else if (isNotNull(nativeListener)) {

            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeListener.onNativeAdClicked(placementId);
                }
            });
        } else if (isNotNull(promotionListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    promotionListener.onPromotionAdClicked(placementId);
                }
            });
        }

    }

    /**
     * Banner and native listeners get no close event. For promotion, a close is reported as
     * onPromotionAdHidden.
     */
    public void onAdClosed(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdClosed(placementId);
                }
            });

        } else if (isNotNull(interstitialListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdClosed(placementId);
                }
            });

        } else if (isNotNull(promotionListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    promotionListener.onPromotionAdHidden(placementId);
                }
            });
        }
    }

    /**
     * Failures check the banner listener first, unlike clicks, shows and load successes, which
     * start with rewarded video. A set banner listener therefore takes this failure even when a
     * rewarded video listener is also set.
     */
    public void onAdShowFailed(String placementId, ErrorInfo error) {
        if (isNotNull(bannerListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerListener.onBannerAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(nativeListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeListener.onNativeAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(promotionListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    promotionListener.onPromotionAdShowFailed(placementId, error);
                }
            });
        }
    }


    /**
     * Only rewarded video, interstitial and promotion listeners hear about a shown ad. The event
     * is dropped when none of those is set.
     */
    public void onAdShown(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdShowed(placementId);
                }
            });

        } else if (isNotNull(interstitialListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdShowed(placementId);
                }
            });

        } else if (isNotNull(promotionListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    promotionListener.onPromotionAdShowed(placementId);
                }
            });
        }
    }

    /**
     * The event string is passed through unchanged, to rewarded video or interstitial only. With
     * neither set, it is dropped.
     */
    public void onAdEvent(String placementId, String event) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onVideoAdEvent(placementId, event);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdEvent(placementId, event);
                }
            });
        }
    }

    /**
     * Banner comes first here too, matching onAdShowFailed, so both failure paths pick the same
     * listener.
     */
    public void onAdLoadFailed(String placementId, ErrorInfo error) {
        if (isNotNull(bannerListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerListener.onBannerAdFailed(placementId, error);
                }
            });
        } else if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdLoadFailed(placementId, error);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdLoadFailed(placementId, error);
                }
            });
        } else if (isNotNull(nativeListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeListener.onNativeAdFailed(placementId, error);
                }
            });
        } else if (isNotNull(promotionListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    promotionListener.onPromotionAdLoadFailed(placementId, error);
                }
            });
        }
    }

    /**
     * Banner and native listeners get no load success here. They learn of a load through
     * onBannerReady and onNativeReady, which also carry the view or ad.
     */
    public void onAdLoaded(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdLoadSuccess(placementId);
                }
            });

        } else if (isNotNull(interstitialListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdLoadSuccess(placementId);
                }
            });

        } else if (isNotNull(promotionListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    promotionListener.onPromotionAdLoadSuccess(placementId);
                }
            });
        }
    }

    /**
     * Only the banner listener is asked. The view is handed over as received, and nothing happens
     * when no banner listener is set.
     */
    public void onBannerReady(String placementId, View view) {
        if (isNotNull(bannerListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerListener.onBannerAdReady(placementId, view);
                }
            });
        }
    }

    /**
     * Only the native listener is asked. The ad object is passed as received, and the call is
     * dropped when no native listener is set.
     */
    public void onNativeReady(String placementId, NativeAd2 nativeAd) {
        if (isNotNull(nativeListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeListener.onNativeAdReady(placementId, nativeAd);
                }
            });
        }
    }

    /**
     * Started, ended and rewarded are rewarded-video-only events. Each is dropped when no rewarded
     * video listener is set.
     */
    public void onRewardedVideoEnded(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdEnded(placementId);
                }
            });
        }
    }

    public void onRewardedVideoRewarded(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdRewarded(placementId);
                }
            });
        }
    }

    public void onRewardedVideoStarted(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdStarted(placementId);
                }
            });
        }
    }

    /**
     * A null argument clears that listener type, so later events fall through to the next set
     * listener in each method's order.
     */
    public void setBannerListener(BannerListener l) {
        bannerListener = l;
    }

    public void setInterstitialListener(InterstitialListener l) {
        interstitialListener = l;
    }

    public void setNativeListener(NativeListener l) {
        nativeListener = l;
    }

    public void setPromotionListener(PromotionAdListener l) {
        promotionListener = l;
    }

    public void setRewardedVideoListener(RewardedVideoListener2 l) {
        rewardedVideoListener = l;
    }


    private boolean isNotNull(Object object) {
        return object != null;
    }

}
