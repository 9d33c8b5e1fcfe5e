/*
 * Routes ad lifecycle callbacks from the SDK to whichever app listener is registered for a format.
 * Each public on... method walks the five listener fields in a chain specific to that event,
 * captures the first non-null one and hands one Runnable to postToUiThread, so at most one
 * listener hears any single event. The setters only replace fields, and the on... methods read
 * them when an event arrives, so which listener receives it depends on what is set at that moment.
 * An event whose chain finds no listener is dropped without any signal.
 */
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
     * One slot per ad format, so a dispatcher holds at most one listener of each kind and a setter
     * call replaces the previous one. A null field takes that format out of every chain below.
     */
    private RewardedVideoListener2 rewardedVideoListener;
    private InterstitialListener interstitialListener;
    private BannerListener bannerListener;
    private NativeListener nativeListener;
    private PromotionAdListener promotionListener;

    /**
     * Hands the task to HandlerUtil.runOnUiThread and ignores a null runnable instead of passing
     * it on. Every caller here builds a fresh anonymous Runnable, so each event that finds a
     * listener produces exactly one task.
     */
    private void postToUiThread(Runnable runnable) {
        if (runnable != null) {
            HandlerUtil.runOnUiThread(runnable);
        }
    }


    /**
     * Chain: rewarded, interstitial, banner, native, promotion. The placement id plays no part in
     * the choice, so with both a rewarded and a banner listener set, a click on a banner placement
     * still reaches only onRewardedVideoAdClicked.
     */
    public void onAdClicked(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is taken when the runnable is posted, not when it runs. A
                    // setter call in between does not change who receives the event.
                    listener.onRewardedVideoAdClicked(placementId);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            final InterstitialListener listener = interstitialListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdClicked(placementId);
                }
            });
        } else if (isNotNull(bannerListener)) {
            final BannerListener listener = bannerListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerAdClicked(placementId);
                }
            });
        } else if (isNotNull(nativeListener)) {
            final NativeListener listener = nativeListener;

            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdClicked(placementId);
                }
            });
        } else if (isNotNull(promotionListener)) {
            final PromotionAdListener listener = promotionListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPromotionAdClicked(placementId);
                }
            });
        }

    }

    /**
     * Chain: rewarded, interstitial, promotion; banner and native listeners are never told of a
     * close. Promotion receives it as onPromotionAdHidden. With only a native listener set, this
     * call does nothing.
     */
    public void onAdClosed(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdClosed(placementId);
                }
            });

        } else if (isNotNull(interstitialListener)) {
            final InterstitialListener listener = interstitialListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdClosed(placementId);
                }
            });

        } else if (isNotNull(promotionListener)) {
            final PromotionAdListener listener = promotionListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPromotionAdHidden(placementId);
                }
            });
        }
    }

    /**
     * Failure chains start with banner, then rewarded, interstitial, native, promotion, unlike the
     * click and load-success chains where rewarded leads. With banner and rewarded listeners both
     * set, a click goes to the rewarded listener but a show failure goes to the banner one. The
     * error object is forwarded exactly as given.
     */
    public void onAdShowFailed(String placementId, ErrorInfo error) {
        if (isNotNull(bannerListener)) {
            final BannerListener listener = bannerListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            final InterstitialListener listener = interstitialListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(nativeListener)) {
            final NativeListener listener = nativeListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdShowFailed(placementId, error);
                }
            });
        } else if (isNotNull(promotionListener)) {
            final PromotionAdListener listener = promotionListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPromotionAdShowFailed(placementId, error);
                }
            });
        }
    }


    /**
     * Chain: rewarded, interstitial, promotion, each mapped to its ...Showed callback; banner and
     * native listeners are not part of it.
     */
    public void onAdShown(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdShowed(placementId);
                }
            });

        } else if (isNotNull(interstitialListener)) {
            final InterstitialListener listener = interstitialListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdShowed(placementId);
                }
            });

        } else if (isNotNull(promotionListener)) {
            final PromotionAdListener listener = promotionListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPromotionAdShowed(placementId);
                }
            });
        }
    }

    /**
     * Only the rewarded and interstitial listeners take free-form events, and event is forwarded
     * unchanged. With neither set, the event is dropped even when banner, native or promotion
     * listeners exist.
     */
    public void onAdEvent(String placementId, String event) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoAdEvent(placementId, event);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            final InterstitialListener listener = interstitialListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdEvent(placementId, event);
                }
            });
        }
    }

    /**
     * Same banner-first chain as onAdShowFailed, mapped to each format's load-failure callback;
     * banner and native use onBannerAdFailed and onNativeAdFailed.
     */
    public void onAdLoadFailed(String placementId, ErrorInfo error) {
        if (isNotNull(bannerListener)) {
            final BannerListener listener = bannerListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerAdFailed(placementId, error);
                }
            });
        } else if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdLoadFailed(placementId, error);
                }
            });
        } else if (isNotNull(interstitialListener)) {
            final InterstitialListener listener = interstitialListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdLoadFailed(placementId, error);
                }
            });
        } else if (isNotNull(nativeListener)) {
            final NativeListener listener = nativeListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdFailed(placementId, error);
                }
            });
        } else if (isNotNull(promotionListener)) {
            final PromotionAdListener listener = promotionListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPromotionAdLoadFailed(placementId, error);
                }
            });
        }
    }

    /**
     * Load success uses the rewarded, interstitial, promotion chain. Banners and natives report
     * success through onBannerReady and onNativeReady instead, which carry the loaded View or
     * NativeAd2.
     */
    public void onAdLoaded(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdLoadSuccess(placementId);
                }
            });

        } else if (isNotNull(interstitialListener)) {
            final InterstitialListener listener = interstitialListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdLoadSuccess(placementId);
                }
            });

        } else if (isNotNull(promotionListener)) {
            final PromotionAdListener listener = promotionListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPromotionAdLoadSuccess(placementId);
                }
            });
        }
    }

    /**
     * Goes only to the banner listener; with none set the View is dropped, and nothing falls
     * through to other formats.
     */
    public void onBannerReady(String placementId, View view) {
        if (isNotNull(bannerListener)) {
            final BannerListener listener = bannerListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerAdReady(placementId, view);
                }
            });
        }
    }

    /**
     * Native counterpart of onBannerReady: only the native listener receives the NativeAd2, and it
     * is dropped without one.
     */
    public void onNativeReady(String placementId, NativeAd2 nativeAd) {
        if (isNotNull(nativeListener)) {
            final NativeListener listener = nativeListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdReady(placementId, nativeAd);
                }
            });
        }
    }

    /**
     * The ended, rewarded and started events each go solely to the rewarded listener and are
     * dropped without one. The dispatcher enforces no order among these three calls.
     */
    public void onRewardedVideoEnded(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdEnded(placementId);
                }
            });
        }
    }

    public void onRewardedVideoRewarded(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdRewarded(placementId);
                }
            });
        }
    }

    public void onRewardedVideoStarted(String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            final RewardedVideoListener2 listener = rewardedVideoListener;
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdStarted(placementId);
                }
            });
        }
    }

    /**
     * Setters accept null, which unregisters that format and lets the next listener in each chain
     * take its events. For example, clearing the rewarded listener sends clicks to the
     * interstitial listener if one is set.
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

    /**
     * Once set, the rewarded listener wins every chain it appears in except the two failure
     * chains, where a banner listener still comes first.
     */
    public void setRewardedVideoListener(RewardedVideoListener2 l) {
        rewardedVideoListener = l;
    }


    private boolean isNotNull(Object object) {
        return object != null;
    }

}
