/*
 * Keeps the app's persisted settings, flags, counters and cached JSON text in one private
 * SharedPreferences file, and exposes each as a static getter and setter pair. Every accessor goes
 * through getPreferences, which resolves the application context and opens the file named by
 * userProperty, so reads and writes from any context land in the same store. Getters supply a
 * per-key default whenever the key is absent, and setters stage one value and call apply. A few
 * helpers build keys from an id plus a suffix, report one-time events, or stage a group of related
 * values on an editor that the caller commits.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.database.TallaLiaConfig;

import java.util.UUID;

/**
 * Has no instance state; every member is static and shares the one preferences file, so each
 * getter's default is returned only until some setter writes that key.
 */
public class AppPreferences {

    /**
     * Deprecated but still public, and its getter and setter still read and write this same key;
     * changing the string would leave values already stored under the old name unreachable.
     */
    @Deprecated
    public static final String showCommerceEntrance = "show_commerce_entrance";

    /**
     * Each private key below is the literal name stored on disk; renaming one makes existing
     * installs fall back to the getter's default, because the old entry stays under the old name.
     */
    private static final String reference = "reference";
    private static final String endUpdateGroup = "end_update_group";
    private static final String lastRefreshTemplateTime = "last_refresh_template_time";
    private static final String shareMaskActivity = "share_mask_activity";
    private static final String showMaskActivity = "show_mask_activity";
    private static final String newToolVersion = "new_tool_version";
    private static final String updateGroupType = "update_group_type";
    private static final String showMainTeachingTip = "show_main_teaching_tip";
    private static final String showNextTeachingTip = "show_next_teaching_tip";
    private static final String showFindTeachingTip = "show_find_teaching_tip";
    private static final String showTopRewardTeachingTip = "show_top_reward_teaching_tip";
    private static final String hideUserWorkThemeUrlEmpty = "hide_user_work_theme_url_empty";
    private static final String noviceTeaching = "novice_teaching";
    private static final String brushTeaching = "brush_teaching";
    private static final String initLocalTemplate = "init_local_template";
    private static final String anonymousToken = "anonymous_token";
    private static final String skinJson = "skin_json";
    private static final String skinName = "skin_name";
    private static final String skinIconUrl = "skin_icon_url";
    private static final String skinPurchase = "skin_purchase";
    /**
     * The tallaLia constants store under names with a best_week prefix, matching the field names
     * of TallaLiaConfig that saveTallaLiaConfig reads.
     */
    private static final String tallaLiaItem = "best_week_item";
    private static final String tallaLiaWindow = "best_week_window";
    private static final String tallaLiaWindowFinish = "best_week_window_finish";
    private static final String tallaLiaFloat = "best_week_float";
    private static final String tallaLiaFloatUrl = "best_week_float_url";
    private static final String tallaLiaFloatType = "best_week_float_type";
    private static final String tallaLiaWindowImg = "best_week_window_img";
    private static final String tallaLiaItemImg = "best_week_item_img";
    private static final String tallaLiaBgTopPic = "best_week_bg_top_pic";
    private static final String tallaLiaBgBottomPic = "best_week_bg_bottom_pic";
    private static final String tallaLiaBgTopLottie = "best_week_bg_top_lottie";
    private static final String tallaLiaIsVote = "best_week_is_vote";
    private static final String accessBrushToolWay = "access_brush_tool_way";
    private static final String deepLinkUrl = "deep_link_url";
    private static final String expandClickArea = "expand_click_area";
    private static final String expandClickAreaCount = "expand_click_area_count";
    private static final String hasExpandClickArea = "has_expand_click_area";
    /**
     * Unlike most keys these are public, so other code can name the same entries directly; the
     * getters below only supply the defaults.
     */
    public static final String editRedPacketUrl = "edit_red_packet_url";
    public static final String editRedPacketShowTime = "edit_red_packet_show_time";
    public static final String editRedPacketImgUrl = "edit_red_packet_img_url";
    private static final String editGiftShowTime = "edit_gift_show_time";
    private static final String editGiftIndex = "edit_gift_index";
    private static final String editGiftCount = "edit_gift_count";
    private static final String editGiftFixCount = "edit_gift_fix_count";
    public static final String startNewbiePic = "start_newbie_pic";
    public static final String showToolGiftDelay = "show_tool_gift_delay";
    public static final String brushUseTime = "brush_use_time";
    public static final String qqGroup = "qq_group";
    public static final String socialBonusEnter1 = "socialbonus_enter_1";
    public static final String socialBonusEnter2 = "socialbonus_enter_2";
    /**
     * Serves both as a public constant and as the value getSkinName returns before any skin name
     * has been saved.
     */
    public static final String defaultSkinName = "normal";
    public static final String showRecommendImg = "show_recommend_img";
    public static final String showInmobiAd = "show_inmobi_ad";
    public static final String showGdtSplash = "show_gdt_splash";
    public static final String firstPaintInAd = "first_paint_in_ad";
    private static final String showPopReward = "show_pop_reward";
    private static final String newUser220 = "new_user_220";
    private static final String hideLipstickTemplate = "hide_lipstick_template";
    private static final String newUser220Type = "new_user_220_type";
    private static final String weekCardAbTest = "week_card_ab_test";
    private static final String weekCardDailyCount = "week_card_daily_count";
    private static final String showRateUsWindow = "show_rate_us_window";
    private static final String sanxingAdConfig = "sanxing_ad_config";
    private static final String openSigmobAd = "open_sigmob_ad";
    private static final String openYumiAd = "open_yumi_ad";
    private static final String firstOpen = "first_open";
    private static final String firstPaint = "first_paint";
    private static final String isFirstFinish = "is_first_finish";
    private static final String showSplashAd = "show_splash_ad";
    private static final String isFirstSession = "is_first_session";
    private static final String adConfig = "ad_config";
    private static final String rewardWindowType = "reward_window_type";
    private static final String abTest143 = "ab_test_143";
    private static final String userTotalSpend = "user_total_spend";
    private static final String userValue = "user_value";
    private static final String hasAwardTimes143 = "has_award_times_143";
    private static final String awardHintCount143 = "award_hint_count_143";
    private static final String shareHintScheme143 = "share_hint_scheme_143";
    private static final String shareHintObtainCount143 = "share_hint_obtain_count_143";
    private static final String lastTimeCountdown143 = "last_time_countdown_143";
    private static final String currentDate143 = "current_date_143";
    private static final String installDate143 = "install_date_143";
    private static final String progressHintDuration = "progress_hint_duration";
    private static final String isNewUser143 = "is_new_user_143";
    private static final String isNewUserFirstReward143 = "is_new_user_first_reward_143";
    private static final String isNewUserWeekCard = "is_new_user_week_card";
    private static final String doNotSayConfig = "do_not_say_config";
    private static final String shareWithWechat = "share_with_wechat";
    private static final String initTextureDataFirst = "init_texture_data_first";
    private static final String weeksCardGetHintDate = "weeks_card_get_hint_date";
    private static final String randomIndexPurchase = "random_index_purchase";
    private static final String palmistryFaceClickUrl = "palmistry_face_click_url";
    private static final String palmistryHandClickUrl = "palmistry_hand_click_url";
    private static final String palmistryPicChangeTime = "palmistry_pic_change_time";
    private static final String palmistryPicShow = "palmistry_pic_show";
    private static final String palmistryPicJson = "palmistry_pic_json";
    private static final String bannerJson = "banner_json";
    /**
     * Not final, and getPreferences reads it on every call as the file name, so reassigning it at
     * runtime would send all later reads and writes to a different file.
     */
    public static String userProperty = "user_property";
    private static final String appTimeZone = "app_time_zone";
    private static final String appZone = "app_zone";
    private static final String netTime = "net_time";
    private static final String specialUser = "special_user";
    private static final String newThemeJson = "new_theme_json";
    private static final String calendarDataVersion = "calendar_data_version";
    private static final String calendarDayRedDot = "calendar_day_red_dot";
    private static final String themeDayRedDot = "theme_day_red_dot";
    private static final String userRedDot = "user_red_dot";
    private static final String purchasedTheme = "purchased_theme";
    private static final String lastOpenDateUi = "last_open_date_ui";
    private static final String buyWeeksCardDate = "buy_weeks_card_date";
    private static final String buyWeeksCardDuration = "buy_weeks_card_duration";
    private static final String hasBuyOneGift = "is_has_buy_one_gift";
    private static final String hasBuyWeeksCard = "is_has_buy_weeks_card";
    private static final String appVersion = "app_version";
    private static final String userUseTime = "user_use_time";
    private static final String userRecordTimeDate = "user_record_time_date";
    private static final String userValueChangeTime = "user_value_change_time";
    private static final String firstPurchase = "first_purchase";
    private static final String userId = "user_id";
    private static final String purchaseJson = "purchase_json";

    private static final String firstPaintHintNumber = "first_paint_hint_number";
    private static final String firstPaintHintType = "first_paint_hint_type";

    /**
     * Shared default for the string getters, so an absent key reads as an empty string instead of
     * null.
     */
    private static final String blank = "";

    /**
     * Flag key with a fixed suffix in its name; any other name would start again from false, since
     * getConfigFlag defaults to false.
     */
    private static final String configFlag = "config_082101230509";

    /**
     * Returns -1 until setShowPopReward stores a value, so a caller can test for -1 to see that
     * nothing was stored, unless -1 itself was written.
     */
    public static int getShowPopReward(Context context) {
        return getPreferences(context).getInt(showPopReward, -1);
    }

    public static void setShowPopReward(Context context, int show) {
        getPreferences(context).edit().putInt(showPopReward, show).apply();
    }

    /**
     * Central accessor for every method here. It calls getApplicationContext first, so an Activity
     * or Service passed in yields the same file as the app context, and a null context throws a
     * NullPointerException at that call; the null-checking methods below return before reaching
     * it. Android caches the SharedPreferences object per file name, so repeated calls reuse one
     * in-memory map instead of reopening the file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                userProperty, Context.MODE_PRIVATE);
    }

    /**
     * Stores under the caller's key with "intro" appended, so introKey "brush" becomes
     * "brushintro"; getIntroShown reads the same composed key.
     */
    public static void setIntroShown(String introKey, boolean isShown) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(introKey + "intro", isShown).apply();
    }

    /**
     * Returns true for any key never written, so a caller must store false explicitly to get false
     * back.
     */
    public static boolean getIntroShown(String introKey) {
        return getPreferences(AppUtils.getAppContext()).getBoolean(introKey + "intro", true);
    }

    /**
     * The key is the id followed by "finish", so id "1024" gives "1024finish"; an id never stored
     * reads as false through getFinishedFor.
     */
    public static void setFinishedFor(String paintByNumberId, boolean isFinished) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(paintByNumberId + "finish", isFinished).apply();
    }

    public static boolean getFinishedFor(String paintByNumberId) {
        return getPreferences(AppUtils.getAppContext()).getBoolean(paintByNumberId + "finish", false);
    }

    /**
     * Each URL gets its own entry under the URL plus "zip"; getZipVersion returns 0 for a URL
     * never stored, which compares as lower than any positive version a caller holds.
     */
    public static void setZipVersion(String url, int zipVersion) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(url + "zip", zipVersion).apply();
    }

    public static int getZipVersion(String url) {
        return getPreferences(AppUtils.getAppContext()).getInt(url + "zip", 0);
    }

    /**
     * getInitLocalTemplate reads false until this stores true.
     */
    public static void setInitLocalTemplate(boolean localTemplate) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(initLocalTemplate, localTemplate).apply();
    }


    /**
     * Kept as a string in whatever format the caller writes; empty when never set.
     */
    public static String getLastRefreshTemplateTime() {
        return getPreferences(AppUtils.getAppContext()).getString(lastRefreshTemplateTime, "");
    }

    /**
     * Overwrites any earlier value; passing null removes the key, so the getter returns the empty
     * default again.
     */
    public static void setLastRefreshTemplateTime(String time) {
        getPreferences(AppUtils.getAppContext()).edit().putString(lastRefreshTemplateTime, time).apply();
    }

    public static boolean getInitLocalTemplate() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(initLocalTemplate, false);
    }

    /**
     * Returns blank until setAnonymousToken stores a token.
     */
    public static String getAnonymousToken() {
        return getPreferences(AppUtils.getAppContext()).getString(anonymousToken, blank);
    }

    public static void setAnonymousToken(String token) {
        getPreferences(AppUtils.getAppContext()).edit().putString(anonymousToken, token).apply();
    }

    /**
     * Holds the skin data as raw text; parsing is left to callers, and an empty result means
     * nothing was stored or an empty string was.
     */
    public static String getSkinJson() {
        return getPreferences(AppUtils.getAppContext()).getString(skinJson, blank);
    }

    public static void setSkinJson(String skinJson) {
        getPreferences(AppUtils.getAppContext()).edit().putString(AppPreferences.skinJson, skinJson).apply();
    }

    /**
     * Falls back to defaultSkinName when no name has been saved.
     */
    public static String getSkinName() {
        return getPreferences(AppUtils.getAppContext()).getString(skinName, defaultSkinName);
    }

    public static void setSkinName(String name) {
        getPreferences(AppUtils.getAppContext()).edit().putString(skinName, name).apply();
    }

    public static String getSkinIconUrl() {
        return getPreferences(AppUtils.getAppContext()).getString(skinIconUrl, blank);
    }

    public static void setSkinIconUrl(String url) {
        getPreferences(AppUtils.getAppContext()).edit().putString(skinIconUrl, url).apply();
    }

    public static String getSkinPurchase() {
        return getPreferences(AppUtils.getAppContext()).getString(skinPurchase, blank);
    }

    /**
     * Builds a comma-separated list: with nothing stored, appending "red" stores "red"; with "red"
     * stored, appending "blue" stores "red,blue". There is no duplicate check, so appending "red"
     * again stores "red,red".
     */
    public static void appendSkinPurchase(String skinName) {
        StringBuilder skin = new StringBuilder(getSkinPurchase());
        // The comma goes in only when something is already stored, so the list never starts with a
        // separator.
        if (!TextUtils.isEmpty(skin)) {
            skin.append(",");
        }
        skin.append(skinName);
        getPreferences(AppUtils.getAppContext()).edit().putString(skinPurchase, skin.toString()).apply();
    }

    /**
     * Replaces the whole list that appendSkinPurchase builds; passing null removes the key, after
     * which getSkinPurchase returns blank again.
     */
    public static void setSkinPurchase(String skinPurchase) {
        getPreferences(AppUtils.getAppContext()).edit().putString(AppPreferences.skinPurchase, skinPurchase).apply();
    }

    /**
     * Reads false until saveTallaLiaConfig stages true and the caller commits that editor;
     * resetTallaLiaFlags sets it back to false.
     */
    public static boolean getTallaLiaItem() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(tallaLiaItem, false);
    }

    /**
     * These default URLs apply only while the key is missing, either never written or removed by a
     * null field in saveTallaLiaConfig. An empty string that was stored is returned as is.
     */
    public static String getTallaLiaItemImg() {
        return getPreferences(AppUtils.getAppContext()).getString(tallaLiaItemImg, "http://cdn.example/paintbynumber/activity/bestpic_page.png");
    }

    /**
     * Same lifecycle as getTallaLiaItem: written by saveTallaLiaConfig and cleared by
     * resetTallaLiaFlags.
     */
    public static boolean getTallaLiaWindow() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(tallaLiaWindow, false);
    }

    public static String getTallaLiaWindowImg() {
        return getPreferences(AppUtils.getAppContext()).getString(tallaLiaWindowImg, "http://cdn.example/paintbynumber/activity/bestpic_windows.png");
    }

    public static String getTallaLiaBgTopPic() {
        return getPreferences(AppUtils.getAppContext()).getString(tallaLiaBgTopPic, "http://cdn.example/paintbynumber/activity/bestpic_page_bg.png");
    }

    public static String getTallaLiaBgBottomPic() {
        return getPreferences(AppUtils.getAppContext()).getString(tallaLiaBgBottomPic, "http://cdn.example/paintbynumber/activity/bestpic_note.png");
    }

    public static String getTallaLiaBgTopLottie() {
        return getPreferences(AppUtils.getAppContext()).getString(tallaLiaBgTopLottie, "http://cdn.example/paintbynumber/activity/top_play.json");
    }

    /**
     * Cleared by resetTallaLiaFlags together with the item and window flags.
     */
    public static boolean getTallaLiaFloat() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(tallaLiaFloat, false);
    }

    /**
     * A missing key reads as "lottie". A null type passed to saveTallaLiaConfig removes the key
     * and brings this default back.
     */
    public static String getTallaLiaFloatType() {
        return getPreferences(AppUtils.getAppContext()).getString(tallaLiaFloatType, "lottie");
    }

    /**
     * Neither saveTallaLiaConfig nor resetTallaLiaFlags touches this key, so once
     * setTallaLiaWindowFinish stores true it stays true through later config saves and flag
     * resets.
     */
    public static boolean getTallaLiaWindowFinish() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(tallaLiaWindowFinish, false);
    }

    /**
     * Empty when never saved, or after saveTallaLiaConfig wrote a null float URL.
     */
    public static String getTallaLiaFloatUrl() {
        return getPreferences(AppUtils.getAppContext()).getString(tallaLiaFloatUrl, blank);
    }

    /**
     * Set through setTallaLiaIsVote and cleared by resetTallaLiaFlags; saveTallaLiaConfig leaves
     * it unchanged.
     */
    public static boolean getTallaLiaIsVote() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(tallaLiaIsVote, false);
    }

    public static void setTallaLiaIsVote(boolean isVote) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(tallaLiaIsVote, isVote).apply();
    }

    public static void setTallaLiaWindowFinish(boolean finish) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(tallaLiaWindowFinish, finish).apply();
    }

    /**
     * Defaults to 1 rather than 0, so a fresh install reads the same value as an explicit 1.
     */
    public static int getShareMaskActivity() {
        return getPreferences(AppUtils.getAppContext()).getInt(shareMaskActivity, 1);
    }

    public static void setShareMaskActivity(int show) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(shareMaskActivity, show).apply();
    }

    /**
     * Reads 0 when unset; what each value stands for is decided by the callers.
     */
    public static int getAccessBrushToolWay() {
        return getPreferences(AppUtils.getAppContext()).getInt(accessBrushToolWay, 0);
    }

    public static void setAccessBrushToolWay(int way) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(accessBrushToolWay, way).apply();
    }

    public static boolean getHideUserWorkThemeUrlEmpty() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(hideUserWorkThemeUrlEmpty, false);
    }

    public static void setHideUserWorkThemeUrlEmpty(boolean hideUserWorkThemeUrlEmpty) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(AppPreferences.hideUserWorkThemeUrlEmpty, hideUserWorkThemeUrlEmpty).apply();
    }

    /**
     * Empty string when no reference has been saved.
     */
    public static String getReference() {
        return getPreferences(AppUtils.getAppContext()).getString(reference, "");
    }

    public static void setReference(String reference) {
        getPreferences(AppUtils.getAppContext()).edit().putString(AppPreferences.reference, reference).apply();
    }

    /**
     * Defaults to 1, while expandClickAreaCount defaults to -1, so the two related keys start from
     * different values.
     */
    public static int getExpandClickArea(Context context) {
        return getPreferences(context).getInt(expandClickArea, 1);
    }

    public static void setExpandClickArea(Context context, int count) {
        getPreferences(context).edit().putInt(expandClickArea, count).apply();
    }


    /**
     * A result of -1 means the count was never written, unless a caller stored -1 itself.
     */
    public static int getExpandClickAreaCount(Context context) {
        return getPreferences(context).getInt(expandClickAreaCount, -1);
    }

    public static void setExpandClickAreaCount(Context context, int count) {
        getPreferences(context).edit().putInt(expandClickAreaCount, count).apply();
    }

    public static boolean getHasExpandClickArea(Context context) {
        return getPreferences(context).getBoolean(hasExpandClickArea, false);
    }

    public static void setHasExpandClickArea(Context context, boolean has) {
        getPreferences(context).edit().putBoolean(hasExpandClickArea, has).apply();
    }

    /**
     * Both red packet URL getters return an empty string when their key is absent.
     */
    public static String getEditRedPacketUrl(Context context) {
        return getPreferences(context).getString(editRedPacketUrl, "");
    }

    /**
     * Falls back to 120 when the key is absent; the unit is fixed by whichever code uses the
     * value.
     */
    public static int getEditRedPacketShowTime(Context context) {
        return getPreferences(context).getInt(editRedPacketShowTime, 120);
    }

    public static String getEditRedPacketImgUrl(Context context) {
        return getPreferences(context).getString(editRedPacketImgUrl, "");
    }

    /**
     * Empty until setDeepLinkUrl stores a value; passing null there removes the key and this
     * returns empty again.
     */
    public static String getDeepLinkUrl(Context context) {
        return getPreferences(context).getString(deepLinkUrl, "");
    }

    public static void setDeepLinkUrl(Context context, String deepLinkUrl) {
        getPreferences(context).edit().putString(AppPreferences.deepLinkUrl, deepLinkUrl).apply();
    }

    /**
     * Both teaching flags start false and change through their setters.
     */
    public static boolean getNoviceTeaching() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(noviceTeaching, false);
    }

    public static void setNoviceTeaching(boolean teaching) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(noviceTeaching, teaching).apply();
    }

    public static boolean getBrushTeaching() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(brushTeaching, false);
    }

    public static void setBrushTeaching(boolean teaching) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(brushTeaching, teaching).apply();
    }


    /**
     * Defaults to 1 when the key is absent.
     */
    public static int getShowToolGiftDelay() {
        return getPreferences(AppUtils.getAppContext()).getInt(showToolGiftDelay, 1);
    }

    /**
     * Defaults to 15 when the key is absent; setBrushUseTime overwrites it with the given value.
     */
    public static int getBrushUseTime() {
        return getPreferences(AppUtils.getAppContext()).getInt(brushUseTime, 15);
    }

    public static void setBrushUseTime(int brushUseTime) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(AppPreferences.brushUseTime, brushUseTime).apply();
    }

    /**
     * These three getters return fixed literal fallbacks until a value is stored under their
     * public keys; stored values are returned without any check.
     */
    public static String getQqGroup() {
        return getPreferences(AppUtils.getAppContext()).getString(qqGroup, "qU0QQ9-atyAbNvT-oB3LMWJsEr1grhNp");
    }

    public static String getSocialBonusEnter1() {
        return getPreferences(AppUtils.getAppContext()).getString(socialBonusEnter1, "https://v.douyin.com/cUmTqj/");
    }

    public static String getSocialBonusEnter2() {
        return getPreferences(AppUtils.getAppContext()).getString(socialBonusEnter2, "https://v.douyin.com/cmabUJ/");
    }

    public static boolean getShowRecommendImg(Context context) {
        return getPreferences(context).getBoolean(showRecommendImg, false);
    }

    public static boolean getShowInmobiAd(Context context) {
        return getPreferences(context).getBoolean(showInmobiAd, false);
    }

    public static void setShowInmobiAd(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(showInmobiAd, show).apply();
    }

    public static boolean getShowGdtSplash(Context context) {
        return getPreferences(context).getBoolean(showGdtSplash, false);
    }

    /**
     * Defaults to true, unlike most flags here, so the first read on a fresh install gives true
     * until setFirstPaintInAd stores false.
     */
    public static boolean getFirstPaintInAd(Context context) {
        return getPreferences(context).getBoolean(firstPaintInAd, true);
    }

    public static void setFirstPaintInAd(Context context, boolean first) {
        getPreferences(context).edit().putBoolean(firstPaintInAd, first).apply();
    }

    /**
     * Reads false until setNewUser220 stores true.
     */
    public static boolean getNewUser220() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(newUser220, false);
    }

    public static void setNewUser220(boolean newUser) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(newUser220, newUser).apply();
    }

    public static boolean getHideLipstickTemplate(Context context) {
        return getPreferences(context).getBoolean(hideLipstickTemplate, false);
    }

    public static void setHideLipstickTemplate(Context context, boolean hide) {
        getPreferences(context).edit().putBoolean(hideLipstickTemplate, hide).apply();
    }

    /**
     * -1 marks a type never stored; storing -1 makes the two cases look the same.
     */
    public static int getNewUser220Type() {
        return getPreferences(AppUtils.getAppContext()).getInt(newUser220Type, -1);
    }

    public static void setNewUser220Type(int type) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(newUser220Type, type).apply();
    }

    public static void setWeekCardAbTest(Context context, int abTest) {
        getPreferences(context).edit().putInt(weekCardAbTest, abTest).apply();
    }

    /**
     * Uses the same -1 default as getNewUser220Type.
     */
    public static int getWeekCardAbTest(Context context) {
        return getPreferences(context).getInt(weekCardAbTest, -1);
    }

    public static void setWeekCardDailyCount(Context context, int count) {
        getPreferences(context).edit().putInt(weekCardDailyCount, count).apply();
    }

    /**
     * Defaults to 20 when no count has been stored.
     */
    public static int getWeekCardDailyCount(Context context) {
        return getPreferences(context).getInt(weekCardDailyCount, 20);
    }

    public static boolean getShowRateUsWindow(Context context) {
        return getPreferences(context).getBoolean(showRateUsWindow, false);
    }

    public static void setShowRateUsWindow(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(showRateUsWindow, show).apply();
    }

    public static void setSanxingAdConfig(Context context, boolean sanxingAdConfig) {
        getPreferences(context).edit().putBoolean(AppPreferences.sanxingAdConfig, sanxingAdConfig).apply();
    }

    public static boolean getSanxingAdConfig(Context context) {
        return getPreferences(context).getBoolean(sanxingAdConfig, false);
    }

    public static void setOpenSigmobAd(Context context, boolean signobAd) {
        getPreferences(context).edit().putBoolean(openSigmobAd, signobAd).apply();
    }

    /**
     * Defaults to true, so this flag reads as on until its setter stores false.
     */
    public static boolean getOpenSigmobAd(Context context) {
        return getPreferences(context).getBoolean(openSigmobAd, true);
    }

    /**
     * Deprecated, but this pair still reads and writes the live key.
     */
    @Deprecated
    public static void setOpenYumiAd(Context context, boolean openYumiAd) {
        getPreferences(context).edit().putBoolean(AppPreferences.openYumiAd, openYumiAd).apply();
    }

    @Deprecated
    public static boolean getOpenYumiAd(Context context) {
        return getPreferences(context).getBoolean(openYumiAd, false);
    }

    /**
     * getFirstOpen and getFirstPaint start false while getIsFirstSession starts true, so each
     * key's own default must be checked rather than one convention assumed.
     */
    public static boolean getFirstOpen(Context context) {
        return getPreferences(context).getBoolean(firstOpen, false);
    }

    public static void setFirstOpen(Context context, boolean firstOpen) {
        getPreferences(context).edit().putBoolean(AppPreferences.firstOpen, firstOpen).apply();
    }

    public static boolean getFirstPaint(Context context) {
        return getPreferences(context).getBoolean(firstPaint, false);
    }

    public static void setFirstPaint(Context context, boolean firstPaint) {
        getPreferences(context).edit().putBoolean(AppPreferences.firstPaint, firstPaint).apply();
    }

    public static boolean getIsFirstFinish(Context context) {
        return getPreferences(context).getBoolean(isFirstFinish, false);
    }

    public static void setIsFirstFinish(Context context, boolean finish) {
        getPreferences(context).edit().putBoolean(isFirstFinish, finish).apply();
    }

    public static boolean getShowSplashAd(Context context) {
        return getPreferences(context).getBoolean(showSplashAd, false);
    }

    public static void setShowSplashAd(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(showSplashAd, show).apply();
    }

    /**
     * A fresh install reads true here until setIsFirstSession stores false.
     */
    public static boolean getIsFirstSession(Context context) {
        return getPreferences(context).getBoolean(isFirstSession, true);
    }

    public static void setIsFirstSession(Context context, boolean first) {
        getPreferences(context).edit().putBoolean(isFirstSession, first).apply();
    }

    /**
     * Raw config text; empty when never saved.
     */
    public static String getAdConfig(Context context) {
        return getPreferences(context).getString(adConfig, blank);
    }

    public static void setAdConfig(Context context, String config) {
        getPreferences(context).edit().putString(adConfig, config).apply();
    }

    /**
     * Returns -1 until a group number is stored.
     */
    public static int getAbTest143(Context context) {
        return getPreferences(context).getInt(abTest143, -1);
    }

    public static void setAbTest143(Context context, int abTest) {
        getPreferences(context).edit().putInt(abTest143, abTest).apply();
    }

    /**
     * Defaults to 2 when the key is absent.
     */
    public static int getRewardWindowType(Context context) {
        return getPreferences(context).getInt(rewardWindowType, 2);
    }

    public static void setRewardWindowType(Context context, int rewardWindowType) {
        getPreferences(context).edit().putInt(AppPreferences.rewardWindowType, rewardWindowType).apply();
    }

    public static int getUserTotalSpend(Context context) {
        return getPreferences(context).getInt(userTotalSpend, 0);
    }

    public static void setUserTotalSpend(Context context, int totalSpend) {
        getPreferences(context).edit().putInt(userTotalSpend, totalSpend).apply();
    }

    public static int getUserValue(Context context) {
        return getPreferences(context).getInt(userValue, 0);
    }

    public static void setUserValue(Context context, int value) {
        getPreferences(context).edit().putInt(userValue, value).apply();
    }

    /**
     * Defaults to 3 when the key is absent.
     */
    public static int getAwardHintCount143(Context context) {
        return getPreferences(context).getInt(awardHintCount143, 3);
    }

    public static void setAwardHintCount143(Context context, int count) {
        getPreferences(context).edit().putInt(awardHintCount143, count).apply();
    }

    /**
     * Starts at 0; the setter overwrites rather than adds, so a caller counting up reads,
     * increments and writes back.
     */
    public static int getHasAwardTimes143(Context context) {
        return getPreferences(context).getInt(hasAwardTimes143, 0);
    }

    public static void setHasAwardTimes143(Context context, int count) {
        getPreferences(context).edit().putInt(hasAwardTimes143, count).apply();
    }

    /**
     * Defaults to 20 when the key is absent.
     */
    public static int getShareHintScheme143(Context context) {
        return getPreferences(context).getInt(shareHintScheme143, 20);
    }

    public static void setShareHintScheme143(Context context, int scheme) {
        getPreferences(context).edit().putInt(shareHintScheme143, scheme).apply();
    }

    /**
     * Defaults to 1 when the key is absent.
     */
    public static int getShareHintObtainCount143(Context context) {
        return getPreferences(context).getInt(shareHintObtainCount143, 1);
    }

    public static void setShareHintObtainCount143(Context context, int obtainCount) {
        getPreferences(context).edit().putInt(shareHintObtainCount143, obtainCount).apply();
    }

    /**
     * Returns a boxed Long; the primitive from getLong, including the default 0, is autoboxed on
     * return and unboxes again when assigned to a long.
     */
    public static Long getLastTimeCountdown143(Context context) {
        return getPreferences(context).getLong(lastTimeCountdown143, 0);
    }

    public static void setLastTimeCountdown143(Context context, long time) {
        getPreferences(context).edit().putLong(lastTimeCountdown143, time).apply();
    }

    /**
     * Both date strings are kept in the caller's format and default to blank, so an empty result
     * means nothing was recorded.
     */
    public static String getCurrentDate143(Context context) {
        return getPreferences(context).getString(currentDate143, blank);
    }

    public static void setCurrentDate143(Context context, String date) {
        getPreferences(context).edit().putString(currentDate143, date).apply();
    }

    public static String getInstallDate143(Context context) {
        return getPreferences(context).getString(installDate143, blank);
    }

    public static void setInstallDate143(Context context, String date) {
        getPreferences(context).edit().putString(installDate143, date).apply();
    }

    /**
     * Defaults to 3000 when the key is absent.
     */
    public static int getProgressHintDuration(Context context) {
        return getPreferences(context).getInt(progressHintDuration, 3000);
    }

    public static void setProgressHintDuration(Context context, int duration) {
        getPreferences(context).edit().putInt(progressHintDuration, duration).apply();
    }

    public static boolean getIsNewUser143(Context context) {
        return getPreferences(context).getBoolean(isNewUser143, false);
    }

    public static void setIsNewUser143(Context context, boolean newUser) {
        getPreferences(context).edit().putBoolean(isNewUser143, newUser).apply();
    }

    /**
     * Reads true until setIsNewUserFirstReward143 stores false.
     */
    public static boolean getIsNewUserFirstReward143(Context context) {
        return getPreferences(context).getBoolean(isNewUserFirstReward143, true);
    }

    public static void setIsNewUserFirstReward143(Context context, boolean firstReward) {
        getPreferences(context).edit().putBoolean(isNewUserFirstReward143, firstReward).apply();
    }

    public static boolean getIsNewUserWeekCard(Context context) {
        return getPreferences(context).getBoolean(isNewUserWeekCard, false);
    }

    public static void setIsNewUserWeekCard(Context context, boolean weekCard) {
        getPreferences(context).edit().putBoolean(isNewUserWeekCard, weekCard).apply();
    }

    public static boolean getDoNotSayConfig(Context context) {
        return getPreferences(context).getBoolean(doNotSayConfig, false);
    }

    public static void setDoNotSayConfig(Context context, boolean config) {
        getPreferences(context).edit().putBoolean(doNotSayConfig, config).apply();
    }

    public static boolean getShareWithWechat(Context context) {
        return getPreferences(context).getBoolean(shareWithWechat, false);
    }

    public static void setShareWithWechat(Context context, boolean share) {
        getPreferences(context).edit().putBoolean(shareWithWechat, share).apply();
    }

    /**
     * Defaults to true, like getIsFirstSession, until its setter stores false.
     */
    public static boolean getInitTextureDataFirst(Context context) {
        return getPreferences(context).getBoolean(initTextureDataFirst, true);
    }

    public static void setInitTextureDataFirst(Context context, boolean init) {
        getPreferences(context).edit().putBoolean(initTextureDataFirst, init).apply();
    }

    /**
     * Blank when no date has been stored.
     */
    public static String getWeeksCardGetHintDate(Context context) {
        return getPreferences(context).getString(weeksCardGetHintDate, blank);
    }

    public static void setWeeksCardGetHintDate(Context context, String date) {
        getPreferences(context).edit().putString(weeksCardGetHintDate, date).apply();
    }

    /**
     * Returns -1 until an index is stored; any stored int, negative ones included, is returned as
     * is.
     */
    public static int getRandomIndexPurchase(Context context) {
        return getPreferences(context).getInt(randomIndexPurchase, -1);
    }

    public static void setRandomIndexPurchase(Context context, int index) {
        getPreferences(context).edit().putInt(randomIndexPurchase, index).apply();
    }

    public static String getPalmistryFaceClickUrl(Context context) {
        return getPreferences(context).getString(palmistryFaceClickUrl, blank);
    }

    public static void setPalmistryFaceClickUrl(Context context, String faceClickUrl) {
        getPreferences(context).edit().putString(palmistryFaceClickUrl, faceClickUrl).apply();
    }

    public static String getPalmistryHandClickUrl(Context context) {
        return getPreferences(context).getString(palmistryHandClickUrl, blank);
    }

    public static void setPalmistryHandClickUrl(Context context, String handClickUrl) {
        getPreferences(context).edit().putString(palmistryHandClickUrl, handClickUrl).apply();
    }

    /**
     * Defaults to 30 when the key is absent.
     */
    public static int getPalmistryPicChangeTime(Context context) {
        return getPreferences(context).getInt(palmistryPicChangeTime, 30);
    }

    public static void setPalmistryPicChangeTime(Context context, int picChangeTime) {
        getPreferences(context).edit().putInt(palmistryPicChangeTime, picChangeTime).apply();
    }

    public static boolean getPalmistryPicShow(Context context) {
        return getPreferences(context).getBoolean(palmistryPicShow, false);
    }

    public static void setPalmistryPicShow(Context context, boolean palmistryPicShow) {
        getPreferences(context).edit().putBoolean(AppPreferences.palmistryPicShow, palmistryPicShow).apply();
    }

    /**
     * Both the picture JSON here and the banner JSON below are raw text that defaults to blank;
     * parsing is left to callers.
     */
    public static String getPalmistryPicJson(Context context) {
        return getPreferences(context).getString(palmistryPicJson, blank);
    }

    public static void setPalmistryPicJson(Context context, String picJson) {
        getPreferences(context).edit().putString(palmistryPicJson, picJson).apply();
    }

    public static String getBannerJson(Context context) {
        return getPreferences(context).getString(bannerJson, blank);
    }

    public static void setBannerJson(Context context, String bannerJson) {
        getPreferences(context).edit().putString(AppPreferences.bannerJson, bannerJson).apply();
    }

    /**
     * The time zone and zone strings both default to blank, so empty means nothing stored yet.
     */
    public static String getAppTimeZone(Context context) {
        return getPreferences(context).getString(appTimeZone, blank);
    }

    public static void setAppTimeZone(Context context, String timeZone) {
        getPreferences(context).edit().putString(appTimeZone, timeZone).apply();
    }

    public static String getAppZone(Context context) {
        return getPreferences(context).getString(appZone, blank);
    }

    public static void setAppZone(Context context, String zone) {
        getPreferences(context).edit().putString(appZone, zone).apply();
    }


    /**
     * Returns 0 until setNetTime stores a value, so 0 also stands for a time never recorded.
     */
    public static long getNetTime(Context context) {
        return getPreferences(context).getLong(netTime, 0);
    }

    public static void setNetTime(Context context, long time) {
        getPreferences(context).edit().putLong(netTime, time).apply();
    }

    public static boolean getSpecialUser(Context context) {
        return getPreferences(context).getBoolean(specialUser, false);
    }

    public static void setSpecialUser(Context context, boolean specialUser) {
        getPreferences(context).edit().putBoolean(AppPreferences.specialUser, specialUser).apply();
    }

    /**
     * Returns blank for a null context, since getPreferences would throw on it; the same guard
     * recurs in the calendar, red-dot, purchased-theme and last-open-date accessors below.
     */
    public static String getNewThemeJson(Context context) {
        if (context == null) {
            return AppPreferences.blank;
        }
        return getPreferences(context).getString(newThemeJson, blank);
    }

    /**
     * With a null context the value is dropped: nothing is stored and no error is raised.
     */
    public static void setNewThemeJson(Context context, String newThemeJson) {
        if (context == null){
            return;
        }
        getPreferences(context).edit().putString(AppPreferences.newThemeJson, newThemeJson).apply();
    }

    /**
     * Returns -1 when unset.
     */
    public static int getUpdateGroupType() {
        return getPreferences(AppUtils.getAppContext()).getInt(updateGroupType, -1);
    }

    public static void setUpdateGroupType(int updateGroupType) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(AppPreferences.updateGroupType, updateGroupType).apply();
    }

    /**
     * Defaults to 1 when unset.
     */
    public static int getEndUpdateGroup() {
        return getPreferences(AppUtils.getAppContext()).getInt(endUpdateGroup, 1);
    }

    public static void setEndUpdateGroup(int endUpdateGroup) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(AppPreferences.endUpdateGroup, endUpdateGroup).apply();
    }

    /**
     * A null context reads as version 0, the same as a version never stored.
     */
    public static int getCalendarDataVersion(Context context) {
        if (context == null){
            return 0;
        }
        return getPreferences(context).getInt(calendarDataVersion, 0);
    }

    public static void setCalendarDataVersion(Context context, int calendarDataVersion) {
        if (context == null){
            return;
        }
        getPreferences(context).edit().putInt(AppPreferences.calendarDataVersion, calendarDataVersion).apply();
    }

    /**
     * Returns false both for a null context and for an unset key.
     */
    public static boolean getCalendarDayRedDot(Context context) {
        if (context == null){
            return false;
        }
        return getPreferences(context).getBoolean(calendarDayRedDot, false);
    }

    public static void setCalendarDayRedDot(Context context, boolean calendarDayRedFlag) {
        if (context == null){
            return;
        }
        getPreferences(context).edit().putBoolean(AppPreferences.calendarDayRedDot, calendarDayRedFlag).apply();
    }

    public static boolean getThemeDayRedDot(Context context) {
        if (context == null){
            return false;
        }
        return getPreferences(context).getBoolean(themeDayRedDot, false);
    }

    public static void setThemeDayRedDot(Context context, boolean themeDayRedFlag) {
        if (context == null){
            return;
        }
        getPreferences(context).edit().putBoolean(themeDayRedDot, themeDayRedFlag).apply();
    }

    /**
     * Unlike the other red-dot flags this defaults to true on a fresh install, while a null
     * context still yields false.
     */
    public static boolean getUserRedDot(Context context) {
        if (context == null){
            return false;
        }
        return getPreferences(context).getBoolean(userRedDot, true);
    }

    public static void setUserRedDot(Context context, boolean userRedFlag) {
        if (context == null){
            return;
        }
        getPreferences(context).edit().putBoolean(userRedDot, userRedFlag).apply();
    }

    /**
     * Blank for a null context and for an unset key.
     */
    public static String getPurchasedTheme(Context context) {
        if (context == null){
            return blank;
        }
        return getPreferences(context).getString(purchasedTheme, blank);
    }

    public static void setPurchasedTheme(Context context, String purchasedTheme) {
        if (context == null){
            return;
        }
        getPreferences(context).edit().putString(AppPreferences.purchasedTheme, purchasedTheme).apply();
    }

    public static String getLastOpenDateUi(Context context) {
        if (context == null){
            return blank;
        }
        return getPreferences(context).getString(lastOpenDateUi, blank);
    }

    public static void setLastOpenDateUi(Context context, String lastOpenDateUi) {
        if (context == null){
            return;
        }
        getPreferences(context).edit().putString(AppPreferences.lastOpenDateUi, lastOpenDateUi).apply();
    }

    /**
     * Returns 0 until a purchase date is stored; the unit is whatever setBuyWeeksCardDate
     * received.
     */
    public static long getBuyWeeksCardDate(Context context) {
        return getPreferences(context).getLong(buyWeeksCardDate, 0);
    }

    public static void setBuyWeeksCardDate(Context context, long date) {
        getPreferences(context).edit().putLong(AppPreferences.buyWeeksCardDate, date).apply();
    }

    /**
     * Defaults to 7 when the key is absent.
     */
    public static int getBuyWeeksCardDuration(Context context) {
        return getPreferences(context).getInt(buyWeeksCardDuration, 7);
    }

    public static void setBuyWeeksCardDuration(Context context, int duration) {
        getPreferences(context).edit().putInt(buyWeeksCardDuration, duration).apply();
    }

    public static boolean getHasBuyOneGift(Context context) {
        return getPreferences(context).getBoolean(hasBuyOneGift, false);
    }

    public static void setHasBuyOneGift(Context context, boolean hasBuyOneGift) {
        getPreferences(context).edit().putBoolean(AppPreferences.hasBuyOneGift, hasBuyOneGift).apply();
    }

    public static boolean getHasBuyWeeksCard(Context context) {
        return getPreferences(context).getBoolean(hasBuyWeeksCard, false);
    }

    public static void setHasBuyWeeksCard(Context context, boolean hasBuyWeeksCard) {
        getPreferences(context).edit().putBoolean(AppPreferences.hasBuyWeeksCard, hasBuyWeeksCard).apply();
    }

    /**
     * Reads through AppColorDreamer.getContext() while the setter uses AppUtils.getAppContext();
     * both pass through getApplicationContext and the same file name in getPreferences. Defaults
     * to 6.
     */
    public static int getReuseOldTemplateCount() {
        return getPreferences(AppColorDreamer.getContext()).getInt("ReuseOldTemplateCount", 6);
    }

    public static void setReuseOldTemplateCount(int count) {
        getPreferences(AppUtils.getAppContext()).edit().putInt("ReuseOldTemplateCount", count).apply();
    }

    /**
     * The default "90,180" is a comma-separated pair of numbers; splitting and parsing it is left
     * to callers.
     */
    public static String getReuseOldTemplateDayRange() {
        return getPreferences(AppColorDreamer.getContext()).getString("ReuseOldTemplateDayRange", "90,180");
    }

    public static void setReuseOldTemplateDayRange(String reuseOldTemplateDayRange) {
        getPreferences(AppUtils.getAppContext()).edit().putString("ReuseOldTemplateDayRange", reuseOldTemplateDayRange).apply();
    }

    /**
     * Reads false until setAgreePermission stores true.
     */
    public static boolean getAgreePermission() {
        return getPreferences(AppColorDreamer.getContext()).getBoolean("AgreePermission", false);
    }

    public static void setAgreePermission(boolean agreePermission) {
        getPreferences(AppColorDreamer.getContext()).edit().putBoolean("AgreePermission", agreePermission).apply();
    }

    /**
     * Defaults to true until its setter stores false.
     */
    public static boolean getShowAdDownloadDialog() {
        return getPreferences(AppColorDreamer.getContext()).getBoolean("showAdDownloadDialog", true);
    }

    public static void setShowAdDownloadDialog(boolean showAdDownloadDialog) {
        getPreferences(AppColorDreamer.getContext()).edit().putBoolean("showAdDownloadDialog", showAdDownloadDialog).apply();
    }

    /**
     * Both install version codes read -1 when never stored.
     */
    public static int getAppInstallVersionCode() {
        return getPreferences(AppColorDreamer.getContext()).getInt("AppInstallVersionCode", -1);
    }

    public static void setAppInstallVersionCode(int appInstallVersionCode) {
        getPreferences(AppColorDreamer.getContext()).edit().putInt("AppInstallVersionCode", appInstallVersionCode).apply();
    }

    public static int getFcmInstallVersionCode() {
        return getPreferences(AppColorDreamer.getContext()).getInt("FcmInstallVersionCode", -1);
    }

    public static void setFcmInstallVersionCode(int fcmInstallVersionCode) {
        getPreferences(AppColorDreamer.getContext()).edit().putInt("FcmInstallVersionCode", fcmInstallVersionCode).apply();
    }

    /**
     * Returns "organic" when no value has been stored.
     */
    public static String getAdjustNetwork() {
        return getPreferences(AppColorDreamer.getContext()).getString("adjustNetwork", "organic");
    }

    public static void setAdjustNetwork(String adjustNetwork) {
        getPreferences(AppColorDreamer.getContext()).edit().putString("adjustNetwork", adjustNetwork).apply();
    }

    public static boolean getHasAccessFcm() {
        return getPreferences(AppColorDreamer.getContext()).getBoolean("HasAccessFcm", false);
    }

    public static void setHasAccessFcm(boolean hasAccessFcm) {
        getPreferences(AppColorDreamer.getContext()).edit().putBoolean("HasAccessFcm", hasAccessFcm).apply();
    }

    /**
     * Defaults to true until its setter stores false.
     */
    public static boolean getShowFirstPermission() {
        return getPreferences(AppColorDreamer.getContext()).getBoolean("ShowFirstPermission", true);
    }

    public static void setShowFirstPermission(boolean showFirstPermission) {
        getPreferences(AppColorDreamer.getContext()).edit().putBoolean("ShowFirstPermission", showFirstPermission).apply();
    }

    /**
     * Defaults to 3 when the key is absent.
     */
    public static int getFirstPaintHintNumber(Context context) {
        return getPreferences(context).getInt(firstPaintHintNumber, 3);
    }

    public static void setFirstPaintHintNumber(Context context, int firstPaintHintNumber) {
        getPreferences(context).edit().putInt(AppPreferences.firstPaintHintNumber, firstPaintHintNumber).apply();
    }

    /**
     * Returns -1 when no hint type has been stored.
     */
    public static int getFirstPaintHintType(Context context) {
        return getPreferences(context).getInt(firstPaintHintType, -1);
    }

    public static void setFirstPaintHintType(Context context, int firstPaintHintType) {
        getPreferences(context).edit().putInt(AppPreferences.firstPaintHintType, firstPaintHintType).apply();
    }

    /**
     * Blank when no value has been stored.
     */
    public static String getBirthday() {
        return getPreferences(AppColorDreamer.getContext()).getString("birthday", blank);
    }

    public static void setBirthday(String birthday) {
        getPreferences(AppColorDreamer.getContext()).edit().putString("birthday", birthday).apply();
    }

    public static boolean getBlankValue(Context context) {
        return getPreferences(context).getBoolean(blank, false);
    }

    public static void setBlankValue(Context context, boolean newUser) {
        getPreferences(context).edit().putBoolean(blank, newUser).apply();
    }

    /**
     * Stored as a long and read back as 0 when unset.
     */
    public static long getUserUseTime(Context context) {
        return getPreferences(context).getLong(userUseTime, 0);
    }

    public static void setUserUseTime(Context context, long time) {
        getPreferences(context).edit().putLong(userUseTime, time).apply();
    }

    public static long getUserRecordTimeDate(Context context) {
        return getPreferences(context).getLong(userRecordTimeDate, 0);
    }

    public static void setUserRecordTimeDate(Context context, long time) {
        getPreferences(context).edit().putLong(userRecordTimeDate, time).apply();
    }

    /**
     * The default 15 * 60 * 1000 evaluates to 900000 in int arithmetic, well within int range, and
     * is widened to long.
     */
    public static long getUserValueChangeTime(Context context) {
        return getPreferences(context).getLong(userValueChangeTime, 15 * 60 * 1000);
    }

    /**
     * Stages all four values on one editor and applies once, so they are written together instead
     * of in four separate writes. The signature order differs from the order of the puts: fixCount
     * comes first in the arguments.
     */
    public static void setEditGiftConfig(Context context, int fixCount, int showTime, int index, int count) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(editGiftShowTime, showTime);
        editor.putInt(editGiftIndex, index);
        editor.putInt(editGiftCount, count);
        editor.putInt(editGiftFixCount, fixCount);
        editor.apply();
    }

    /**
     * Each edit-gift getter falls back on its own when its key is absent: show time 20, count 3,
     * fix count 1, index 1.
     */
    public static int getEditGiftShowTime(Context context) {
        return getPreferences(context).getInt(editGiftShowTime, 20);
    }

    public static int getEditGiftCount(Context context) {
        return getPreferences(context).getInt(editGiftCount, 3);
    }

    public static int getEditGiftFixCount(Context context) {
        return getPreferences(context).getInt(editGiftFixCount, 1);
    }

    public static int getEditGiftIndex(Context context) {
        return getPreferences(context).getInt(editGiftIndex, 1);
    }

    /**
     * The string passed in is stored as the user id.
     */
    public static void setUserId(Context context, String token) {
        getPreferences(context).edit().putString(userId, token).apply();
    }

    /**
     * With no id stored, this returns a new random UUID on each call and writes nothing, so two
     * calls can give different ids until setUserId stores one.
     */
    public static String getUserId(Context context) {
        return getPreferences(context).getString(userId, UUID.randomUUID().toString());
    }

    /**
     * Defaults to true until setFirstPurchase stores false.
     */
    public static boolean getFirstPurchase(Context context) {
        return getPreferences(context).getBoolean(firstPurchase, true);
    }

    public static void setFirstPurchase(Context context, boolean isFirst) {
        getPreferences(context).edit().putBoolean(firstPurchase, isFirst).apply();
    }

    /**
     * Blank when no purchase data has been stored.
     */
    public static String getPurchaseJson(Context context) {
        return getPreferences(context).getString(purchaseJson, blank);
    }

    public static void setPurchaseJson(Context context, String purchase) {
        getPreferences(context).edit().putString(purchaseJson, purchase).apply();
    }

    /**
     * Reads false until setConfigFlag stores true.
     */
    public static boolean getConfigFlag(Context context) {
        return getPreferences(context).getBoolean(configFlag, false);
    }

    public static void setConfigFlag(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(configFlag, flag).apply();
    }

    /**
     * Uses the key unchanged with default 0, so it reaches any int entry in the file by its
     * literal name; a key holding a non-int value makes getInt throw a ClassCastException.
     */
    public static int getIntForKey(String key) {
        return getPreferences(AppUtils.getAppContext()).getInt(key, 0);
    }

    public static void setIntForKey(String key, int value) {
        getPreferences(AppUtils.getAppContext()).edit().putInt(key, value).apply();
    }

    /**
     * Deprecated pair that still reads and writes the live key; reads 0 when unset.
     */
    @Deprecated
    public static int getShowCommerceEntrance(Context context) {
        return getPreferences(context).getInt(showCommerceEntrance, 0);
    }

    @Deprecated
    public static void setShowCommerceEntrance(Context context, int show) {
        getPreferences(context).edit().putInt(showCommerceEntrance, show).apply();
    }

    /**
     * Only stages puts on the caller's editor; nothing persists until the caller calls apply or
     * commit on that editor. The vote and window-finish keys are left unchanged, and a null
     * tallaLiaConfig throws a NullPointerException on the first field read.
     */
    public static void saveTallaLiaConfig(TallaLiaConfig tallaLiaConfig, SharedPreferences.Editor editor) {
        editor.putBoolean(tallaLiaItem, tallaLiaConfig.best_week_item)
                .putBoolean(tallaLiaFloat, tallaLiaConfig.best_week_float)
                .putString(tallaLiaFloatUrl, tallaLiaConfig.best_week_float_url)
                .putString(tallaLiaFloatType, tallaLiaConfig.best_week_float_type)
                .putBoolean(tallaLiaWindow, tallaLiaConfig.best_week_window)
                .putString(tallaLiaWindowImg, tallaLiaConfig.best_week_window_img)
                .putString(tallaLiaItemImg, tallaLiaConfig.best_week_item_img)
                .putString(tallaLiaBgTopPic, tallaLiaConfig.best_week_bg_top_pic)
                .putString(tallaLiaBgBottomPic, tallaLiaConfig.best_week_bg_bottom_pic)
                .putString(tallaLiaBgTopLottie, tallaLiaConfig.best_week_bg_top_lottie);
    }

    /**
     * Like saveTallaLiaConfig, this only stages changes on the caller's editor. It clears the four
     * on/off flags but keeps every stored image URL, the float URL, the float type and
     * tallaLiaWindowFinish. The URL getters therefore keep returning the last saved URLs, not
     * their defaults.
     */
    public static void resetTallaLiaFlags(SharedPreferences.Editor editor) {
        editor.putBoolean(tallaLiaItem, false)
                .putBoolean(tallaLiaFloat, false)
                .putBoolean(tallaLiaWindow, false)
                .putBoolean(tallaLiaIsVote, false);
    }

    /**
     * Stores a boolean under the appVersion key, false when unset.
     */
    public static boolean getAppVersion(Context context) {
        return getPreferences(context).getBoolean(appVersion, false);
    }

    public static void setAppVersion(Context context, boolean appVersion) {
        getPreferences(context).edit().putBoolean(AppPreferences.appVersion, appVersion).apply();
    }

    /**
     * Reads false until setNewToolVersion stores true.
     */
    public static boolean getNewToolVersion() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(newToolVersion, false);
    }

    public static void setNewToolVersion(boolean hasNewTool) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(newToolVersion, hasNewTool).apply();
    }

    // Reports the event only the first time, then clears the flag.
    public static void trackFirstMainEnter() {
        // Each track method follows this pattern: read a flag that defaults to true, send the
        // event, then store false. apply updates the in-memory map before it returns, so a later
        // call in the same process already sees false even before the disk write finishes.
        SharedPreferences preference = getPreferences(AppColorDreamer.getContext());
        if (preference.getBoolean("firstEnterMainActivity", true)) {
            AppUtils.trackEvent("v6vpq3");
            preference.edit().putBoolean("firstEnterMainActivity", false).apply();
        }
    }

    /**
     * Same once-only pattern with its own flag key, so each event is reported independently of the
     * others.
     */
    public static void trackFirstTemplateEnter() {
        SharedPreferences preference = getPreferences(AppColorDreamer.getContext());
        if (preference.getBoolean("firstEnterTemplate", true)) {
            AppUtils.trackEvent("sw52m3");
            preference.edit().putBoolean("firstEnterTemplate", false).apply();
        }
    }


    /**
     * Same pattern again; clearing this flag does not affect the other first-time flags.
     */
    public static void trackFirstInterstitial() {
        SharedPreferences preference = getPreferences(AppColorDreamer.getContext());
        if (preference.getBoolean("firstInterstitialShow", true)) {
            AppUtils.trackEvent("mz2vgh");
            preference.edit().putBoolean("firstInterstitialShow", false).apply();
        }
    }

    /**
     * Same pattern; once the flag is false, later calls do nothing.
     */
    public static void trackFirstReward() {
        SharedPreferences preference = getPreferences(AppColorDreamer.getContext());
        if (preference.getBoolean("firstRewardShow", true)) {
            AppUtils.trackEvent("aenf4c");
            preference.edit().putBoolean("firstRewardShow", false).apply();
        }
    }


    /**
     * Each of the four teaching-tip flags defaults to false and is written by its own setter.
     */
    public static boolean getShowMainTeachingTip() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(showMainTeachingTip, false);
    }

    public static void setShowMainTeachingTip(boolean showTeachingTip) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(AppPreferences.showMainTeachingTip, showTeachingTip).apply();
    }

    public static boolean getShowNextTeachingTip() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(showNextTeachingTip, false);
    }

    public static void setShowNextTeachingTip(boolean showTeachingTip) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(showNextTeachingTip, showTeachingTip).apply();
    }


    public static boolean getShowFindTeachingTip() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(showFindTeachingTip, false);
    }

    public static void setShowFindTeachingTip(boolean showTeachingTip) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(showFindTeachingTip, showTeachingTip).apply();
    }

    public static boolean getShowTopRewardTeachingTip() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(showTopRewardTeachingTip, false);
    }

    public static void setShowTopRewardTeachingTip(boolean showTeachingTip) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(showTopRewardTeachingTip, showTeachingTip).apply();
    }

    /**
     * Returns false while the public startNewbiePic key is absent.
     */
    public static boolean getStartNewbiePic() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(startNewbiePic, false);
    }

    /**
     * Reads false until setShowMaskActivity stores true.
     */
    public static boolean getShowMaskActivity() {
        return getPreferences(AppUtils.getAppContext()).getBoolean(showMaskActivity, false);
    }

    public static void setShowMaskActivity(boolean showMaskActivity) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean(AppPreferences.showMaskActivity, showMaskActivity).apply();
    }



    /** Whether an interstitial is on screen; the home screen clears it when one closes. */
    public static void setInterstitialShowing(Context context, boolean showing) {
        // Stored under a fixed literal key, not one of the named constants above.
        getPreferences(context).edit().putBoolean("interstitial_showing", showing).apply();
    }

    /** A story's intro shows until it has been seen once (per theme). */
    public static boolean isShowStoryIntro(String themeId) {
        // The key is the prefix plus the theme id, so theme "12" reads "show_story_intro_12" and
        // defaults to true until that exact key is written.
        return getPreferences(AppUtils.getAppContext()).getBoolean("show_story_intro_" + themeId, true);
    }

    public static void setShowStoryIntro(String themeId, boolean show) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean("show_story_intro_" + themeId, show).apply();
    }

    /**
     * Uses a per-theme key built the same way, so theme "12" writes "story_complete_12".
     */
    public static void setStoryComplete(String themeId, boolean complete) {
        getPreferences(AppUtils.getAppContext()).edit().putBoolean("story_complete_" + themeId, complete).apply();
    }
}
