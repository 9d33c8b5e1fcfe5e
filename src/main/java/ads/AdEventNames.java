/*
 * String constants that name analytics events and the keys of their parameters, grouped loosely by
 * ad format. Names prefixed EVENT_ are event names and names prefixed KEY_ are parameter keys. The
 * constants only hold text; any ordering or pairing between events and keys comes from the code
 * that sends them.
 */
package ads;

public class AdEventNames {

    /**
     * Rewarded-video events, listed roughly in the order an ad moves through them: request, loaded
     * or failed, then show, open, click, play error, close and complete.
     */
    public static final String EVENT_REWARD_REQUEST = "REWARD_REQUEST";
    public static final String EVENT_REWARD_LOADED = "REWARD_LOADED";
    public static final String EVENT_REWARD_FAILED = "REWARD_FAILED";
    public static final String EVENT_REWARD_SHOW = "REWARD_SHOW";
    public static final String EVENT_REWARD_OPEN = "REWARD_OPEN";
    public static final String EVENT_REWARD_CLICK = "REWARD_CLICK";
    public static final String EVENT_REWARD_PLAY_ERROR = "REWARD_PLAY_ERROR";
    public static final String EVENT_REWARD_CLOSE = "REWARD_CLOSE";
    public static final String EVENT_REWARD_COMPLETE = "REWARD_COMPLETE";

    /**
     * Native-ad events go from request to loaded or failed, then impression and click; this group
     * has no close or complete name.
     */
    public static final String EVENT_NATIVE_REQUEST = "NATIVE_REQUEST";
    public static final String EVENT_NATIVE_LOADED = "NATIVE_LOADED";
    public static final String EVENT_NATIVE_IMPRESSION = "NATIVE_IMPRESSION";
    public static final String EVENT_NATIVE_FAILED = "NATIVE_FAILED";
    public static final String EVENT_NATIVE_CLICK = "NATIVE_CLICK";

    /**
     * Parameter keys attached to events. They are kept separate from the event names because one
     * key can go with many events.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_KKID = "KKID";
    public static final String KEY_IMEI = "IMEI";
    public static final String KEY_IS_LOCAL_CONFIG = "isLocalConfig";
    public static final String KEY_STATE = "state";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_TIMES = "times";
    public static final String KEY_LOAD_TIME = "loadTime";
    public static final String KEY_IS_RECYCLE = "isRecycle";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_DEBUG_USER = "debug_user";
    public static final String KEY_PACKAGE_NAME = "kk_packagename";

    /**
     * From here on, init and splash event names are mixed with the per-format impression-count
     * keys, so read the EVENT_ or KEY_ prefix rather than the position to tell them apart.
     */
    public static final String EVENT_INIT_ADS = "INIT_ADS";
    public static final String KEY_INTER_IM_TIMES = "inter_im_times";
    public static final String EVENT_INIT_SUCCEED = "INIT_SUCCEED";
    public static final String KEY_REWARD_IM_TIMES = "reward_im_times";
    public static final String EVENT_INIT_FAIL = "INIT_FAIL";
    public static final String KEY_BANNER_IM_TIMES = "banner_im_times";
    public static final String EVENT_SPLASH_REQUEST = "SPLASH_REQUEST";
    public static final String KEY_SPLASH_IM_TIMES = "splash_im_times";
    public static final String EVENT_SPLASH_LOADED = "SPLASH_LOADED";

    /**
     * The consent-status key sits among the splash event names, but it is a parameter key, not an
     * event.
     */
    public static final String KEY_GDPR_STATUS = "kk_gdpr_status";
    public static final String EVENT_SPLASH_FAILED = "SPLASH_FAILED";
    public static final String EVENT_SPLASH_IMPRESSION = "SPLASH_IMPRESSION";
    public static final String EVENT_SPLASH_CLICK = "SPLASH_CLICK";
    /**
     * The FLAD group has its own init-failure event besides the usual request, loaded, failed,
     * open and close.
     */
    public static final String EVENT_FLAD_REQUEST = "FLAD_REQUEST";
    public static final String EVENT_FLAD_INIT_FAILED = "FLAD_INIT_FAILED";
    public static final String EVENT_FLAD_LOADED = "FLAD_LOADED";
    public static final String EVENT_FLAD_FAILED = "FLAD_FAILED";
    public static final String EVENT_FLAD_OPEN = "FLAD_OPEN";
    public static final String EVENT_FLAD_CLOSE = "FLAD_CLOSE";
    /**
     * The banner group starts at loaded, with no request name of its own.
     */
    public static final String EVENT_BANNER_LOADED = "BANNER_LOADED";
    public static final String EVENT_BANNER_FAILED = "BANNER_FAILED";
    public static final String EVENT_BANNER_IMPRESSION = "BANNER_IMPRESSION";
    public static final String EVENT_BANNER_CLICK = "BANNER_CLICK";
    /**
     * Interstitial events follow the same sequence as the rewarded-video group, with matching
     * suffixes.
     */
    public static final String EVENT_INTERSTITIAL_REQUEST = "INTERSTITIAL_REQUEST";
    public static final String EVENT_INTERSTITIAL_LOADED = "INTERSTITIAL_LOADED";
    public static final String EVENT_INTERSTITIAL_FAILED = "INTERSTITIAL_FAILED";
    public static final String EVENT_INTERSTITIAL_SHOW = "INTERSTITIAL_SHOW";
    public static final String EVENT_INTERSTITIAL_OPEN = "INTERSTITIAL_OPEN";
    public static final String EVENT_INTERSTITIAL_CLICK = "INTERSTITIAL_CLICK";
    public static final String EVENT_INTERSTITIAL_PLAY_ERROR = "INTERSTITIAL_PLAY_ERROR";
    public static final String EVENT_INTERSTITIAL_CLOSE = "INTERSTITIAL_CLOSE";
}
