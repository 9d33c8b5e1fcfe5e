/*
 * Keeps ad unit IDs, eCPM lists, impression counters and retention markers in one private
 * SharedPreferences file, opened through getSharedPreferences with the application context. Every
 * write uses apply(), and each add method reads the stored value, changes it and writes it back.
 * The daily counters depend on refreshDate running before the day's first add: it compares today's
 * yyyy-MM-dd string with AD_LAST_DATE and zeroes the interstitial and reward daily counts when the
 * two differ. onFirstDayEvent and onRetentionEvent store a full timestamp on their first call and
 * compare it with the current day on later calls.
 */
package com.priletec.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdsPrefers {
    //广告数据提交时，广告的填充来源 ID 号
    public static final String AD_NETWORK_ID = "ad_network_id";
    //广告数据提交时，广告的填充来源 Name
    public static final String AD_NETWORK = "ad_network";
    //广告数据提交的 ecpm
    public static final String AD_REVENUE = "ad_revenue";
    public static final String AD_CURRENCY = "ad_currency";
    //广告数据提交 ecpm 的精度
    public static final String AD_PRECISION = "ad_precision";
    //广告数据提交时填充广告的类型
    public static final String AD_TYPE = "ad_type";
    //广告数据提交时获取填充广告的位置名称
    public static final String AD_PLACEMENT_NAME = "ad_placement";
    //广告数据提交时广告的渲染方式
    public static final String AD_FORMAT = "ad_format";
    //广告显示的国家地区
    public static final String AD_COUNTRY = "ad_country";
    public static final String AD_ITEM_NAME = "ad_item_name";
    public static final String AD_IDFA = "ad_idfa";
    public static final String AD_USER_SOURCE = "ad_user_source";

    /**
     * Private keys for the next-day retention record and the first-impression timestamp, used only
     * by the retention and first-day methods below.
     */
    private static final String RT_AD_IMPRESSION_COUNT = "RT_AD_IMPRESSION_COUNT";
    private static final String RT_AD_IMPRESSION_TIME = "RT_AD_IMPRESSION_TIME";
    private static final String FIRST_AD_IMPRESSION_TIME = "FIRST_AD_IMPRESSION_TIME";

    /**
     * Name of the preferences file shared by every method in this class.
     */
    private static String USER_PROPERTY_FILE = "KKADS_User_property";
    public static final String AD_BANNER_ID = "om_banner_id";
    public static final String AD_INTERSTITIAL_ID = "AD_INTERSTITIAL_ID";
    public static final String AD_REWARD_ID = "AD_REWARD_ID";
    /**
     * Holds the last yyyy-MM-dd string seen by refreshDate, so a different current date marks a
     * new day.
     */
    public static final String AD_LAST_DATE = "AD_LAST_DATE";
    public static final String AD_DAY_RE = "AD_DAY_RE";
    public static final String AD_DAY_IN = "AD_DAY_IN";
    public static final String AD_DAY_BANNER = "AD_DAY_BANNER";
    public static final String AD_IM = "AD_IM";

    /**
     * The AD_ALL_* keys hold all-time totals that refreshDate never resets, unlike the AD_DAY_*
     * counts.
     */
    public static final String AD_ALL_RE = "AD_ALL_RE"; //广告当前总展示次数
    public static final String AD_ALL_IN = "AD_ALL_IN";
    public static final String AD_ALL_BA = "AD_ALL_BA";


    /**
     * Per-thread yyyy-MM-dd parser, created lazily by getDateFormat and read only by isYesterday.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();
    @SuppressLint("SimpleDateFormat")
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    @SuppressLint("SimpleDateFormat")
    private static final ThreadLocal<SimpleDateFormat> dateFormat2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    /**
     * Uses the application context, so the caller's Context, such as an Activity, is not kept by
     * the preferences.
     */
    private static SharedPreferences getSharedPreferences(Context context){
        return context.getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    public static void setAdBannerId(Context context,String displayId) {
        getSharedPreferences(context).edit().putString(AD_BANNER_ID, displayId).apply();
    }

    public static void setAdInterstitialId(Context context,String displayId) {
        getSharedPreferences(context).edit().putString(AD_INTERSTITIAL_ID, displayId).apply();
    }

    public static void setAdRewardId(Context context,String displayId) {
        getSharedPreferences(context).edit().putString(AD_REWARD_ID, displayId).apply();
    }

    public static String getAdBannerId(Context context) {
        return getSharedPreferences(context).getString(AD_BANNER_ID,"");
    }

    public static String getAdInterstitialId(Context context) {
        return getSharedPreferences(context).getString(AD_INTERSTITIAL_ID,"");
    }

    public static String getAdRewardId(Context context) {
        return getSharedPreferences(context).getString(AD_REWARD_ID,"");
    }

    /**
     * Reads any string key in this file, returning "" when the key is absent.
     */
    public static String getStringByKey(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    /**
     * Appends to a comma-separated list: a stored "1.2" plus new "0.8" gives "1.2,0.8", while an
     * empty store keeps just "0.8". The value is not parsed or checked.
     */
    public static void addRewardECpm(Context context, String newECpm) {
        String value = getSharedPreferences(context).getString("reward_eCpm_value","");
        if (!TextUtils.isEmpty(value)){
            newECpm = value + "," + newECpm;
        }
        getSharedPreferences(context).edit().putString("reward_eCpm_value",newECpm).apply();
    }

    public static String getRewardECpm(Context context) {
        return getSharedPreferences(context).getString("reward_eCpm_value","");
    }

    /**
     * Drops the whole list, so the next addRewardECpm starts a new one.
     */
    public static void removeRewardECpm(Context context) {
        getSharedPreferences(context).edit().remove("reward_eCpm_value").apply();
    }

    /**
     * Same comma-joined append as addRewardECpm, under its own key.
     */
    public static void addIntersECpm(Context context, String newECpm) {
        String value = getSharedPreferences(context).getString("inters_eCpm_value","");
        if (!TextUtils.isEmpty(value)){
            newECpm = value + "," + newECpm;
        }
        getSharedPreferences(context).edit().putString("inters_eCpm_value",newECpm).apply();
    }

    public static String getIntersECpm(Context context) {
        return getSharedPreferences(context).getString("inters_eCpm_value","");
    }

    public static void removeIntersECpm(Context context) {
        getSharedPreferences(context).edit().remove("inters_eCpm_value").apply();
    }


    public static String getLastDate(Context context) {
        return getSharedPreferences(context).getString(AD_LAST_DATE,"");
    }

    /**
     * 新的一天时，重置
     */
    public static void refreshDate(Context context) {
        // On the first call AD_LAST_DATE is "", so the counts are reset and today's date is
        // stored. Only the interstitial and reward daily counts are reset here, not the banner
        // one.
        if (!getCurrentDate().equals(getLastDate(context))) {
            resetInterstitialImpressionInDay(context);
            resetRewardVideoImpressionInDay(context);
            getSharedPreferences(context).edit().putString(AD_LAST_DATE, getCurrentDate()).apply();
        }
    }

    /**
     * 记录广告展示总次数
     */
    public static void addInterstitialImpressionTimes(Context context) {
        // A missing key reads as 0, so the first call stores 1.
        int  times = getInterstitialImpressionTimes(context);
        times++;
        getSharedPreferences(context).edit().putInt(AD_ALL_IN, times).apply();
    }

    public static int getInterstitialImpressionTimes(Context context) {
        return getSharedPreferences(context).getInt(AD_ALL_IN, 0);
    }

    /**
     * 记录广告展示总次数
     */
    public static void addRewardVideoImpressionTimes(Context context) {
        int  times = getRewardVideoImpressionTimes(context);
        times++;
        getSharedPreferences(context).edit().putInt(AD_ALL_RE, times).apply();
    }

    public static int getRewardVideoImpressionTimes(Context context) {
        return getSharedPreferences(context).getInt(AD_ALL_RE, 0);
    }

    /**
     * 记录广告展示总次数
     */
    public static void addBannerImpressionTimes(Context context) {
        int  times = getBannerImpressionTimes(context);
        times++;
        getSharedPreferences(context).edit().putInt(AD_ALL_BA, times).apply();
    }

    public static int getBannerImpressionTimes(Context context) {
        return getSharedPreferences(context).getInt(AD_ALL_BA, 0);
    }

    /***
     * 记录每天的广告展示次数
     */
    public static void addInterstitialImpressionInDay(Context context) {
        // Daily count; it returns to 0 only through refreshDate on a new day.
        int  times = getInterstitialImpressionInDay(context);
        times++;
        getSharedPreferences(context).edit().putInt(AD_DAY_IN, times).apply();
    }

    public static int getInterstitialImpressionInDay(Context context) {
        return getSharedPreferences(context).getInt(AD_DAY_IN, 0);
    }

    private static void resetInterstitialImpressionInDay(Context context) {
        getSharedPreferences(context).edit().putInt(AD_DAY_IN, 0).apply();
    }

    /**
     * Reward daily count, paired with resetRewardVideoImpressionInDay through refreshDate.
     */
    public static void addRewardVideoImpressionInDay(Context context) {
        int times = getRewardVideoImpressionInDay(context);
        times++;
        getSharedPreferences(context).edit().putInt(AD_DAY_RE, times).apply();
    }

    public static int getRewardVideoImpressionInDay(Context context) {
        return getSharedPreferences(context).getInt(AD_DAY_RE, 0);
    }

    private static void resetRewardVideoImpressionInDay(Context context) {
        getSharedPreferences(context).edit().putInt(AD_DAY_RE, 0).apply();
    }

    private static void setFirstCurrentDate(Context context) {
        // Writes the full timestamp that onFirstDayEvent later parses with toDate.
        getSharedPreferences(context).edit().putString(FIRST_AD_IMPRESSION_TIME, getStringDate()).apply();

    }

    /**
     * 首日留存记录
     */
    public static boolean onFirstDayEvent(Context context) {
        // Returns true on the very first call, which also records the timestamp, and on any later
        // call on that same calendar day. If the stored text can't be parsed, toDate gives null
        // and the result is false.
        String firstData = getSharedPreferences(context).getString(FIRST_AD_IMPRESSION_TIME,"");
        if (TextUtils.isEmpty(firstData)){
            //设置第一次标识时间
            setFirstCurrentDate(context);
            return true;
        }else {
            Date date = toDate(firstData);
            Date currentDate = new Date();
            if (date != null && dateFormat2.get().format(currentDate).equals(dateFormat2.get().format(date))){
                //与第一次标识时间属于同一天
                return true;
            }
        }
        return false;
    }

    private static void setRetentionDate(Context context) {
        getSharedPreferences(context).edit().putString(RT_AD_IMPRESSION_TIME, getStringDate()).apply();
    }

    /**
     * Returns true when the stored text can't be parsed; otherwise it tells whether the stored
     * date is today's calendar day.
     */
    private static boolean is24Hour(String date) {
        Date lastDate = toDate(date);
        if (lastDate == null){
            return true;
        }
        Calendar current = Calendar.getInstance();
        //是否与记录时间属于同一天
          return dateFormat2.get().format(current.getTime())
                .equals(dateFormat2.get().format(lastDate));
    }

    /**
     * 次留记录
     */
    public static boolean onRetentionEvent(Context context) {
        //先获取是否记录过
        String dateStr = getSharedPreferences(context).getString(RT_AD_IMPRESSION_TIME,"");
        try {
            // The first call only records the time and returns false, so the retention day is
            // fixed as the day after that first call.
            if (TextUtils.isEmpty(dateStr)){
                //没有记录过，再把本地时间记下，下次比对
                setRetentionDate(context);
                return false;
            }
            //判断是否是第二天
            else if (isYesterday(dateStr)){
                // The count is only ever set to 1 here, so this path returns true at most once.
                int count = getSharedPreferences(context).getInt(RT_AD_IMPRESSION_COUNT, 0);
                //判断次留是否有展示过
                if (count == 0){
                    //记录次留展示过了
                    getSharedPreferences(context).edit().putInt(RT_AD_IMPRESSION_COUNT, 1).apply();
                    return true;
                }
            }
        } catch (ParseException e) {
            //异常
        }
        // Reached when the stored day isn't yesterday, when the event was already reported, or
        // when isYesterday throws ParseException.
        return false;
    }

    //是否是昨天
    private static boolean isYesterday(String day) throws ParseException {
        // Parses with yyyy-MM-dd; DateFormat.parse(String) stops after the date, so the "
        // HH:mm:ss" tail of the stored timestamp is ignored.
        Calendar today = Calendar.getInstance();
        Date todayDate = new Date(System.currentTimeMillis());
        today.setTime(todayDate);
        Calendar dayTodayCale = Calendar.getInstance();
        Date dayTodayDate = getDateFormat().parse(day);
        if (dayTodayDate == null){
            return false;
        }
        dayTodayCale.setTime(dayTodayDate);
        // Moves the stored date forward one day and then compares its year and day-of-year with
        // today's. For example, stored day 100 becomes 101, which matches only if today is day 101
        // of the same year; a stored last day of the year rolls into day 1 of the next year.
        dayTodayCale.add(Calendar.DAY_OF_YEAR, 1);

        int curDiffYear = dayTodayCale.get(Calendar.YEAR)-today.get(Calendar.YEAR);
        int diffDay = dayTodayCale.get(Calendar.DAY_OF_YEAR)-today.get(Calendar.DAY_OF_YEAR);


        if(curDiffYear==0){
            if(diffDay==0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Formats with the default locale on each call; the result is compared with AD_LAST_DATE.
     */
    private static String getCurrentDate() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    private static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    /**
     * Returns null instead of throwing, and callers check for null.
     */
    private static Date toDate(String dateStr) {
        try {
            return dateFormat.get().parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Creates the parser on first use in each thread, with a fixed Locale.CHINA.
     */
    private static SimpleDateFormat getDateFormat() {
        if(null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }



}
