/*
 * Fetches several remote JSON configuration documents and writes their values into shared
 * preferences and static settings that other code reads later. start() opens the preference file,
 * seeds the first-run, time zone and zone values, then launches OkHttp calls (most kept in calls)
 * and RxJava subscriptions through ApiClient (kept in disposables); cancelRequests() cancels both
 * sets. Each response is handled on its own, so results arrive in no fixed order, and a failed
 * request leaves the values stored earlier in place. Where the server sends -1 for an A/B group, a
 * random group is drawn once and stored so the user keeps it on later launches.
 */
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.database.ABConfigBean;
import com.obtetro.coloringbynumber.database.AdConfigBean;
import com.obtetro.coloringbynumber.database.RemoteConfigureBean;
import com.obtetro.coloringbynumber.database.SocialConfig;
import com.obtetro.coloringbynumber.database.ToolConfigBean;
import com.obtetro.coloringbynumber.jsonBean.ReuseOldTemplateConfigBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ads.AdController;

import io.reactivex.Observer;

import app.login.spf.ServerSPF;



import ads.AdsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.AppPreferences;
import app.config2.SocialConfigSPF;
import app.config2.AdTestPrefs;
import app.config2.ChannelUtils;
import app.config2.AppUtils;
import app.config2.DateUtils;
import app.config2.ImageDownloader;
import app.config2.GameConfig;
import app.config2.LogUtils;
import app.config2.ShareButtonConfig;
import app.config2.CallUtils;
import app.config2.AdConfig;
import app.config2.PromotionStore;
import app.config2.IpActivityStore;

/**
 * Central remote configuration loader.
 * Handles fetching and applying all remote configs (ads, promotions, A/B tests, etc.)
 *
 * RxJava subscriptions and OkHttp Calls are both released by cancelRequests().
 */
public class RemoteConfigLoader {
    /**
     * Context used for every preference read and write here, including those made from network
     * callbacks after start() returns.
     */
    public Context context;
    /**
     * Null until start() runs; holds the OkHttp calls that the fetch methods return so
     * cancelRequests() can cancel them together.
     */
    private ArrayList<Call> calls;
    /**
     * Each Rx subscription is added here from its onSubscribe, so one clear() stops delivery for
     * all of them.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Only stores the context; no preference or network work happens until start() is called.
     */
    public RemoteConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * Can be called before start(): the null check on calls skips the OkHttp part and only the
     * disposables are cleared.
     */
    public void cancelRequests() {
        if (calls != null && calls.size() > 0) {
            // Copies the list into an array because CallUtils.cancelCalls takes Call varargs;
            // calls still running will not deliver a response after cancellation.
            CallUtils.cancelCalls(calls.toArray(new Call[0]));
        }
        // clear() disposes every subscription added so far but keeps the composite usable, so a
        // later start() can add new subscriptions to it.
        disposables.clear();
    }

    /**
     * Set by start() before any fetch begins; the remote-config onNext writes through its editor,
     * so it has to be non-null by then.
     */
    private SharedPreferences prefs;


    public void start() {
        // Assigned first because the remote-config subscriber writes through this preference file.
        this.prefs = context.getSharedPreferences(AppPreferences.userProperty, Context.MODE_PRIVATE);
        // Runs before fetchConfig() so that parseBaseConfig sees the new-tool version flag already
        // set.
        initFirstRunFlags();

        // The device time zone id is stored only when nothing is stored yet, so later launches
        // keep the first value even if the device zone changes.
        if (TextUtils.isEmpty(AppPreferences.getAppTimeZone(context))) {
            String id = TimeZone.getDefault().getID();
            AppPreferences.setAppTimeZone(context, id);
        }

        // Same one-time seeding for the zone from AppUtils: an existing non-empty value is never
        // overwritten here.
        if (TextUtils.isEmpty(AppPreferences.getAppZone(context))) {
            String appZone = AppUtils.getZone(context);
            AppPreferences.setAppZone(context, appZone);
        }

        // A new list replaces any earlier one, so only the calls from the latest start() are
        // tracked.
        calls = new ArrayList<>();
        calls.add(fetchConfig());
        calls.add(fetchPalmistry());
        // The daily gift config is requested only while the new-user flag for that feature reads
        // true.
        if (AppPreferences.getIsNewUser143(context)) {
            calls.add(fetchDailyGift());
        }
        // These requests go through ApiClient instead of a Call (the ad config's Call isn't
        // returned), so they are not added to calls.
        fetchRemoteConfig();
        fetchReuseTemplateConfig();
        fetchToolConfig();
        fetchAbTest();
        fetchAdConfig();
    }




    /**
     * Fetches the A/B config on an IO thread and delivers it on the main thread; onNext assigns
     * the week card, hint expand and reward window groups.
     */
    private void fetchAbTest() {
        ApiClient.getInstance().getAbTestConfig("https://config.coloring.example/paintbynumber/abtest/AN_abtest.json")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ABConfigBean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ABConfigBean bean) {
                        // The three steps write separate preference keys, so their order does not
                        // change the result.
                        applyWeekCardConfig(RemoteConfigLoader.this, bean);
                        applyHintExpandConfig(RemoteConfigLoader.this, bean);
                        applyRewardWindowConfig(RemoteConfigLoader.this, bean);
                    }

                    // Errors are dropped: groups stored earlier stay as they are, and nothing is
                    // retried.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Static forwarder so the anonymous observer calls the instance method through an explicit
     * RemoteConfigLoader reference.
     */
    private static void applyWeekCardConfig(RemoteConfigLoader self, ABConfigBean bean) {
        self.initWeekCardType(bean);
    }

    private static void applyHintExpandConfig(RemoteConfigLoader self, ABConfigBean bean) {
        self.initHintExpand(bean);
    }

    private static void applyRewardWindowConfig(RemoteConfigLoader self, ABConfigBean bean) {
        self.initRewardWindow(bean);
    }

    /**
     * 周卡type初始化
     */
    private void initWeekCardType(ABConfigBean bean) {
        // Only users flagged as new for the week card get a group; everyone else keeps whatever is
        // stored.
        if (!AppPreferences.getIsNewUserWeekCard(context)) {
            return;
        }

        // Once a group other than -1 is stored it stays fixed, even if the server later sends a
        // different value.
        if (AppPreferences.getWeekCardAbTest(context) != -1) {
            return;
        }

        // A server value other than -1 is stored as sent; -1 asks for a random draw.
        if (bean.weekCardType != -1) {
            AppPreferences.setWeekCardAbTest(context, bean.weekCardType);
        } else {
            // nextInt(100) yields 0 to 99, so 0 to 49 stores 1 and 50 to 99 stores 2; the 0
            // default is never stored by this branch. For example 37 gives 1 and 73 gives 2.
            int random = new Random().nextInt(100);
            int type = 0;
            if (random < 50) {
                type = 1;
            } else if (random < 100) {
                type = 2;
            }
            AppPreferences.setWeekCardAbTest(context, type);
        }
    }

    /**
     * 奖励弹窗AB分组
     */
    private void initRewardWindow(ABConfigBean bean) {
        // Unlike the week card, a server value other than -1 overwrites the stored group on every
        // response.
        if (bean.reward_window != -1) {
            AppPreferences.setShowPopReward(context, bean.reward_window);
        } else {
            // The random draw happens only while nothing is stored: 0 to 49 stores 0 and 50 to 99
            // stores 1, and that result is kept on later launches.
            if (AppPreferences.getShowPopReward(context) == -1) {
                int random = new Random().nextInt(100);
                if (random < 50) {
                    AppPreferences.setShowPopReward(context, 0);
                } else {
                    AppPreferences.setShowPopReward(context, 1);
                }
            }
        }
    }

    /**
     * The Call made here is not returned and not added to calls, so cancelRequests() does not
     * cancel it; OkHttp runs the callbacks on a background thread.
     */
    private void fetchAdConfig() {
        Call adConfigCall = CallUtils.createCall("https://config.coloring.example/paintbynumber/config/paintly_ad_config.json");
        adConfigCall.enqueue(new Callback() {
            @Override
            public void onFailure(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull IOException e) {
            }

            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull Response response) {
                try {
                    // Closing the response on failure or a missing body releases the connection
                    // before returning.
                    if (!response.isSuccessful() || response.body() == null) {
                        response.close();
                        return;
                    }
                    // string() consumes the body, so it is read once and the same text feeds both
                    // the Gson mapping and the JSONObject parse below.
                    String body = response.body().string();
                    AdConfigBean adConfigBean = new Gson().fromJson(body, AdConfigBean.class);
                    if (adConfigBean != null) {
                        // The flag for the matching channel becomes true when that channel's field
                        // is anything but 1: a field of 1 stores false and 0 stores true.
                        if ("vivo".equalsIgnoreCase(ChannelUtils.getChannel(context))) {
                            AppPreferences.setDoNotSayConfig(context, 1 != adConfigBean.vivo);
                        } else if ("huawei".equalsIgnoreCase(ChannelUtils.getChannel(context))) {
                            AppPreferences.setConfigFlag(context, 1 != adConfigBean.huawei);
                        }
                        // The adjust thresholds are applied for every channel once the body maps
                        // to a bean.
                        AdConfig.setAdjustConfig(adConfigBean.adjustRewardNum, adConfigBean.adjustRewardEcpm, adConfigBean.adjustInterstitialdNum, adConfigBean.adjustInterstitialEcpm);
                    }

                    // Key events are parsed in their own try, so a malformed section is dropped
                    // silently while the values applied above remain.
                    try {
                        LogUtils.log("[KeyEvents]本项目的包名为：" + AppColorDreamer.getInstance().getPackageName());
                        JSONObject jsonObject = new JSONObject(body);
                        // When "keyevents" is absent the method returns and the key event settings
                        // stay unchanged.
                        JSONArray jsonArray = jsonObject.has("keyevents") ? jsonObject.getJSONArray("keyevents") : null;
                        if (jsonArray == null) return;
                        // Scans for the first entry whose packageName equals the running app's
                        // package; break stops at that match, so later entries for the same
                        // package are ignored.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // getString throws if either field is missing, which ends the scan in
                            // the inner catch.
                            String packageName = obj.getString("packageName");
                            String templateId = obj.getString("id");

                            String localTemplate = AppColorDreamer.getInstance().getPackageName();
                            if (localTemplate.equals(packageName)) {
                                AdConfig.setKeyEventId(templateId);
                                // The id is set before eventHourTime is read, so a missing
                                // eventHourTime leaves the id updated but the hour and rule
                                // unchanged.
                                AdConfig.setEventHourTime(obj.getInt("eventHourTime"));

                                JSONObject events = obj.getJSONObject("events");
                                // Only the "default" rule array is stored, as its JSON text; other
                                // keys under "events" are not read.
                                if (events.has("default")) {
                                    JSONArray defaultKeyEvent = events.getJSONArray("default");
                                    AdConfig.setKeyEventRule(defaultKeyEvent.toString());
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                    // Failures in reading the body or in the Gson mapping end up here and are only
                    // logged.
                    LogUtils.log("DEV==", e.getMessage());
                }
            }
        });
    }

    /**
     * Returned so start() can add it to calls and cancelRequests() can cancel it.
     */
    private Call fetchDailyGift() {
        Call dailyGiftCall = CallUtils.createCall("https://config.coloring.example/paintbynumber/abtest/daily_gift.json");
        dailyGiftCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("DEV==", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // On success the whole body text is handed to parseTemplateReward; otherwise
                    // the response is closed without touching the stored values.
                    if (response.isSuccessful()) {
                        applyTemplateRewardConfig(RemoteConfigLoader.this, response.body().string());
                    } else {
                        response.close();
                    }
                } catch (Exception e) {
                    LogUtils.log("DEV==", e.getMessage());
                }
            }
        });
        return dailyGiftCall;
    }

    private static void applyTemplateRewardConfig(RemoteConfigLoader self, String json) {
        self.parseTemplateReward(json);
    }

    /**
     * All four integers are read before anything is written, so a missing or non-numeric field
     * aborts the whole update and leaves every stored value unchanged.
     */
    private void parseTemplateReward(String jsonArray) {
        try {
            JSONObject jo = new JSONObject(jsonArray);
            int awardType = jo.getInt("awardType");
            int awardHintCount = jo.getInt("awardHintCount");
            int shareTemplateType2 = jo.getInt("shareHintScheme");
            int shareTemplateGetHint2 = jo.getInt("shareHintObtainCount");

            // The three counts are overwritten on every successful response, whatever group the
            // user is in.
            AppPreferences.setAwardHintCount143(context, awardHintCount);
            AppPreferences.setShareHintScheme143(context, shareTemplateType2);
            AppPreferences.setShareHintObtainCount143(context, shareTemplateGetHint2);

            // The award group is assigned only once; after that, later responses update only the
            // counts above.
            if (AppPreferences.getAbTest143(context) != -1) return;
            if (awardType != -1) {
                AppPreferences.setAbTest143(context, awardType);
            } else {
                // Same split as the week card: 0 to 49 stores 1 and 50 to 99 stores 2.
                int random = new Random().nextInt(100);
                int type = 0;
                if (random < 50) {
                    type = 1;
                } else if (random < 100) {
                    type = 2;
                }
                AppPreferences.setAbTest143(context, type);
            }
        } catch (Exception e) {
            LogUtils.log("DEV==template_reward_window", e.getMessage());
        }
    }

    /**
     * The body is parsed whatever the response status; a non-JSON body fails in
     * parsePalmistryConfig and is logged there.
     */
    private Call fetchPalmistry() {
        Call call = CallUtils.createCall("https://config.coloring.example/paintbynumber/palmistry.json");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Exceptions raised while reading the body are swallowed here without logging.
                    applyPalmistryConfig(RemoteConfigLoader.this, response.body().string());
                } catch (Exception e) {
                }
            }
        });
        return call;
    }

    private static void applyPalmistryConfig(RemoteConfigLoader self, String json) {
        self.parsePalmistryConfig(json);
    }

    /**
     * All five fields are read before any write, so a missing field leaves the earlier stored
     * palmistry values untouched.
     */
    private void parsePalmistryConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean isActive = jsonObject.getBoolean("is_active");
            int refreshTime = jsonObject.getInt("refresh_time");
            JSONArray template = jsonObject.getJSONArray("template");
            String faceClickUrl = jsonObject.getString("faceClickUrl");
            String handClickUrl = jsonObject.getString("handClickUrl");
            AppPreferences.setPalmistryPicShow(context, isActive);
            AppPreferences.setPalmistryPicChangeTime(context, refreshTime);
            // The template array is stored as its JSON text for later parsing elsewhere.
            AppPreferences.setPalmistryPicJson(context, template.toString());
            AppPreferences.setPalmistryFaceClickUrl(context, faceClickUrl);
            AppPreferences.setPalmistryHandClickUrl(context, handClickUrl);
        } catch (Exception e) {
            LogUtils.log("DEV==palmistry", e.getMessage());
        }
    }

    /**
     * Returned so start() tracks it in calls; the callback runs on an OkHttp background thread.
     */
    private Call fetchConfig() {
        Call call = CallUtils.createCall("https://config.coloring.example/paintbynumber/cfg/config.json");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull IOException e) {
            }

            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull Response response) {
                try {
                    if (response.isSuccessful()) {
                        applyBaseConfig(RemoteConfigLoader.this, response.body().string());
                    } else {
                        response.close();
                    }
                } catch (Exception e) {
                    LogUtils.log("DEV==", e.getMessage());
                }
            }
        });
        return call;
    }

    private static void applyBaseConfig(RemoteConfigLoader self, String json) {
        self.parseBaseConfig(json);
    }

    /**
     * Fields are written one after another, so a missing key throws and skips every later write
     * while keeping the earlier ones: without "banner", the interval and ad config are stored but
     * nothing after them is.
     */
    private void parseBaseConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jo = jsonObject.getJSONObject("adConfig");

            // Static interstitial interval, assigned from the OkHttp callback thread.
            AdsManager.intervalSeconds = jo.getInt("interstitialIntervalTime");
            AppPreferences.setAdConfig(context, jo.toString());

            JSONObject joBanner = jsonObject.getJSONObject("banner");
            AppPreferences.setBannerJson(context, joBanner.toString());

            // The value is read as text and parsed; parseBoolean is true only for "true" (ignoring
            // case), so any other text means false.
            boolean isShowSplashAd = Boolean.parseBoolean(jsonObject.getString("isShowSplashAd"));
            AppPreferences.setShowSplashAd(context, isShowSplashAd);

            int progressHintDuration = jsonObject.getInt("progressHintDuration");
            AppPreferences.setProgressHintDuration(context, progressHintDuration);

            boolean isStartPurchaseTest = Boolean.parseBoolean(jsonObject.getString("isStartPurchaseTest"));
            // With the purchase test on, a stored bucket decides between the test list and
            // purchase711; otherwise purchase711 or the new-tool list is used.
            if (isStartPurchaseTest) {
                boolean hasPurchaseTest = jsonObject.has("purchaseTest");
                if (hasPurchaseTest) {
                    JSONArray purchaseTestArray = jsonObject.getJSONArray("purchaseTest");
                    boolean isArrayPurchaseTest = purchaseTestArray.length() > 0;
                    if (isArrayPurchaseTest) {
                        // The bucket is drawn once with nextInt(101), giving 0 to 100, and stored
                        // so the user stays in the same half on later launches.
                        int randomIndex = AppPreferences.getRandomIndexPurchase(context);
                        if (randomIndex == -1) {
                            randomIndex = new Random().nextInt(101);
                            AppPreferences.setRandomIndexPurchase(context, randomIndex);
                        }
                        // Buckets 50 to 100 give result 0 and use purchaseTest[0]; buckets 0 to 49
                        // give 1 and use purchase711. For example 72 uses the first test list and
                        // 12 uses purchase711.
                        int result = randomIndex >= 50 ? 0 : 1;
                        if (result == 1) {
                            JSONArray json711Test = jsonObject.getJSONArray("purchase711");
                            AppPreferences.setPurchaseJson(context, json711Test.toString());
                        } else {
                            JSONArray json711Test = purchaseTestArray.getJSONArray(result);
                            AppPreferences.setPurchaseJson(context, json711Test.toString());
                        }
                    } else {
                        // An empty purchaseTest array falls back to purchase711.
                        JSONArray json711Test = jsonObject.getJSONArray("purchase711");
                        AppPreferences.setPurchaseJson(context, json711Test.toString());
                    }
                } else {
                    JSONArray jsonPurchase = jsonObject.getJSONArray("purchase711");
                    AppPreferences.setPurchaseJson(context, jsonPurchase.toString());
                }
            } else {
                // Turning the test off resets the bucket to -1, so if the test is enabled again a
                // new bucket is drawn.
                AppPreferences.setRandomIndexPurchase(context, -1);
                // initFirstRunFlags, run earlier in start(), sets the new-tool version flag to
                // true whenever it reads false, so here the choice mostly depends on
                // AppUtils.isNewToolEnabled().
                if (AppPreferences.getNewToolVersion() && AppUtils.isNewToolEnabled()) {
                    JSONArray purchaseTool = jsonObject.getJSONArray("purchaseNewTool");
                    AppPreferences.setPurchaseJson(context, purchaseTool.toString());
                } else {
                    JSONArray jsonPurchase = jsonObject.getJSONArray("purchase711");
                    AppPreferences.setPurchaseJson(context, jsonPurchase.toString());
                }
            }
        } catch (Exception e) {
            LogUtils.log("DEV==initBaseConfig", e.getMessage());
        }
    }

    /**
     * First open sets the new-tool version flag, and the second check sets it whenever it reads
     * false, so either path leaves a request to store true.
     */
    private void initFirstRunFlags() {
        if (AppPreferences.getFirstOpen(AppUtils.getAppContext())) {
            AppPreferences.setNewToolVersion(true);
        }

        if (!AppPreferences.getNewToolVersion()) {
            AppPreferences.setNewToolVersion(true);
        }
    }


    /**
     * For a user flagged by getNewUser220, an unset type (-1) becomes 0; a type already stored is
     * kept.
     */
    private void initDefaultSettings() {
        boolean isKidUser = AppPreferences.getNewUser220();
        if (isKidUser && AppPreferences.getNewUser220Type() == -1) {
            AppPreferences.setNewUser220Type(0);
        }
    }

    /**
     * hint_expand AB分组
     */
    private void initHintExpand(ABConfigBean bean) {
        // With no server value, a one-time draw over five equal buckets sets both the count and
        // the area to the same group: 0 to 19 gives 0, 20 to 39 gives 1, and so on, so 55 gives 2.
        if (bean.hint_expand == -1) {
            if (AppPreferences.getExpandClickAreaCount(context) == -1) {
                int random = new Random().nextInt(100);
                if (random < 20) {
                    AppPreferences.setExpandClickAreaCount(context, 0);
                    AppPreferences.setExpandClickArea(context, 0);
                } else if (random < 40) {
                    AppPreferences.setExpandClickAreaCount(context, 1);
                    AppPreferences.setExpandClickArea(context, 1);
                } else if (random < 60) {
                    AppPreferences.setExpandClickAreaCount(context, 2);
                    AppPreferences.setExpandClickArea(context, 2);
                } else if (random < 80) {
                    AppPreferences.setExpandClickAreaCount(context, 3);
                    AppPreferences.setExpandClickArea(context, 3);
                } else if (random < 100) {
                    AppPreferences.setExpandClickAreaCount(context, 4);
                    AppPreferences.setExpandClickArea(context, 4);
                }
            }
        } else {
            // The count takes the server value only when unset or already equal, while the area
            // always follows the server: stored 3 with server 1 keeps the count at 3 and sets the
            // area to 1.
            if (AppPreferences.getExpandClickAreaCount(context) == -1 ||
                    AppPreferences.getExpandClickAreaCount(context) == bean.hint_expand) {
                AppPreferences.setExpandClickAreaCount(context, bean.hint_expand);
            }
            AppPreferences.setExpandClickArea(context, bean.hint_expand);
        }

    }

    /**
     * 华为商城评论配置请求
     */
    private Call requestHuaweiReview() {
        // Stays null when the channel does not match, so callers get null and no request is made.
        Call reviewCall = null;
        if ("huawei".equalsIgnoreCase(ChannelUtils.getChannel(context))) {
            reviewCall = CallUtils.createCall("https://config.coloring.example/paintbynumber/config/082101230509_new.json");
            reviewCall.enqueue(new Callback() {
                @Override
                public void onFailure(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull IOException e) {
                }

                @Override
                public void onResponse(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull Response response) {
                    try {
                        if (response.isSuccessful()) {
                            String string = response.body().string();
                            JSONObject jsonObject = new JSONObject(string);
                            LogUtils.log("DEV==huawei", jsonObject.toString());
                            // A value of 0 under the response key records a store_review event and
                            // clears the config flag; any other number sets the flag.
                            boolean isShow = jsonObject.getInt("1_082101230509") == 0;
                            if (isShow) {
                                EventUtils.trackEvent(context, "store_review", "store_id", ChannelUtils.getChannel(context));
                                AppPreferences.setConfigFlag(context, false);
                            } else {
                                AppPreferences.setConfigFlag(context, true);
                            }
                        } else {
                            response.close();
                        }
                    } catch (Exception e) {
                        LogUtils.log("DEV==huawei", e.getMessage());
                        // A parse failure still records the store_review event but leaves the
                        // config flag as it was.
                        EventUtils.trackEvent(context, "store_review", "store_id", ChannelUtils.getChannel(context));
                    }
                }
            });
        }
        return reviewCall;
    }

    /**
     * vivo商城评论配置请求
     */
    private Call requestVivoReview() {
        Call reviewCall = null;
        // Only for this one channel; for any other channel the method returns null without sending
        // a request.
        if ("vivo".equalsIgnoreCase(ChannelUtils.getChannel(context))) {
            reviewCall = CallUtils.createCall("https://config.coloring.example/paintbynumber/config/22092215_new.json");
            reviewCall.enqueue(new Callback() {
                @Override
                public void onFailure(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull IOException e) {
                }

                @Override
                public void onResponse(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull Response response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String string = response.body().string();
                            JSONObject jsonObject = new JSONObject(string);
                            // A value of 0 records a store_review event and sets the flag to
                            // false; any other number sets it to true.
                            boolean isShow = jsonObject.getInt("1_22092215") == 0;
                            if (isShow) {
                                EventUtils.trackEvent(context, "store_review", "store_id", ChannelUtils.getChannel(context));
                                AppPreferences.setDoNotSayConfig(context, false);
                            } else {
                                AppPreferences.setDoNotSayConfig(context, true);
                            }
                        } else {
                            response.close();
                        }
                    } catch (Exception e) {
                        // A failure records the event and leaves the flag unchanged.
                        EventUtils.trackEvent(context, "store_review", "store_id", ChannelUtils.getChannel(context));
                    }
                }
            });
        }
        return reviewCall;
    }

    /**
     * Delivers on the main thread; most scalar values are collected in one prefs editor, and the
     * rest go through their own stores and static setters.
     */
    private void fetchRemoteConfig() {
        ApiClient.getInstance().getRemoteConfig("https://config.coloring.example/paintbynumber/abtest/remoteConfig.json")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemoteConfigureBean>() {
                    @Override
                    public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@org.jetbrains.annotations.NotNull RemoteConfigureBean bean) {
                        SharedPreferences.Editor edit = prefs.edit();
                        // Integer switches from the server become booleans: exactly 1 is true, any
                        // other value false.
                        edit.putBoolean("first_paint_in_ad", 1 == bean.show_interstitial_in_for_new_user);
                        edit.putBoolean("show_recommend_img", 1 == bean.show_h5_recommend_new);
                        edit.putString("edit_red_packet_url", bean.edit_redp_click_url);
                        edit.putString("edit_red_packet_img_url", bean.edit_redp_img_url);
                        edit.putBoolean("show_gdt_splash", 1 == bean.show_gdt_splash);
                        edit.putInt("edit_red_packet_show_time", bean.edit_redp_show_time);
                        edit.putBoolean("show_inmobi_ad", 1 == bean.show_inmobi_splash);
                        edit.putBoolean("start_newbie_pic", 1 == bean.startNewbiePic);
                        edit.putInt("brush_use_time", bean.editToolBrushTime);

                        // A negative delay leaves the stored delay unchanged.
                        if (bean.show_tool_gift_delay >= 0) {
                            edit.putInt("show_tool_gift_delay", bean.show_tool_gift_delay);
                        }
                        edit.putString("qq_group", bean.qq_group);

                        // Inside the topic time window the image is downloaded and the config
                        // saved; outside it the flags are reset. Both paths write through this
                        // editor, so they are committed by the apply() below.
                        if (bean.tallaLiaConfigV2 != null) {
                            if (DateUtils.isTallaLiaTopicTime()) {
                                if (!TextUtils.isEmpty(bean.tallaLiaConfigV2.best_week_window_img)) {
                                    ImageDownloader.download(bean.tallaLiaConfigV2.best_week_window_img,
                                            "tallaLiaWindowImage");
                                }
                                AppPreferences.saveTallaLiaConfig(bean.tallaLiaConfigV2, edit);
                            } else {
                                AppPreferences.resetTallaLiaFlags(edit);
                            }
                        }

                        // Both entries must be non-empty; if either is empty, neither is written
                        // and the old pair stays.
                        if (!TextUtils.isEmpty(bean.socialbonus_enter_1)
                                && !TextUtils.isEmpty(bean.socialbonus_enter_2)) {
                            edit.putString("socialbonus_enter_1", bean.socialbonus_enter_1)
                                    .putString("socialbonus_enter_2", bean.socialbonus_enter_2);
                        }

                        if (bean.mickeyConfig != null) {
                            IpActivityStore.saveMickeyActivity(bean.mickeyConfig);
                        }

                        if (bean.promotionConfig != null) {
                            PromotionStore.savePromotion(context, bean.promotionConfig);
                        }
                        // apply() commits asynchronously and has to follow every put, including
                        // the ones made by saveTallaLiaConfig or resetTallaLiaFlags through this
                        // editor.
                        edit.apply();

                        if (bean.adTest != null) {
                            AdTestPrefs.saveAdTestConfig(context, bean.adTest);
                        }

                        String skinIconUrl = bean.skinIconUrl;
                        if (!TextUtils.isEmpty(skinIconUrl)) {
                            AppPreferences.setSkinIconUrl(skinIconUrl);
                        }

                        ServerSPF.setPushDataIntervalTime(bean.pushDataIntervalTime);

                        // The block background is chosen only the first time this runs: 1 to 5 map
                        // to named colours and anything else to "grayblock", so 3 gives "pink" and
                        // 0 gives "grayblock".
                        boolean firstSet = GameConfig.getFirstInitBlocBgkRes();
                        if (firstSet) {
                            GameConfig.setFirstInitBlocBgkRes(false);
                            String blockResName;
                            if (bean.defaultSelBlockBg == 1) {
                                blockResName = "blue";
                            } else if (bean.defaultSelBlockBg == 2) {
                                blockResName = "gray";
                            } else if (bean.defaultSelBlockBg == 3) {
                                blockResName = "pink";
                            } else if (bean.defaultSelBlockBg == 4) {
                                blockResName = "green";
                            } else if (bean.defaultSelBlockBg == 5) {
                                blockResName = "purple";
                            } else {
                                blockResName = "grayblock";
                            }
                            GameConfig.setBlockResName(blockResName);
                        }

                        GameConfig.setShowLongPressToastColorNum(bean.colorNum);
                        GameConfig.setDownLoadDYOmTime(bean.downLoadDYOmTime);
                        GameConfig.setShowBonusFragment(bean.showBonusFragment);
                        GameConfig.setTips(bean.tipsConfig);

                        SocialConfig communityConfig = bean.communityConfigV2;
                        if (communityConfig != null) {
                            // resumeAllUser is forced to 1 before storing, whatever the server
                            // sent.
                            communityConfig.resumeAllUser = 1;
                            SocialConfigSPF.initSocialConfig(communityConfig);
                            ShareButtonConfig.setShowStoryAndThemeShareBtn(bean.communityConfigV2.showStoryAndThemeShareBtn);
                        }
                        GameConfig.initStoryConfig(bean.storyPromotionConfigV2);


                        // Both branches store 1, so the first time this runs the install version
                        // code becomes 1 whether or not this is the first session.
                        if (AppPreferences.getFcmInstallVersionCode() == -1) {
                            boolean isFirstSession = AppPreferences.getIsFirstSession(context);
                            if (!isFirstSession) {
                                AppPreferences.setFcmInstallVersionCode(1);
                            } else {
                                AppPreferences.setFcmInstallVersionCode(1);
                            }
                        }

                        // 按渠道读取开关，安装版本低于配置版本时关闭
                        if (bean.fcm != null && bean.fcmver != null) {
                            switch (ChannelUtils.getChannel(context)) {
                                case "yingyongbao":
                                    AppColorDreamer.fcmOpen = bean.fcm.yingyongbao == 1;
                                    // For example, with the switch at 1 but install code 1 below a
                                    // required version of 3, fcmOpen ends up false.
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.yingyongbao) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                                case "oppo":
                                    AppColorDreamer.fcmOpen = bean.fcm.oppo == 1;
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.oppo) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                                case "vivo":
                                    AppColorDreamer.fcmOpen = bean.fcm.vivo == 1;
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.vivo) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                                case "xiaomi":
                                    AppColorDreamer.fcmOpen = bean.fcm.xiaomi == 1;
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.xiaomi) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                                case "huawei":
                                    AppColorDreamer.fcmOpen = bean.fcm.huawei == 1;
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.huawei) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                                case "douyin":
                                    AppColorDreamer.fcmOpen = bean.fcm.douyin == 1;
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.douyin) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                                case "dreamer":
                                    AppColorDreamer.fcmOpen = bean.fcm.dreamer == 1;
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.dreamer) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                                default:
                                    // Any channel not listed above uses the moren switch and
                                    // version.
                                    AppColorDreamer.fcmOpen = bean.fcm.moren == 1;
                                    if (AppPreferences.getFcmInstallVersionCode() < bean.fcmver.moren) {
                                        AppColorDreamer.fcmOpen = false;
                                    }
                                    break;
                            }
                        }
                        AppPreferences.setShowAdDownloadDialog(bean.adOrganicOpen);
                        // The dialog is shown only when ads are initialised and the adjust network
                        // name contains "organic", ignoring case.
                        if (AdController.instance().hasInitAds() && AppPreferences.getAdjustNetwork().toLowerCase().contains("organic")) {
                            AdController.instance().showAppDialog(AppPreferences.getShowAdDownloadDialog());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only logged; values stored earlier remain in effect.
                        LogUtils.log("DBG===", "remoteConfig_error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Only the CN section of the response is read; it supplies the daily update count and the day
     * range.
     */
    private void fetchReuseTemplateConfig() {
        ApiClient.getInstance().getReuseTemplateConfig("https://config.coloring.example/paintbynumber/picture/templateReusingConfig_android.json")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReuseOldTemplateConfigBean>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ReuseOldTemplateConfigBean reuseOldTemplateConfigBean) {
                        // Both values come from CN, so a response without that section throws
                        // inside onNext and nothing is stored.
                        AppPreferences.setReuseOldTemplateCount(reuseOldTemplateConfigBean.CN.updateCountPerDay);
                        AppPreferences.setReuseOldTemplateDayRange(reuseOldTemplateConfigBean.CN.daysRange);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The URL comes from ApiConfig rather than a literal; errors are ignored and stored values
     * stay.
     */
    private void fetchToolConfig() {
        ApiClient.getInstance().getToolConfig(ApiConfig.TOOL_CONFIG_URL)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ToolConfigBean>() {
                    @Override
                    public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@org.jetbrains.annotations.NotNull ToolConfigBean bean) {
                        // The four gift settings are stored together in one call, and the mask
                        // entrance flag is stored next.
                        AppPreferences.setEditGiftConfig(context, bean.gift_fix_count, bean.giftShowTime, bean.gift_index, bean.gift_count);
                        AppPreferences.setShowMaskActivity(bean.maskEntrance);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
