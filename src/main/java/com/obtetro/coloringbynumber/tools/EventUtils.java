package com.obtetro.coloringbynumber.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ads.AdEventNames;
import app.config2.LogUtils;

/**
 * The app's analytics calls: an event with its parameters (key, value pairs or one Map), and user
 * properties. Each event is built as a JSON object and written to the log under "EventUtils".
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    /** The screen the user is on, the source of the ad events. */
    public static String currentPage = "";
    public static PurchaseSource purchaseSource = PurchaseSource.STORE;
    /** The picture a purchase is made for. */
    public static String picId;

    public enum PurchaseSource { STORE, PIC, THEME, THEME_WINDOW }

    public enum ClickPosition { TEMPLATE }

    public static void trackEvent(Context context, String event, Object... params) {
        JSONObject json = new JSONObject();
        try {
            if (params.length == 1 && params[0] instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) params[0]).entrySet()) {
                    json.put(String.valueOf(e.getKey()), e.getValue());
                }
            } else {
                for (int i = 0; i + 1 < params.length; i += 2) {
                    json.put(String.valueOf(params[i]), params[i + 1]);
                }
            }
        } catch (JSONException ignored) {
        }
        LogUtils.log(TAG, event + " " + json);
    }

    public static void setUserProperties(Context context, String key, Object value) {
        LogUtils.log(TAG, "user property " + key + "=" + value);
    }

    public static void trackLaunch() {
        trackEvent(null, "app_launch");
    }

    public static void trackAdOpportunity(Context context, String source) {
        trackEvent(context, "ad_opportunity", "source", source);
    }

    public static void trackInterstitialTrigger(Context context, String source) {
        trackEvent(context, "interstitial_trigger", "source", source);
    }

    public static void trackRewardTrigger(Context context, String source) {
        trackEvent(context, "reward_trigger", "source", source);
    }

    public static void trackRewardPlay(Context context) {
        trackEvent(context, AdEventNames.EVENT_REWARD_SHOW, "source", currentPage);
    }

    public static void trackRewardImpression(Context context, String source) {
        trackEvent(context, AdEventNames.EVENT_REWARD_CLOSE, "source", source);
    }

    public static void trackRewardCallback(Context context, String source) {
        trackEvent(context, AdEventNames.EVENT_REWARD_COMPLETE, "source", source);
    }

    public static void trackRewardRequest(String source) {
        trackEvent(null, AdEventNames.EVENT_REWARD_REQUEST, "source", source);
    }

    public static void trackRewardRequestSuccess(String source) {
        trackEvent(null, AdEventNames.EVENT_REWARD_LOADED, "source", source);
    }

    public static void trackRewardRequestFailed(String source, String error) {
        trackEvent(null, AdEventNames.EVENT_REWARD_FAILED, "source", source, AdEventNames.KEY_ERROR_CODE, error);
    }

    public static void trackInterstitialRequest(String source) {
        trackEvent(null, AdEventNames.EVENT_INTERSTITIAL_REQUEST, "source", source);
    }

    public static void trackInterstitialRequestSuccess(String source) {
        trackEvent(null, AdEventNames.EVENT_INTERSTITIAL_LOADED, "source", source);
    }

    public static void trackInterstitialRequestFailed(String source, String error) {
        trackEvent(null, AdEventNames.EVENT_INTERSTITIAL_FAILED, "source", source, AdEventNames.KEY_ERROR_CODE, error);
    }

    public static void trackInterstitialImpression(String source) {
        trackEvent(null, AdEventNames.EVENT_INTERSTITIAL_SHOW, "source", source);
    }

    public static void trackRewardCount(int count) {
        setUserProperties(null, AdEventNames.KEY_REWARD_IM_TIMES, count);
    }

    public static void trackInterstitialCount(int count) {
        setUserProperties(null, AdEventNames.KEY_INTER_IM_TIMES, count);
    }

    public static void trackEcpm(String ecpm) {
        trackEvent(null, "ad_ecpm", "ecpm", ecpm);
    }

    /** Reports the ad counters that the key events are measured on. */
    public static void trackKeyEvents() {
        trackEvent(null, "key_events",
                "reward", app.config2.FirstOpenPrefs.getRewardCount(),
                "interstitial", app.config2.FirstOpenPrefs.getInterstitialCount(),
                "reward_click", app.config2.FirstOpenPrefs.getRewardClickCount(),
                "interstitial_click", app.config2.FirstOpenPrefs.getInterstitialClickCount());
    }

    /** Where the picture being opened was tapped. */
    public static ClickPosition clickPosition;

    /** A purchase event with what was bought, its price and the source of the store. */
    public static void trackPurchase(Context context, String event, com.obtetro.coloringbynumber.pay.PurchaseBean purchaseBean) {
        if (purchaseBean == null) {
            trackEvent(context, event, "source", purchaseSource);
        } else {
            trackEvent(context, event, "sku", purchaseBean.getPurchaseSku(), "price", purchaseBean.getPurchaseRealPrice(),
                    "source", purchaseSource);
        }
    }

    /** The picture as event parameters: its name, category and sale type. */
    public static Map<String, Object> buildImgParams(com.obtetro.coloringbynumber.database.ImgInfo imgInfo) {
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("pic_id", imgInfo.getName());
        params.put("category", imgInfo.getTypeId());
        params.put("sale_type", imgInfo.getSaleType());
        return params;
    }

    /** Remembers the picture being opened and where it was tapped, for the events that follow. */
    public static void setCurrentSource(com.obtetro.coloringbynumber.database.ImgInfo imgInfo, ClickPosition position) {
        picId = imgInfo.getName();
        clickPosition = position;
    }

    /** A voice button tapped on a picture card (story, theme or share screen). */
    public static void trackVoiceButtonClick(Context context, com.obtetro.coloringbynumber.database.ImgInfo imgInfo, int voice, String from) {
        trackEvent(context, "voice_click", "pic_id", imgInfo.getName(), "voice", voice, "from", from);
    }

    /** The community page asked to paint a picture. */
    public static void trackCommunityDoPaint(android.app.Activity activity, com.obtetro.coloringbynumber.database.ImgInfo imgInfo) {
        trackEvent(activity, "community_do_paint", buildImgParams(imgInfo));
    }

    /** A user work as event parameters: its picture, progress and whether it is finished. */
    public static Map<String, Object> buildUserWorkParams(com.obtetro.coloringbynumber.database.UserWork userWork, boolean finished) {
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("pic_id", userWork.getSvgFileName());
        params.put("progress", userWork.getPaintProgress());
        params.put("finished", finished);
        return params;
    }
}
