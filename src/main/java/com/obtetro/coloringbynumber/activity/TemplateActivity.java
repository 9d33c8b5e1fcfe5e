/*
 * Runs the home screen of the coloring app. initView either places a permission splash fragment
 * over the content or, when the static home flag is already set, calls switchToMainContent. That
 * method hides the splash container, builds the four-page pager and store icon in initHome, and
 * then handles deep links in onAppStart. After that, the activity reacts to EventBus codes, ad
 * callbacks and payment results. It credits purchased hints and tools to the GreenDao app-info
 * record and refreshes the pages. Most popup requests are posted onto rootLayout, and the back key
 * closes open popups and overlays in a fixed order before offering the quit dialog.
 */
package com.obtetro.coloringbynumber.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.share.BaseFragment;
import app.share.ShareFragment;
import app.social.SocialFragment;
import share.GalleryFragment;

import app.calendar.CalendarFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.color.by.number.dreamer.wow.R;
import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.activity.tallaLiaActivity.TallaLiaActivity;
import com.obtetro.coloringbynumber.activity.mickeyActivity.MickeyActivity;
import com.obtetro.coloringbynumber.adapter.AdapterViewPager;
import com.obtetro.coloringbynumber.component.RewardCategory;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.SocialEventBean;
import com.obtetro.coloringbynumber.dsweb.DsWebViewActivity;
import com.obtetro.coloringbynumber.fragment.UserLibraryFragment;
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment;
import com.obtetro.coloringbynumber.jsonBean.PicGiftBean;
import com.obtetro.coloringbynumber.jsonBean.UpgradeConfig;
import com.obtetro.coloringbynumber.logIn.ReportUtil;
import com.obtetro.coloringbynumber.pay.PurchaseBean;
import com.obtetro.coloringbynumber.skin.MainBottomTab;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.DisallowScrollPager;
import com.mitavio.sdk.splash.SplashAd;
import com.priletec.analytics.Analytics;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import pay.core.OnPayResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.image.ImageLoaders;
import app.image.ScreenLayout;

import app.remoteconfig.ApiClient;
import app.remoteconfig.ApiConfig;

import ads.AdViewListener;
import ads.AdsManager;

import app.login.spf.ServerSPF;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.CallUtils;
import app.config2.ChannelUtils;
import app.config2.DateUtils;
import app.config2.GameConfig;
import app.config2.IpActivityStore;
import app.config2.LogUtils;

import stats.AppStatsPrefs;

import org.jetbrains.annotations.NotNull;

import splash.PermissionSplashFragment;
import splash.SplashAdFragment;

import popup.GiftPopup;
import popup.BonusPopup;
import popup.DailyPopup;
import popup.HintPopup;
import popup.MessagePopup;
import popup.NoticePopup;
import popup.RatePopup;
import popup.StartPopup;
import popup.UpgradePopup;

import v4.SignatureKey;
import listener.OnShareListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TemplateActivity extends BaseActivity
    implements View.OnClickListener, AdViewListener, SignatureKey, OnPayResult {

    /**
     * Set by requestRefresh just before the store opens; the next purchase handled by
     * handlePurchase clears it and dismisses the main fragment's reward dialog.
     */
    private boolean pendingRefresh;
    private RelativeLayout rootLayout;
    private DisallowScrollPager viewPager;
    /**
     * Created lazily by showGiftPopup and reused; dismissGiftPopup and the back key both close
     * this same instance.
     */
    private PopupWindow giftPopup;
    /**
     * Built once in showQuitDialog; both button handlers dismiss this same instance rather than
     * the dialog passed to them.
     */
    private AlertDialog quitDialog;

    private UpgradePopup upgradePopup;
    private MainBottomTab bottomTab;
    /**
     * Pager pages in tab order: main, gallery, calendar, library. The index matches the tab
     * positions tested in onTabSelected. Null until setupViewPager runs.
     */
    private ArrayList<BaseFragment> fragmentList;
    private TemplateMainFragment mainFragment;
    private GalleryFragment tabFragment;
    /**
     * Permission splash placed by initView when home is not ready yet; switchToMainContent removes
     * it and sets this back to null.
     */
    private PermissionSplashFragment containerFragment;
    /**
     * Splash ad fragment placed by showFragmentContainer into the same container view;
     * switchToMainContent also removes and clears it.
     */
    private SplashAdFragment pageFragment;
    private CalendarFragment calendarFragment;
    private UserLibraryFragment libraryFragment;
    private View storeLayout;
    private ImageView storeIv;
    private LottieAnimationView tallaLiaView;
    private LottieAnimationView storeLottie;
    /**
     * Formats bonus update times and parses each bonus image's active time in buildBonus, which
     * runs on an RxJava IO scheduler thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Created once by checkUpgrade. An OkHttp Call can be enqueued only once, so checkUpgrade
     * returns early after it has run, and onDestroy cancels it.
     */
    private Call upgradeCall;
    /**
     * Set only when a first week card is bought; handlePurchase then clears it and shows the week
     * card popup instead of a toast.
     */
    private boolean weeksCardPending = false;
    /**
     * Records what the current reward video is for. It is set before the ad is shown, and
     * onAdComplete and onAdClose read it to pick the reward and the tracking label. Nothing here
     * resets it after use.
     */
    private RewardCategory rewardCategory;
    private PopupWindow loadingDialog;
    /**
     * Holds the subscriptions from handleBonusLink so onDestroy can dispose them and stop late
     * results from reaching a destroyed activity.
     */
    private final CompositeDisposable bonusDisposables = new CompositeDisposable();

    // Builds layout params for the store button; they are not applied to any view.
    private void alignStoreButton() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Half the horizontal gap between the store container and its icon. For example, a 100 px
        // container and a 60 px icon give 20 px, and 10 dp is added to that for the right margin.
        int margin = (storeLayout.getWidth() - storeIv.getWidth()) / 2;
        // Width and height are the icon size minus 10 dp on each side.
        layoutParams.width = storeIv.getWidth() - AppUtils.dp2px(this, 10.0F) * 2;
        layoutParams.height = storeIv.getHeight() - AppUtils.dp2px(this, 10.0F) * 2;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.store_rl);
        layoutParams.rightMargin = margin + AppUtils.dp2px(this, 10.0F);
    }

    /**
     * Click handler that initHome sets on the Mickey float icon; it passes a fixed source label.
     */
    private void onMickeyClick(View v) {
        MickeyActivity.launch(activityContext, "button_A");
    }

    private void showMessagePopup(String message) {
        MessagePopup popup = new MessagePopup(this, message);
        popup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
    }



    /**
     * Starts the activity without extras, so showBackInterstitial sees its intent flag as false
     * and handleDeepLink finds no VIEW action.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, TemplateActivity.class));
    }

    /**
     * These static accessors let the anonymous listener and callback classes below reach private
     * fields through TemplateActivity.this.
     */
    public static MainBottomTab getBottomTab(TemplateActivity templateActivity) {
        return templateActivity.bottomTab;
    }



    /**
     * Passes the time to the started activity under the "delay" extra.
     */
    public static void launchWithDelay(Context context, int time) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("delay", time);
        context.startActivity(intent);
    }

    /**
     * Re-evaluates the channel rules, updates the store container's visibility as a side effect,
     * and returns whether it is now shown.
     */
    public static boolean checkStoreVisibility(TemplateActivity templateActivity) {
        return templateActivity.updateStoreVisibility();
    }

    private void onQuitCancel(DialogInterface dialog, int which) {
        quitDialog.dismiss();
    }

    /**
     * Ends the whole process with System.exit instead of finishing the activity, so onDestroy and
     * the cleanup in it do not run.
     */
    private void onQuitConfirm(DialogInterface dialog, int which) {
        quitDialog.dismiss();
        System.exit(0);
    }

    private void showStartPopup() {
        StartPopup popup = new StartPopup(this);
        popup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    private BonusPopup bonusPopup;
    private DailyPopup dailyPopup;

    /**
     * The bonus popup is created once and reused, with each call passing the new gift. After
     * showing it, the main fragment is asked to select its main tab after a delay.
     */
    private void showBonusPopup(PicGiftBean gift) {
        if (bonusPopup == null) {
            bonusPopup = new BonusPopup(this);
        }
        bonusPopup.show(rootLayout, gift);
        if (mainFragment != null) {
            mainFragment.selectMainTabDelayed();
        }
    }

    /**
     * refresh comes from showDailyGiftPopup's argument. A deep-link gift that was already claimed
     * passes false, and bonus lookups that end in the daily popup pass true. Only with true is the
     * main tab selected.
     */
    private void showDailyPopup(boolean refresh) {
        if (dailyPopup == null) {
            dailyPopup = new DailyPopup(this);
        }
        dailyPopup.show(rootLayout);
        if (refresh && mainFragment != null) {
            mainFragment.selectMainTabDelayed();
        }
    }

    public static UserLibraryFragment getLibraryFragment(TemplateActivity templateActivity) {
        return templateActivity.libraryFragment;
    }

    private NoticePopup noticePopup;
    private HintPopup hintPopup;

    public static TemplateMainFragment getMainFragment(TemplateActivity templateActivity) {
        return templateActivity.mainFragment;
    }

    /**
     * The join-us window flag is written only when the popup is first created; later calls reuse
     * it without writing the flag again.
     */
    private void showHintPopup() {
        if (hintPopup == null) {
            hintPopup = new HintPopup(this);
            GameConfig.setHasShowJoinUsWindow(true);
        }
        hintPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    private void showNoticePopup() {
        if (noticePopup == null) {
            noticePopup = new NoticePopup(this);
        }
        noticePopup.show(rootLayout);
    }

    /**
     * The popup is built before the check, but it is shown only while the activity is neither
     * finishing nor destroyed, because a window cannot be attached to a dead activity.
     */
    private void showRatePopup(boolean purchase) {
        RatePopup popup = new RatePopup(this, purchase);
        if (!isFinishing() && !isDestroyed()) {
            popup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private ShareFragment shareFragment;
    private SocialFragment socialFragment;

    /**
     * Returns the raw list type, so callers such as onTabReselected cast each element back to
     * BaseFragment.
     */
    public static ArrayList getFragmentList(TemplateActivity templateActivity) {
        return templateActivity.fragmentList;
    }

    public static RelativeLayout getRootLayout(TemplateActivity templateActivity) {
        return templateActivity.rootLayout;
    }


    /**
     * Reached from the upgrade callback after it is posted to the main thread; applyUpgrade
     * decides whether the popup actually appears.
     */
    public static void showUpgrade(TemplateActivity templateActivity, UpgradeConfig config) {
        templateActivity.applyUpgrade(config);
    }


    /**
     * Reads the current intent, which onNewIntent keeps up to date through setIntent. Only
     * ACTION_VIEW links with the matching host are handled. Any exception in here is sent to the
     * crash reporter and does not propagate.
     */
    private void handleDeepLink() {
        try {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null && "colorbynumber".equalsIgnoreCase(uri.getHost())) {
                    String type = uri.getQueryParameter("bonusType");
                    String activeTime = uri.getQueryParameter("bonusId");
                    // A join-us gift value of 0 means not claimed. It is set to 1 before the
                    // notice is posted, so a repeated gift link falls to the daily popup branch.
                    if ("gift".equalsIgnoreCase(type)) {
                        if (GameConfig.getJoinUsGiftOwned() == 0) {
                            GameConfig.setJoinUsGiftOwned(1);
                            showNoticeDelayed();
                        } else {
                            showDailyGiftPopup(false);
                        }
                    } else if ("pic".equalsIgnoreCase(type) || "allpic".equalsIgnoreCase(type)) {
                        // bonusId is passed as activeTime. For "pic" it is parsed as an integer in
                        // buildBonus, so a non-numeric id ends in onError and shows the daily
                        // gift.
                        handleBonusLink(type, activeTime);
                    }
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void showDailyGift(TemplateActivity templateActivity, boolean animate) {
        templateActivity.showDailyGiftPopup(animate);
    }

    /**
     * The offscreen limit of 4 keeps every other page alive, while
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible one. The order of adds below
     * fixes tab positions 0 to 3.
     */
    private void setupViewPager() {
        viewPager.setOffscreenPageLimit(4);
        bottomTab.setTabMode(TabLayout.MODE_FIXED);
        bottomTab.setTabGravity(TabLayout.GRAVITY_FILL);
        mainFragment = new TemplateMainFragment();
        libraryFragment = new UserLibraryFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(mainFragment);
        tabFragment = GalleryFragment.newInstance();
        fragmentList.add(tabFragment);
        calendarFragment = CalendarFragment.newInstance();
        fragmentList.add(calendarFragment);
        fragmentList.add(libraryFragment);

        AdapterViewPager adapterViewPager =
            new AdapterViewPager(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        viewPager.setAdapter(adapterViewPager);
        // setupWithViewPager creates one tab per adapter page; refreshTabs is called only once
        // those tabs exist.
        bottomTab.setupWithViewPager(viewPager);
        bottomTab.refreshTabs(getAssets());
        bottomTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
                // Reselecting any tab notifies every non-null page, not only the one on screen.
                for (int i = 0; i < getFragmentList(TemplateActivity.this).size(); i++) {
                    if (getFragmentList(TemplateActivity.this).get(i) != null) {
                        ((BaseFragment) getFragmentList(TemplateActivity.this).get(i)).onTabReselected();
                    }
                }
            }

            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // Positions map to pages: 0 main, 1 gallery, 2 calendar, 3 library.
                int position = tab.getPosition();
                bottomTab.titleViews.get(position)
                    .setTextColor(getResources().getColor(R.color.main_tab_text_select_color));
                // The gallery clears the first red dot and its stored flag, and the calendar
                // branch clears the second. initHome sets both flags to true again on the first
                // open of each day.
                if (position == 1) {
                    ImageView view = bottomTab.redDotViews.get(0);
                    if (view.getVisibility() == View.VISIBLE) {
                        AppPreferences.setThemeDayRedDot(TemplateActivity.this, false);
                        view.setVisibility(View.GONE);
                    }
                    EventUtils.trackEvent(TemplateActivity.this, "check_story");
                }
                if (position == 2) {
                    EventUtils.trackEvent(TemplateActivity.this, "check_daily");
                    ImageView view = bottomTab.redDotViews.get(1);
                    if (view.getVisibility() == View.VISIBLE) {
                        AppPreferences.setCalendarDayRedDot(TemplateActivity.this, false);
                        view.setVisibility(View.GONE);
                    }
                } else {
                    // Every tab except the calendar re-checks the store visibility, so positions
                    // 0, 1 and 3 refresh the store icon.
                    checkStoreVisibility(TemplateActivity.this);
                }
                if (position == 3) {
                    EventUtils.trackEvent(TemplateActivity.this, "check_artwork");
                    if (getLibraryFragment(TemplateActivity.this) != null) {
                        getLibraryFragment(TemplateActivity.this).onPageShown();
                    }
                }
                // The main page banner auto-plays only while tab 0 is selected and is stopped on
                // every other tab.
                if (position == 0) {
                    if (getMainFragment(TemplateActivity.this) != null) {
                        getMainFragment(TemplateActivity.this).startBannerAutoPlay();
                    }
                } else {
                    if (getMainFragment(TemplateActivity.this) != null) {
                        getMainFragment(TemplateActivity.this).stopBannerAutoPlay();
                    }
                }
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                // Restores the unselected text color on the tab being left, which pairs with the
                // selected color set above.
                int position = tab.getPosition();
                bottomTab.titleViews.get(position)
                    .setTextColor(getResources().getColor(R.color.main_tab_text_un_select_color));
            }
        });
    }

    public static void showPicBonus(TemplateActivity templateActivity, PicGiftBean bean) {
        templateActivity.showBonusGift(bean);
    }

    /**
     * Skipped for special users, a flag set by the no-ad and some first-purchase SKUs. Otherwise
     * it needs either the intent extra or force, plus the ad interval check. The opportunity is
     * tracked even when no interstitial is ready, but the ad is shown only if one is loaded.
     */
    private void showBackInterstitial(boolean force) {
        if (!AppPreferences.getSpecialUser(this)) {
            if ((getIntent().getBooleanExtra("show_back_interstitial_ad", false) || force) && AdsManager.isAdIntervalPassed()) {
                EventUtils.trackAdOpportunity(this, "out");
                AppUtils.trackEvent("YOUR_EVENT_TOKEN");
                if (AdsManager.hasInterstitial(this)) {
                    AdsManager.showAd(this, AdType.INTERSTITIAL, "IN_Quit_Template");
                }
            }
        }
    }

    /**
     * Because the call is kept and checked for isExecuted, the upgrade request runs at most once
     * per activity instance, even though initHome can reach here more than once.
     */
    private void checkUpgrade() {
        if (upgradeCall != null && upgradeCall.isExecuted()) {
            return;
        }
        if (upgradeCall == null) {
            upgradeCall = CallUtils.newCall("https://upgrade.example/dream_upgrade.json");
        }
        upgradeCall.enqueue(new Callback() {

            private void postUpgrade(UpgradeConfig config) {
                showUpgrade(TemplateActivity.this, config);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String json = responseBody.string();
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject updateConfig = jsonObject.getJSONObject("updateConfig");
                        String cc = ChannelUtils.getChannel(TemplateActivity.this);
                        if (updateConfig.has(cc)) {
                            JSONObject sub = updateConfig.getJSONObject(cc);
                            UpgradeConfig config = new UpgradeConfig();
                            config.channelName = cc;
                            config.title = jsonObject.getString("title");
                            config.content = jsonObject.getString("content");
                            config.apkautoupdate = sub.getInt("apkautoupdate");
                            config.apkver = sub.getString("apkver");
                            config.apkaddr = sub.getInt("apkaddr");
                            config.apkurl = sub.getString("apkurl");
                            config.apkvercode = sub.getInt("apkvercode");
                            config.upgradeShop = sub.getString("upgradeShop");
                            if (getRootLayout(TemplateActivity.this) != null) {
                                // The popup touches views, so the finished config is posted to the
                                // main thread through the root view.
                                getRootLayout(TemplateActivity.this).post(() -> postUpgrade(config));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
            }
        });
    }

    private void tryShowInterstitial(boolean force) {
        showBackInterstitial(force);
    }

    /**
     * Creates the dialog on first use only; exceptions thrown while showing it are swallowed.
     */
    private void showQuitDialog() {
        if (!isFinishing()) {
            try {
                if (quitDialog == null) {
                    quitDialog =
                        new AlertDialog.Builder(this).setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) -> onQuitCancel(dialog, which))
                            .setPositiveButton(getString(R.string.quit), (dialog, which) -> onQuitConfirm(dialog, which))
                            .setMessage(getString(R.string.quit_msg)).create();
                }
                quitDialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    private void handleBonusLink(String type, String activeTime) {
        // buildBonus reads and writes the database on the IO scheduler, and the result arrives on
        // the main thread. popType 0 means nothing was unlocked and falls back to the daily gift,
        // as does any error.
        Observable.just(type)
            .map((s) -> buildBonus(type, activeTime, s))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<PicGiftBean>() {
                @Override
                public void onNext(PicGiftBean bean) {
                    if (bean.popType == 0) {
                        // pop daily gift
                        showDailyGift(TemplateActivity.this, true);
                    } else {
                        // pop bonus gift
                        showPicBonus(TemplateActivity.this, bean);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.log("TAG==bonus", e.getMessage());
                    // pop daily gift
                    showDailyGift(TemplateActivity.this, true);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Stored so onDestroy can cancel a lookup that is still running.
                    bonusDisposables.add(d);
                }
            });
    }

    private void onBackRequested() {
        showQuitDialog();
    }

    /**
     * Credits a successful purchase by SKU. Hint packs add hintCount to the stored hint total.
     * First-purchase SKUs also clear the first-purchase flag, and some mark the user special. The
     * tool SKUs add wand and brush counts too. Unknown SKUs credit nothing, but the popup handling
     * and toast below still run.
     */
    private void handlePurchase(PurchaseBean purchaseBean) {
        if (purchaseBean == null) {
            return;
        }
        String sku = purchaseBean.getPurchaseSku();
        switch (sku) {
            case "hint_500_noAd":
            case "test_hint_80_noAd":
            case "hint_80_noAd":
            case "a_hint_80_noAd":
            case "test_hint_10":
            case "a_hint_10":
            case "a_hint_200_noAd":
            case "hint_10":
            case "hint_200_noAd":
            case "a_hint_500_noAd": {
                // queryAppInfoBean is called for each get and set, and updateAppInfoBean then
                // saves the record. For example, 120 stored hints plus a pack with hintCount 80
                // stores 200.
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.updateAppInfoBean();
                addHintAcquired(purchaseBean.getHintCount());
                break;
            }
            case "first_purchase_430": {
                AppPreferences.setFirstPurchase(TemplateActivity.this, false);
                AppPreferences.setSpecialUser(TemplateActivity.this, true);
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.updateAppInfoBean();
                addHintAcquired(purchaseBean.getHintCount());
                refreshTemplate();
                setupSaleIcon(storeIv, storeLottie);
                break;
            }
            case "a_noAd":
            case "test_noad":
            case "noAd": {
                AppPreferences.setSpecialUser(TemplateActivity.this, true);
                refreshTemplate();
                setupSaleIcon(storeIv, storeLottie);
                break;
            }
            case "first_purchase_new_tool": {
                AppPreferences.setFirstPurchase(TemplateActivity.this, false);
                AppPreferences.setSpecialUser(TemplateActivity.this, true);
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.queryAppInfoBean().setToolWandCount(GreenDaoUtils.queryAppInfoBean().getToolWandCount() + purchaseBean.wandCount);
                GreenDaoUtils.queryAppInfoBean().setToolBrushCount(GreenDaoUtils.queryAppInfoBean().getToolBrushCount() + purchaseBean.brushCount);
                GreenDaoUtils.updateAppInfoBean();
                addHintAcquired(purchaseBean.getHintCount());
                refreshTemplate();
                setupSaleIcon(storeIv, storeLottie);
                break;
            }
            case "test_first_purchase":
            case "a_first_purchase":
            case "first_purchase": {
                AppPreferences.setFirstPurchase(TemplateActivity.this, false);
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.updateAppInfoBean();
                setupSaleIcon(storeIv, storeLottie);
                addHintAcquired(purchaseBean.getHintCount());
                break;
            }
            // A repeat purchase extends the duration by 7 days, for example 7 to 14. A first
            // purchase keeps any earlier start date (0 means none, so now is used), sets the
            // duration to 7 and flags the popup below.
            case "weeks_card": {
                if (AppPreferences.getHasBuyWeeksCard(TemplateActivity.this)) {
                    int pre = AppPreferences.getBuyWeeksCardDuration(TemplateActivity.this);
                    AppPreferences.setBuyWeeksCardDuration(TemplateActivity.this, pre + 7);
                } else {
                    weeksCardPending = true;
                    long first = AppPreferences.getBuyWeeksCardDate(TemplateActivity.this);
                    if (0 == first) {
                        first = System.currentTimeMillis();
                    }
                    AppPreferences.setBuyWeeksCardDate(TemplateActivity.this, first);
                    AppPreferences.setHasBuyWeeksCard(TemplateActivity.this, true);
                    AppPreferences.setBuyWeeksCardDuration(TemplateActivity.this, 7);
                }
                break;
            }
            case "discount_gift_new_tool": {
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.queryAppInfoBean().setToolWandCount(GreenDaoUtils.queryAppInfoBean().getToolWandCount() + purchaseBean.wandCount);
                GreenDaoUtils.queryAppInfoBean().setToolBrushCount(GreenDaoUtils.queryAppInfoBean().getToolBrushCount() + purchaseBean.brushCount);

                GreenDaoUtils.updateAppInfoBean();
                addHintAcquired(currentPurchase.getHintCount());
                break;
            }
            case "one_gift": {
                AppPreferences.setHasBuyOneGift(this, true);
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                // Wands are added for this gift only when both new-tool checks pass; hints are
                // always added.
                if (AppPreferences.getNewToolVersion() && AppUtils.isNewToolEnabled()) {
                    GreenDaoUtils.queryAppInfoBean().setToolWandCount(GreenDaoUtils.queryAppInfoBean().getToolWandCount() + purchaseBean.wandCount);
                }
                GreenDaoUtils.updateAppInfoBean();
                addHintAcquired(currentPurchase.getHintCount());
                break;
            }
            default:
                break;
        }
        // Week card purchases skip this dismissal; the weeksCardPending branch below closes the
        // purchase popup only for a first week card.
        if (!purchaseBean.getPurchaseSku().equals("weeks_card")) {
            if (purchasePopup != null && purchasePopup.isShowing()) {
                purchasePopup.dismiss();
            }
        }
        if (pendingRefresh) {
            pendingRefresh = false;
            if (mainFragment != null) {
                mainFragment.dismissRewardDialog();
            }
        }
        if (weeksCardPending) {
            if (purchasePopup != null && purchasePopup.isShowing()) {
                purchasePopup.dismiss();
            }
            weeksCardPending = false;
            // The week card popup gets hintCount divided by 7 with integer division, so 70 hints
            // gives 10 and 75 also gives 10.
            showWeekCardPopup(rootLayout, this, purchaseBean.getHintCount() / 7);
        } else if (purchaseBean.getPurchaseSku().equals("one_gift")) {
            AppUtils.showToast(getString(R.string.purchase_reward_content, purchaseBean.getHintCount()));
        } else {
            AppUtils.showToast(getString(R.string.string_23));
        }
    }

    private void showBonusGift(PicGiftBean bean) {
        if (rootLayout != null) {
            rootLayout.post(() -> showBonusPopup(bean));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's space, so views laid out around the store
     * area keep their positions.
     */
    private boolean updateStoreVisibility() {
        boolean isShow;
        if (ChannelUtils.isStoreDisabled() || ChannelUtils.isStoreHidden(this)) {
            storeLayout.setVisibility(View.INVISIBLE);
            isShow = false;
        } else {
            storeLayout.setVisibility(View.VISIBLE);
            isShow = true;
        }
        return isShow;
    }

    private void showDailyGiftPopup(boolean animate) {
        if (rootLayout != null) {
            rootLayout.post(() -> showDailyPopup(animate));
        }
    }

    /**
     * Purchase rewards close the purchase popup and add one hint (5 becomes 6). Picture rewards
     * are handed to the main fragment. Any other category, such as sign-in, grants nothing here.
     */
    private void handleRewardReward() {
        if (rewardCategory != null) {
            switch (rewardCategory) {
                case PURCHASE_REWARD:
                    dismissPurchasePopup();
                    GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + 1);
                    GreenDaoUtils.updateAppInfoBean();
                    AppUtils.showToast(getString(R.string.purchase_reward_content, 1));
                    addHintAcquired(1);
                    break;
                case PIC_REWARD:
                    if (mainFragment != null) {
                        mainFragment.handleRewardCallback();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posting defers the popup to a later main-loop turn, after the current EventBus dispatch has
     * returned.
     */
    private void showHintPopupDelayed() {
        rootLayout.post(this::showHintPopup);
    }

    private void showNoticeDelayed() {
        if (rootLayout != null) {
            rootLayout.post(this::showNoticePopup);
        }
    }

    private void dismissGiftPopup() {
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
        }
    }

    private void showGiftPopup() {
        if (giftPopup == null) {
            giftPopup = new GiftPopup(this);
        }
        giftPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Shows the popup only when auto update is non-zero and this build's version code is lower
     * than apkvercode, for example build 40 against config 42. The popup is created with the first
     * config it sees and reused after that.
     */
    private void applyUpgrade(UpgradeConfig config) {
        if (config.apkautoupdate != 0) {
            if (app.config.BuildConfig.VERSION_CODE < config.apkvercode) {
                if (upgradePopup == null) {
                    upgradePopup = new UpgradePopup(TemplateActivity.this, config);
                }
                upgradePopup.show(TemplateActivity.this);
            }
        }
    }

    /**
     *
     * 生成图片bonus
     */
    private PicGiftBean buildBonus(String type, String activeTime, String filter) throws Exception {
        // Runs on the IO thread. popType 0 tells the subscriber to fall back to the daily gift.
        // popType 1 carries the newly revealed images in giftList, which insertBonusData has also
        // saved.
        PicGiftBean picGiftBean = new PicGiftBean();
        List<ImgInfo> bonuses = GreenDaoUtils.queryAllBonusImg();
        if (bonuses.isEmpty()) {
            picGiftBean.popType = 0;
        } else {
            if ("pic".equalsIgnoreCase(type)) {
                ImgInfo matchImg = null;
                for (ImgInfo info : bonuses) {
                    // Only a hidden image with this bonus id counts; an already revealed match is
                    // skipped so the loop can look for another. parseInt throws on a non-numeric
                    // id, and that exception reaches the subscriber's onError.
                    if (Integer.parseInt(activeTime) == info.getBonusId()) {
                        if (info.getIsHide()) {
                            info.setIsHide(false);
                        } else {
                            continue;
                        }
                        info.setUpdateTime(dateFormat.format(System.currentTimeMillis()));
                        matchImg = info;
                        break;
                    }
                }
                if (matchImg == null) {
                    picGiftBean.popType = 0;
                    return picGiftBean;
                } else {
                    List<ImgInfo> bonusList = new ArrayList<>(1);
                    bonusList.add(matchImg);

                    picGiftBean.popType = 1;
                    picGiftBean.giftList = bonusList;
                    GreenDaoUtils.insertBonusData(bonusList);
                    return picGiftBean;
                }
            } else if ("allpic".equalsIgnoreCase(type)) {
                long timestamp;
                try {
                    // The server's Date response header is the reference time; any failure in the
                    // request or the header parse falls back to the device clock.
                    timestamp = new Date(ApiClient.getInstance()
                        .request(ApiConfig.SERVER_TIME_URL)
                        .execute()
                        .headers()
                        .get("date")).getTime();
                } catch (Exception ignore) {
                    timestamp = System.currentTimeMillis();
                }

                String updateTime = dateFormat.format(timestamp);
                List<ImgInfo> bonusList = new LinkedList<>();
                for (ImgInfo info : bonuses) {
                    long validTime = dateFormat.parse(info.getActiveTime()).getTime();
                    // An image unlocks once its active time is at or before the reference time,
                    // for example active at 10:00 with a reference of 10:05. Only hidden images
                    // are revealed, and all of them get the same update time. An unparsable active
                    // time throws out of the loop into onError.
                    if (validTime <= timestamp) {
                        if (info.getIsHide()) {
                            info.setUpdateTime(updateTime);
                            info.setIsHide(false);
                            bonusList.add(info);
                        }
                    }
                }
                if (bonusList.size() == 0) {
                    picGiftBean.popType = 0;
                } else {
                    GreenDaoUtils.insertBonusData(bonusList);
                    picGiftBean.giftList = bonusList;
                    picGiftBean.popType = 1;
                }
            } else {
                // Any other type leaves nothing to reveal, so the daily gift is used.
                picGiftBean.popType = 0;
            }
        }
        return picGiftBean;
    }

    private void onActiveClick(View v) {
        DsWebViewActivity.start(this, "activeButton");
    }

    /**
     * Each call records an impression under the category's label, and played also records the
     * reward callback. onAdComplete passes true and onAdClose passes false.
     */
    private void trackRewardEvent(boolean played) {
        if (rewardCategory != null) {
            switch (rewardCategory) {
                case PIC_REWARD:
                    EventUtils.trackRewardImpression(this, "pic");
                    if (played) {
                        EventUtils.trackRewardCallback(this, "pic");
                    }
                    break;
                case PURCHASE_REWARD:
                    EventUtils.trackRewardImpression(this, "hint_4");
                    if (played) {
                        EventUtils.trackRewardCallback(this, "hint_4");
                    }
                    break;
                case SIGN_IN_REWARD:
                    EventUtils.trackRewardImpression(this, "signIn");
                    if (played) {
                        EventUtils.trackRewardCallback(this, "signIn");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void onTallaLiaClick(View v) {
        TallaLiaActivity.launch(this, "activeButton");
    }

    @Override
    public void onRewardVideoPurchase(PurchaseBean p) {
        if (AdsManager.hasRewardVideo(this)) {
            rewardCategory = RewardCategory.PURCHASE_REWARD;
            EventUtils.trackEvent(this, "get_hint_4");
            EventUtils.trackRewardTrigger(this, "hint_4");

            AdsManager.showAd(this, AdType.REWARD_VIDEO, "reward");
        } else {
            AppUtils.showToast(R.string.string_27);
        }
    }

    public void refreshTemplate() {
        if (mainFragment != null) {
            mainFragment.reloadRefreshableFragments();
        }
    }

    /**
     * Runs at the end of switchToMainContent, after initHome has built the pager, so start mode 3
     * can already switch to page 3.
     */
    public void onAppStart() {
        AppPreferences.trackFirstMainEnter();
        AppColorDreamer.isHotLaunch = true;
        if (AppUtils.checkMode(3)) {
            applyStartupMode();
        }
        handleDeepLink();
        AppStatsPrefs.recordLaunch();
        EventUtils.trackLaunch();
    }

    /**
     * Builds home once the splash is gone, in this order: the optional floating icons, the store
     * icon, the daily red-dot reset, the pager, a non-forced interstitial check, the Mickey entry
     * and finally the upgrade check.
     */
    public void initHome() {
        EventUtils.trackEvent(this, "enter_home");
        EventUtils.currentPage = "home";
        if (AppPreferences.getShowMaskActivity()) {
            ImageView shareHotIcon = findViewById(R.id.iv_share_mask);
            shareHotIcon.setVisibility(View.VISIBLE);
            shareHotIcon.setOnClickListener(this::onActiveClick);
        }
        // best week activity icon
        if (AppPreferences.getTallaLiaFloat()) {
            tallaLiaView = findViewById(R.id.lottie_best_week);
            tallaLiaView.setVisibility(View.VISIBLE);
            // A "lottie" float type plays the animation from the URL in an endless loop; any other
            // type loads the same URL as a still image.
            if ("lottie".equals(AppPreferences.getTallaLiaFloatType())) {
                tallaLiaView.setAnimationFromUrl(AppPreferences.getTallaLiaFloatUrl());
                tallaLiaView.setRepeatCount(ValueAnimator.INFINITE);
                tallaLiaView.playAnimation();
            } else {
                ImageLoaders.getSupportActivityRequestManager(this).load(AppPreferences.getTallaLiaFloatUrl()).into(tallaLiaView);
            }
            tallaLiaView.setOnClickListener(this::onTallaLiaClick);
        }
        // storeLottie is looked up only when the store is shown, so it stays null when the store
        // is hidden.
        if (updateStoreVisibility()) {
            storeLottie = findViewById(R.id.store_lottie);
            setupSaleIcon(storeIv, storeLottie);
            storeIv.setOnClickListener(this);
        }
        // The listener is never removed, so alignStoreButton runs after every layout pass of the
        // icon's tree.
        storeIv.getViewTreeObserver().addOnGlobalLayoutListener(() -> alignStoreButton());
        //获取当前时间
        String time = DateUtils.formatDate(System.currentTimeMillis());
        //判断是否第一次进入
        if (!time.equals(AppPreferences.getLastOpenDateUi(TemplateActivity.this))) {
            AppPreferences.setLastOpenDateUi(TemplateActivity.this, time);
            AppPreferences.setCalendarDayRedDot(TemplateActivity.this, true);
            AppPreferences.setThemeDayRedDot(TemplateActivity.this, true);
        }
        setupViewPager();
        // Not forced, so an interstitial here needs the show_back_interstitial_ad extra on the
        // intent that started or reached the activity.
        tryShowInterstitial(false);
        if (IpActivityStore.isIpActivityStart() && IpActivityStore.isMickeyEnterFloat()) {
            findViewById(R.id.rl_mickey_enter).setVisibility(View.VISIBLE);
            mickeyGifView = findViewById(R.id.gif_mickey);
            mickeyGifView.setOnClickListener(this::onMickeyClick);
            bonusIconView = findViewById(R.id.iv_mickey_dot);
            bonusIconView.setVisibility(IpActivityStore.isHaveUnReceiveReward() ? View.VISIBLE : View.GONE);
            refreshMickeyIcon();
        }
        ReportUtil.reportHomeEnter();
        checkUpgrade();
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state was saved, though the
     * change may then be lost on restore.
     */
    public void showFragmentContainer() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        pageFragment = SplashAdFragment.newInstance();
        fragmentTransaction.replace(R.id.fragment_container_view, pageFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A null or empty path is ignored. The main and calendar pages get the changed path, and other
     * subscribers are told through EventBus code 1000.
     */
    public void applyTemplateColor(String changedSvgPath) {
        if (TextUtils.isEmpty(changedSvgPath)) return;
        if (mainFragment != null) {
            mainFragment.filterFragments(changedSvgPath);
        }

        if (calendarFragment != null) {
            calendarFragment.notifyTemplateChanged(changedSvgPath);
        }
        EventBus.getDefault().post(new MessageEvent<>(1000));
    }

    @Override
    public void onAdShow(AdType type, AdPlatform platform) {
        LogUtils.log("TemplateActivity_onAdShow");
        if (type == AdType.REWARD_VIDEO) {
            EventUtils.trackRewardPlay(this);
        }
    }

    /**
     * The calendar refreshes only while it is visible, unlike the main and library pages.
     */
    public void refreshFragments() {
        if (mainFragment != null) {
            mainFragment.refreshRefreshableFragments();
        }
        if (calendarFragment != null && calendarFragment.isVisible()) {
            calendarFragment.refreshData();
        }
        if (libraryFragment != null) {
            libraryFragment.refreshWorks();
        }
    }

    @Override
    public void onNativeAdViewReady(AdPlatform platform, View nativeAdView) {
    }

    public void showShareMessage(String s) {
        if (rootLayout != null) {
            rootLayout.post(() -> showMessagePopup(s));
        }
    }

    /**
     * When a user property record exists, its reward_watched count is incremented (3 becomes 4)
     * and mirrored to analytics. The reward is then tracked and granted according to
     * rewardCategory.
     */
    @Override
    public void onAdComplete(AdType type, AdPlatform platform) {
        LogUtils.log("TemplateActivity_onComplete");
        if (type == AdType.REWARD_VIDEO) {
            if (GreenDaoUtils.queryUserPropertyBean() != null) {
                int count = GreenDaoUtils.queryUserPropertyBean().getReward_watched();
                count++;
                GreenDaoUtils.queryUserPropertyBean().setReward_watched(count);
                EventUtils.setUserProperties(this, "reward_watched", GreenDaoUtils.queryUserPropertyBean().getReward_watched());
            }
            trackRewardEvent(true);
            handleRewardReward();
        }
    }

    @Override
    public void onAdFailed(AdType type, AdPlatform platform, int errCode, String errMsg) {
    }

    /**
     * Closing a reward video records a non-played impression; closing an interstitial clears the
     * stored interstitial-showing flag.
     */
    @Override
    public void onAdClose(AdType type, AdPlatform platform) {
        LogUtils.log("TemplateActivity_onAdClose");
        if (type == AdType.REWARD_VIDEO) {
            trackRewardEvent(false);
        } else if (type == AdType.INTERSTITIAL) {
            AppPreferences.setInterstitialShowing(this, false);
        }
    }

    @Override
    public void onAdLoadSuccess(AdType type, AdPlatform platform) {
    }

    /**
     * Below API 23 storage permission is granted at install time, so this returns true. Otherwise
     * false means a request with code 100 has just started, and the caller must wait for the
     * permission result.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }, 100);
                return false;
            }
        } else {
            return true;
        }
    }

    public void showStartPopupDelayed() {
        if (rootLayout != null) {
            rootLayout.post(this::showStartPopup);
        }
    }

    /**
     * Registers this activity for onMessageEvent; onDestroy unregisters it.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    /**
     * isHomeReady is a static flag set by switchToMainContent and onNewIntent. When it is already
     * true, the splash is skipped and home is built at once.
     */
    @Override
    public void initView() {
        rootLayout = findViewById(R.id.template_rl);
        viewPager = findViewById(R.id.template_view_pager);
        bottomTab = findViewById(R.id.main_tabs);
        storeIv = findViewById(R.id.store_iv);
        storeLayout = findViewById(R.id.store_rl);
        if (!AppColorDreamer.isHomeReady) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            containerFragment = PermissionSplashFragment.newInstance();
            fragmentTransaction.replace(R.id.fragment_container_view, containerFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            switchToMainContent();
        }
    }

    /**
     * The flag makes the next handled purchase dismiss the main fragment's reward dialog; the
     * store popup opens with its cancel option disabled.
     */
    public void requestRefresh() {
        pendingRefresh = true;
        showStorePopup(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template;
    }

    /**
     * The cancel icon closes the purchase popup; the store icon records the store as the purchase
     * source before opening the purchase dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.purchase_cancel_iv) {
            if (purchasePopup != null) {
                if (purchasePopup.isShowing()) {
                    purchasePopup.dismiss();
                }
            }
        } else if (id == R.id.store_iv) {
            EventUtils.purchaseSource = EventUtils.PurchaseSource.STORE;
            EventUtils.trackEvent(this, "check_store", "sd_icon_id", "home");
            showPurchaseDialog(rootLayout, this, this,
                true, this);
        }
    }

    /**
     * Screen layout is recomputed first so the pages refreshed after it read the new sizes; code
     * 1000 then tells other subscribers.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenLayout.computeLayout(this);
        if (mainFragment != null) {
            mainFragment.updateBannerHeight();
        }
        if (calendarFragment != null) {
            calendarFragment.refreshAdapter();
        }
        if (tabFragment != null) {
            tabFragment.adaptGalleryScreen();
        }
        EventBus.getDefault().post(new MessageEvent<>(1000));
    }

    public void resetPage(int position) {

    }

    /**
     * Releases what this activity started: the EventBus registration, handler callbacks, the
     * upgrade call and the bonus subscriptions. It then clears the image memory cache before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        Analytics.instance().reYunExitSdk();
        EventBus.getDefault().unregister(this);
        removeHandlerCallbacks(handler);
        CallUtils.cancel(upgradeCall);
        bonusDisposables.dispose();
        ImageLoaders.getApplicationRequestManager(getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed at the first match in this order: the daily, bonus and hint popups; a
        // showing upgrade popup, which blocks back; the superclass; a loading dialog, which also
        // blocks; the purchase, week card and gift popups; the main fragment's reward dialog; the
        // library page; and then the share and social overlays. Only when nothing matches does the
        // quit dialog appear.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dailyPopup != null && dailyPopup.isShowing()) {
                dailyPopup.dismiss();
                return true;
            }
            if (bonusPopup != null && bonusPopup.isShowing()) {
                bonusPopup.dismiss();
                return true;
            }
            if (hintPopup != null && hintPopup.isShowing()) {
                hintPopup.dismiss();
                return true;
            }
            if (upgradePopup != null && upgradePopup.isShowing()) {
                return true;
            }
            if (super.onKeyDown(keyCode, event)) {
                return true;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return true;
            }
            if (purchasePopup != null && purchasePopup.isShowing()) {
                purchasePopup.dismiss();
                return true;
            }
            if (weekCardPopup != null && weekCardPopup.isShowing()) {
                weekCardPopup.dismiss();
                return true;
            }
            if (giftPopup != null && giftPopup.isShowing()) {
                dismissGiftPopup();
                return true;
            }
            if (mainFragment != null) {
                if (mainFragment.dismissRewardIfShowing()) {
                    return true;
                }
            }
            if (libraryFragment != null) {
                if (libraryFragment.onBackKey()) {
                    return true;
                }
            }
            if (shareFragment != null) {
                removeShareFragment();
                return true;
            }
            if (socialFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(socialFragment).commitAllowingStateLoss();
                socialFragment = null;
                return true;
            }
            onBackRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> messageEvent) {
        if (messageEvent != null) {
            // Codes handled on the main thread: 1005 share message, 1007 and 1008 go to page 0
            // (1007 also resets the library), 1009 Mickey icon, 1010 start popup, 1011 and 1022
            // rate popup, 1012 refresh pages and sale icon, 1015 template color, 1016 main
            // refresh, 1020 hint popup, and 1024 and 1025 social page. Other codes such as 1000
            // are ignored here.
            switch (messageEvent.getCode()) {
                case 1005:
                    showShareMessage((String) messageEvent.getData());
                    break;
                case 1007:
                    if (libraryFragment != null) {
                        libraryFragment.resetWorks();
                    }
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                    break;
                case 1008:
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                    break;
                case 1009:
                    refreshMickeyIcon();
                    break;
                case 1010:
                    showStartPopupDelayed();
                    break;
                case 1011:
                    showRatePopupDelayed(false);
                    break;
                case 1012:
                    if (mainFragment != null) {
                        mainFragment.refreshRefreshableFragments();
                    }
                    if (calendarFragment != null) {
                        calendarFragment.refreshData();
                    }
                    if (tabFragment != null) {
                        tabFragment.refreshGallery();
                    }
                    setupSaleIcon(storeIv, storeLottie);
                    break;
                case 1015:
                    applyTemplateColor((String) messageEvent.getData());
                    break;
                case 1016:
                    if (mainFragment != null) {
                        mainFragment.refreshRefreshableFragments();
                    }
                    break;
                case 1020:
                    showHintPopupDelayed();
                    break;
                case 1022:
                    showRatePopupDelayed(true);
                    break;
                case 1024:
                case 1025:
                    openSocial((SocialEventBean) messageEvent.getData());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppColorDreamer.isHotLaunch = true;
        AppColorDreamer.isHomeReady = true;

        // setIntent makes handleDeepLink and showBackInterstitial read this new intent instead of
        // the one that first created the activity.
        setIntent(intent);
        EventUtils.currentPage = "home";
        if (intent.getBooleanExtra("change_template_color", false)) {
            applyTemplateColor(intent.getStringExtra("svg_path"));
            if (libraryFragment != null) {
                libraryFragment.refreshWorks();
            }
        }
        setupSaleIcon(storeIv, storeLottie);
        tryShowInterstitial(false);
        handleDeepLink();
    }

    /**
     * ifNow becomes RatePopup's second argument: true from event 1022 and false from event 1011.
     */
    public void showRatePopupDelayed(boolean ifNow) {
        if (rootLayout != null) {
            rootLayout.post(() -> showRatePopup(ifNow));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPayResult(int flag) {
        // Flag 0 is success, 2 is cancel, and anything else is a failure. On success, the real
        // price is truncated to an int before it is added to total spend (4.99 adds 4), and
        // handlePurchase then credits currentPurchase.
        switch (flag) {
            case 0:
                LogUtils.log("TAG==", "支付成功");
                AppPreferences.setUserTotalSpend(this, AppPreferences.getUserTotalSpend(this) + (int) currentPurchase.getPurchaseRealPrice());
                AppUtils.reportPurchase(TemplateActivity.this, currentPurchase);
                EventUtils.trackPurchase(this, "purchase_success", currentPurchase);
                handlePurchase(currentPurchase);
                break;
            case 2:
                EventUtils.trackPurchase(this, "purchase_cancel", currentPurchase);
                break;
            default:
                EventUtils.trackPurchase(this, "purchase_failed", currentPurchase);
                break;
        }
    }

    /**
     * Nulling the field matters because onKeyDown treats a non-null share fragment as an open
     * overlay that the back key must close.
     */
    public void removeShareFragment() {
        if (shareFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction().remove(shareFragment);
            transaction.commitAllowingStateLoss();
            shareFragment = null;
        }
    }

    /** The community page (1024 from the share page, 1025 with the page's router after sign-in); an open one loads the router. */
    private void openSocial(SocialEventBean event) {
        // An open social page keeps its fragment and only reloads, so repeated events do not stack
        // fragments.
        if (socialFragment != null) {
            socialFragment.reloadUrl(event.action, event.type);
            return;
        }
        socialFragment = SocialFragment.newInstance(event.action, event.type);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, socialFragment).commitAllowingStateLoss();
    }

    /**
     * Unlike onRewardVideoPurchase, there is no readiness check here; the category is set even if
     * no ad ends up showing.
     */
    public void startRewardVideo(RewardCategory category) {
        rewardCategory = category;
        AdsManager.showAd(this, AdType.REWARD_VIDEO, "reward");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Shows the gift popup once. When the pop-reward setting is 1 and at least 10 pictures
            // are finished, the setting is set to 0 before the popup appears.
            if (AppPreferences.getShowPopReward(this) == 1) {
                if (userProperty != null) {
                    if (userProperty.getPic_finished() >= 10) {
                        AppPreferences.setShowPopReward(this, 0);
                        showGiftPopup();
                    }
                }
            }
        }
    }

    /**
     * Pauses the store animation and closes the purchase popup if it is showing.
     */
    public void dismissPopups() {
        if (storeLottie != null) {
            storeLottie.pauseAnimation();
        }
        if (purchasePopup != null && purchasePopup.isShowing()) {
            purchasePopup.dismiss();
        }
    }

    public void loadAds() {
        // Registers this activity as the ad listener, so the AdViewListener callbacks above
        // receive ad events.
        AdsManager.init(TemplateActivity.this, TemplateActivity.this);
        SplashAd.loadAd("YOUR_PLACEMENT_ID");
    }

    public void showStorePopup(boolean isCancelEnable) {
        showPurchaseDialog(rootLayout,
            TemplateActivity.this,
            TemplateActivity.this, isCancelEnable, TemplateActivity.this);
    }

    public void closeAds() {
        AdsManager.hideBanner();
    }

    @Override
    public void onSplashShown(AdPlatform platform, FrameLayout splashContainer) {

    }

    public void showShareFragment(long timestamp, String svgPath) {
        shareFragment = ShareFragment.newInstance(timestamp, svgPath, 0, 0, false, false, true);
        // The listener is set after the commit is scheduled; the transaction runs later on the
        // main loop, so it is in place before the fragment starts.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, shareFragment).commitAllowingStateLoss();
        shareFragment.setListener(new OnShareListener() {
            @Override
            public void onNext() {
                removeShareFragment();
            }

            @Override
            public void onOpenSocial(String svg_code) {
                // share url post + topic
                try {
                    String baseUrl = ServerSPF.getSocialUrl();
                    // Builds the topic link from the social base URL and the picture code, then
                    // posts code 1024 so onMessageEvent opens or reloads the social page.
                    String text = baseUrl + "/#/topic/6?module_id=" + svg_code + "&pic_share=http://api.example/resource/paintly/complete/" + svg_code + "_ok.jpg";
                    LogUtils.log("TAG==social==share", text);
                    EventBus.getDefault().post(new MessageEvent<>(1024, new SocialEventBean(text, 4, svg_code)));
                    removeShareFragment();
                } catch (Exception e) {
                    LogUtils.log("TAG==social==share", e.getMessage());
                }
            }

            @Override
            public void onOpenComment(String url) {
                // share url post
                try {
                    String text = url + "?from_game=true";
                    LogUtils.log("TAG==social==share", text);
                    // Code 1025 with type 5 sends the comment link down the same openSocial path.
                    EventBus.getDefault().post(new MessageEvent<>(1025, new SocialEventBean(text, 5)));
                    removeShareFragment();
                } catch (Exception e) {
                    LogUtils.log("TAG==social==share", e.getMessage());
                }
            }

            @Override
            public void onClose() {
                // Closing the share overlay also refreshes the pages, so changes made while it was
                // open become visible.
                removeShareFragment();
                refreshFragments();
            }

        });
    }

    public void switchToMainContent() {
        // The static ready flag is set first. Whichever splash fragments exist are removed and
        // their container is hidden, and then home is built before onAppStart runs.
        AppColorDreamer.isHomeReady = true;
        if (containerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(containerFragment).commitAllowingStateLoss();
        }
        if (pageFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(pageFragment).commitAllowingStateLoss();
        }
        containerFragment = null;
        pageFragment = null;
        findViewById(R.id.fragment_container_view).setVisibility(View.GONE);
        initHome();
        onAppStart();
    }

    /** Start mode 3 opens home on the my-works page. */
    private void applyStartupMode() {
        setPagerItem(3);
    }

    public void setPagerItem(int position){
        // Ignored until initView has assigned the pager.
        if (viewPager!=null){
            viewPager.setCurrentItem(position);
        }
    }
}
