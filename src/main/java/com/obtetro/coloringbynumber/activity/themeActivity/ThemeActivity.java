/*
 * Shows one theme, loaded by URL, as a scrolling grid with a header, and decides for each tapped
 * picture whether it opens at once or must first be bought, unlocked with a reward video, or
 * shared. launch puts the URL in the intent; initData passes it to the presenter, which calls back
 * showLoading, showError or showThemeData, and showThemeData copies the header into fields and
 * builds the adapter. Taps reach onItemChildClick, which checks the unlock state and a picture's
 * sale type. A reward video ends in onAdComplete and then onRewardEarned, which read selectedImg,
 * rewardCategory and clickedPosition set before the ad. A purchase sets purchaseBean and
 * removeAdPurchase, which onPayResult reads later, and a share sets pendingAction, which onStop
 * clears.
 */
package com.obtetro.coloringbynumber.activity.themeActivity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.activity.NewToolPathActivity;
import com.obtetro.coloringbynumber.activity.PreViewImageActivity;
import com.obtetro.coloringbynumber.activity.WebViewActivity;
import com.obtetro.coloringbynumber.activity.mickeyActivity.MickeyActivity;
import com.obtetro.coloringbynumber.adapter.AdapterTheme;
import com.obtetro.coloringbynumber.base.BaseMvpActivity;
import com.obtetro.coloringbynumber.component.RewardCategory;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.ThemeBean;
import com.obtetro.coloringbynumber.database.ThemeMultipleItem;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.database.UserWorkThemeBean;
import com.obtetro.coloringbynumber.dsweb.DsWebViewActivity;
import com.obtetro.coloringbynumber.logIn.LogInActivity;
import com.obtetro.coloringbynumber.pay.PurchaseBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.login.spf.ServerSPF;

import pay.core.OnPayResult;

import io.reactivex.disposables.Disposable;

import java.util.List;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import reward.RewardAdHelper;

import purchase.PurchaseHelper;

import app.image.ScreenLayout;

import ads.AdViewListener;
import ads.AdsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import theme.ThemeContract;
import theme.ThemePresenter;

import app.config2.AppPreferences;
import app.config2.AdTestPrefs;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import app.config2.IpActivityStore;
import app.config2.LogUtils;

import ui.widget.UnlockPopup;

import constants.SaleType;

import decoration.GridSpacingDecoration;

/**
 * The one instance serves as the presenter's view, the adapter's child-click listener, the ad view
 * listener, the payment callback and the click listener. onClick also handles the template_reward
 * ids, and this activity is passed twice to the RewardAdHelper constructor.
 */
public class ThemeActivity extends BaseMvpActivity<ThemePresenter> implements ThemeContract.ThemeView,
        BaseQuickAdapter.OnItemChildClickListener, AdViewListener, OnPayResult, View.OnClickListener {
    private ConstraintLayout errorView;
    private ConstraintLayout loadingView;
    private ImageView backButton;
    private ImageView shareButton;
    private AdapterTheme adapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    private RelativeLayout titleBar;
    private RelativeLayout buyLayout;
    private Button buyButton;
    private Button retryButton;
    /**
     * Created in showRewardDialog the first time it is needed, so it stays null until then; every
     * other use checks for null first.
     */
    private RewardAdHelper<ThemeActivity, ThemeActivity> rewardAdHelper;
    /**
     * Set together with rewardCategory just before a reward ad or dialog is shown, so
     * onRewardEarned knows which picture to unlock.
     */
    private ImgInfo selectedImg;
    private RewardCategory rewardCategory;
    private UnlockPopup unlockPopup;
    /**
     * Comes from the presenter in showThemeData, is forced true on the legacy channel, and is set
     * true by onThemeUnlocked. While it is true, each tap on a picture opens it without any gate.
     */
    private boolean themeUnlocked;
    /**
     * Copied from the theme header. It goes into the popup's button text and into the
     * PurchaseBean.
     */
    private double purchasePrice;
    private int purchaseId;
    /**
     * Refreshed from item 0's header on every item tap. insertUserWorkTheme saves nothing while
     * this is still empty, so nothing is saved before the first tap.
     */
    private String headerThumbnail;
    /**
     * Picks the branch in onPayResult. It is set true right before purchaseRemoveAd and false in
     * startThemePurchase, so the branch follows whichever purchase was started last.
     */
    private boolean removeAdPurchase;
    private UserPropertyBean userProperty;
    private String themeTitle;
    private String themeUrl;
    private String themeId;
    /**
     * Set to 155dp in pixels in initView. The title bar is fully opaque once scrollY reaches it.
     */
    private int scrollThreshold;
    /**
     * Running sum of vertical scroll deltas, so it follows the net offset and falls again when the
     * user scrolls back up.
     */
    private int scrollY = 0;
    private String shareImg;
    private static final String EXTRA_THEME_URL = "extra_theme_url";

    /**
     * Set only on the reward branch of a picture tap, so onRewardEarned redraws the grid cell that
     * was tapped.
     */
    private int clickedPosition;
    /**
     * onStop consumes this value and resets it to -1.
     */
    private int pendingAction = -1; // 1 = shared to unlock a picture, 2 = shared the theme

    /**
     * Passes true so the purchase is tracked with the THEME_WINDOW source and not THEME.
     */
    private void purchaseFromPopup() {
        startThemePurchase(true);
    }

    /**
     * initData reads this extra back as the theme URL and as the value given to the presenter.
     */
    public static void launch(Context mContext, String themeUrl) {
        Intent intent = new Intent(mContext, ThemeActivity.class);
        intent.putExtra(EXTRA_THEME_URL, themeUrl);
        mContext.startActivity(intent);
    }

    /**
     * Runs the database insert on an io thread, then on the main thread redraws the grid and posts
     * event code 1001. One item is emitted so the map step runs once. The empty onError means a
     * failed insert skips the redraw and the event, and the subscription is not kept.
     */
    private void saveUserWorkTheme() {
        Observable.just("").subscribeOn(Schedulers.io())
                .map(s -> insertUserWorkTheme(s)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        EventBus.getDefault().post(new MessageEvent<>(1001));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * With no intent the method returns at once. Otherwise it runs only for users who are not
     * special and only once the ad interval has passed. The trigger is tracked in that case even
     * when no interstitial is loaded.
     */
    private void showQuitInterstitial() {
        if (getIntent() == null) {
            return;
        }
        if (!AppPreferences.getSpecialUser(this) && AdsManager.isAdIntervalPassed()) {
            EventUtils.trackInterstitialTrigger(this, "out");
            AppUtils.trackEvent("47p8oc");
            if (AdsManager.hasInterstitial(this)) {
                AdsManager.showAd(this, AdType.INTERSTITIAL, "IN_Quit_Template");
            }
        }
    }

    /**
     * Registers this activity as the listener again before showing, so the reward callbacks come
     * back here. Without a loaded video the helper switches to its no-ad state.
     */
    private void showRewardVideo() {
        AdsManager.setViewListener(this);
        if (AdsManager.hasRewardVideo(this)) {
            AdsManager.showAd(this, AdType.REWARD_VIDEO, "RV_THEME_UNLOCK");
        } else {
            onRewardVideoUnavailable();
        }
    }

    private void onRewardVideoUnavailable() {
        if (rewardAdHelper != null) {
            rewardAdHelper.showNoAdState();
        }
    }

    /**
     * The popup and its price text are built once. Later changes to purchasePrice do not update
     * the text, but the unlock listener is set again on every call.
     */
    private void showUnlockPopup() {
        if (unlockPopup == null) {
            unlockPopup = new UnlockPopup(this);
            unlockPopup.setUnlockText("立即解锁 ¥" + purchasePrice);
        }
        unlockPopup.setOnUnlockListener(() -> purchaseFromPopup());
        unlockPopup.showAtLocation(getWindow().getDecorView(), 0, 0, 0);
    }

    private void openPicture(ImgInfo imgInfo) {
        openPicture(imgInfo, false);
    }

    /**
     * Pictures whose template type is "topic" go through NewToolPathActivity.start. The others are
     * started here with request code 1 and extras for the id, the reward flag and the theme id,
     * plus a Mickey flag when the theme id is "topic_miqi".
     */
    private void openPicture(ImgInfo imgInfo, boolean enterWithReward) {
        if ("topic".equalsIgnoreCase(imgInfo.getTemplateType())) {
            NewToolPathActivity.start(this, imgInfo.getId(), enterWithReward);
        } else {
            Intent intent = new Intent(this, NewToolPathActivity.class);
            intent.putExtra("svg_path", imgInfo.getId());
            intent.putExtra("enter_with_reward", enterWithReward);
            intent.putExtra("type_theme", true);
            intent.putExtra("pic_flag", themeId);
            if ("topic_miqi".equals(themeId)) {
                intent.putExtra("type_theme_mickey", true);
            }
            startActivityForResult(intent, 1);
        }
        // The click source is recorded on both paths.
        EventUtils.setCurrentSource(imgInfo, EventUtils.ClickPosition.TEMPLATE);
    }

    private void exit() {
        finish();
    }

    /**
     * When the log-in status reads 0, the login screen opens and the method returns before any
     * purchase, so the user has to tap buy again after logging in.
     */
    private void startThemePurchase(boolean purchaseFromFill) {
        if (ServerSPF.getLogInStatus() == 0) {
            EventUtils.trackEvent(this, "tapLogIn");
            LogInActivity.start(this);
            return;
        }
        if (purchaseFromFill) {
            EventUtils.purchaseSource = EventUtils.PurchaseSource.THEME_WINDOW;
        } else {
            EventUtils.purchaseSource = EventUtils.PurchaseSource.THEME;
        }

        // Built from the header fields that showThemeData stored. The SKU is the purchase id as a
        // string, and the theme title serves as both name and content.
        purchaseBean = new PurchaseBean();
        purchaseBean.setPurchaseSku(String.valueOf(purchaseId));
        purchaseBean.setThemeName(themeTitle);
        purchaseBean.setPurchaseRealPrice(purchasePrice);
        purchaseBean.setPurchaseContent(themeTitle);

        EventUtils.trackPurchase(this, "purchase_start", purchaseBean);
        // Cleared so that a success in onPayResult unlocks the theme and does not take the
        // remove-ads branch.
        removeAdPurchase = false;
        PurchaseHelper.startPurchase(this, purchaseBean, this);
    }

    /**
     * On API 23 and higher, a missing write permission triggers a request for both storage
     * permissions with request code 333, and false is returned, so the caller skips sharing on
     * that tap. Older versions grant permissions at install and always get true.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                }, 333);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Called from onAdComplete for a watched reward video. rewardCategory is cleared after the
     * first call, so the picture is unlocked and opened only once per ad; a second call only
     * dismisses the helper.
     */
    private void onRewardEarned() {
        if (rewardAdHelper != null) {
            rewardAdHelper.dismiss();
        }
        // Only TEMPLATE_SIMPLE does anything here, and any other category is simply cleared.
        // Setting the subscription-used flag to 1 makes a later tap on this picture fail the
        // reward branch's check for 0 in onItemChildClick, so the picture opens directly.
        if (rewardCategory != null && selectedImg != null) {
            if (rewardCategory == RewardCategory.TEMPLATE_SIMPLE) {
                selectedImg.setIsSubscriptionUsed(1);
                EventUtils.trackEvent(this, "reward_pic", EventUtils.buildImgParams(selectedImg));
                refreshItem(clickedPosition);
                openPicture(selectedImg, true);
            }
            rewardCategory = null;
        }
    }

    private void dismissUnlockPopup() {
        if (unlockPopup != null) {
            unlockPopup.dismiss();
        }
    }

    private void registerAdListener() {
        AdsManager.setViewListener(this);
    }

    /**
     * The adapter, spacing decoration and layout manager are created only on the first call. Later
     * calls only attach the click listener again.
     */
    private void initAdapter(List<ThemeMultipleItem> themeMultipleItemList) {
        if (adapter == null) {
            boolean isPad = AppUtils.isPad(this);
            // The grid has 3 columns on a pad and 2 otherwise.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, isPad ? 3 : 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter != null) {
                        ThemeMultipleItem themeMultipleItem = adapter.getItem(position);
                        if (themeMultipleItem != null) {
                            // Items of type 5 and above take one column each; lower types span the
                            // whole row. On a phone, two type-5 pictures share a row, while a
                            // header of a lower type fills both spans.
                            return themeMultipleItem.getItemType() >= 5 ? 1 : isPad ? 3 : 2;
                        }
                    }
                    return isPad ? 3 : 2;
                }
            });
            adapter = new AdapterTheme(themeMultipleItemList, themeUnlocked);
            GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(
                    isPad ? 3 : 2,
                    AppUtils.dp2px(this, 24),
                    AppUtils.dp2px(this, 16),
                    themeMultipleItemList
            );
            recyclerView.addItemDecoration(gridSpacingDecoration);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * The presenter stores the unlocked state under the theme title first. Then the adapter's
     * charge display follows themeUnlocked and the whole list is redrawn.
     */
    private void refreshUnlockState() {
        presenter.saveThemeUnlocked(themeTitle);
        if (adapter != null) {
            adapter.setShowCharge(themeUnlocked);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ThemePresenter createPresenter() {
        return new ThemePresenter();
    }

    @Override
    public void initData() {
        // Holds the tap counter that onItemChildClick increments.
        userProperty = GreenDaoUtils.queryUserPropertyBean();
        // The URL is kept in a field for insertUserWorkTheme. The retry button calls this method
        // again, which reloads the theme.
        themeUrl = getIntent().getStringExtra(EXTRA_THEME_URL);
        if (presenter != null) {
            presenter.loadTheme(getIntent().getStringExtra(EXTRA_THEME_URL));
        }
        registerAdListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme;
    }

    private void onBuyClick(View view) {
        startThemePurchase(false);
    }

    private void onBackClick(View view) {
        exit();
    }

    private void onMickeyClick(View v) {
        MickeyActivity.launch(context, "button_other");
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy. It delivers the finish event handled in
        // onMessageEvent.
        EventBus.getDefault().register(this);
        errorView = findViewById(R.id.error_view);
        retryButton = findViewById(R.id.btn_try_again);
        loadingView = findViewById(R.id.loading_view);
        buyLayout = findViewById(R.id.rl_theme_buy);
        buyButton = findViewById(R.id.btn_theme_buy);
        buyButton.setOnClickListener(v -> onBuyClick(v));
        scrollThreshold = AppUtils.dp2px(this, 155);
        titleBar = findViewById(R.id.theme_title);
        shareButton = findViewById(R.id.theme_tool_bar_share);
        shareButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.theme_recycler);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(v -> onBackClick(v));
        // The title bar starts invisible and fades in with scrolling.
        titleBar.setAlpha(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                if (scrollY < scrollThreshold) {
                    // Opacity grows linearly with the offset. With a threshold of 465px (155dp at
                    // density 3), a scroll of 93px gives 93/465 = 0.2.
                    float alpha = (float) scrollY / (float) scrollThreshold;
                    titleBar.setAlpha(alpha);
                } else {
                    titleBar.setAlpha(1);
                }
            }
        });

        // The Mickey entry appears only when the IP activity has started and its floating entry is
        // turned on. The dot shows only while an unreceived reward exists.
        if (IpActivityStore.isIpActivityStart()) {
            if (IpActivityStore.isMickeyEnterFloat()) {
                RelativeLayout rl_mickey_enter = findViewById(R.id.rl_mickey_enter);
                rl_mickey_enter.setVisibility(View.VISIBLE);
                mickeyHintView = findViewById(R.id.lottie_mickey_task_hint);
                mickeyHintView.setAnimation("mickey_reward_hint.json");
                mickeyGifView = findViewById(R.id.gif_mickey);
                mickeyGifView.setOnClickListener(v -> onMickeyClick(v));
                ImageView ivMickeyDot = findViewById(R.id.iv_mickey_dot);
                ivMickeyDot.setVisibility(IpActivityStore.isHaveUnReceiveReward() ? View.VISIBLE : View.GONE);
                initMickeyEnter();
            }
        }
    }

    /**
     * The refresh is posted to the UI thread, so this works whether the presenter calls from a
     * background thread or onPayResult calls it on the main thread.
     */
    @Override
    public void onThemeUnlocked() {
        themeUnlocked = true;
        runOnUiThread(() -> refreshUnlockState());
    }

    /**
     * The retry listener is set again each time the error view appears. The back icon changes and
     * share is hidden while the error shows.
     */
    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.img_11);
        shareButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(v -> onRetryClick(v));
    }

    @Override
    public void hideBuyLayout() {
        buyLayout.setVisibility(View.GONE);
        dismissUnlockPopup();
    }

    /**
     * Hides the error, then repeats initData, which reloads the theme and registers the ad
     * listener again.
     */
    private void onRetryClick(View view) {
        EventUtils.trackEvent(this, "network_retry", "location", "theme_inner");
        hideError();
        initData();
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.icon_theme_back);
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.img_11);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.icon_theme_back);
    }

    /**
     * Only the first item is read as the header, and an empty list skips the header setup but
     * still reaches initAdapter. bgEnd is hex without the leading '#', and Color.parseColor throws
     * IllegalArgumentException on a malformed value.
     */
    @Override
    public void showThemeData(List<ThemeMultipleItem> themeMultipleItemList) {
        if (themeMultipleItemList.size() > 0) {
            ThemeBean.Header header = themeMultipleItemList.get(0).header;
            if (header != null) {
                themeId = header.themeId;
                EventUtils.trackEvent(this, "check_theme_inner", "theme_name", header.title);
                titleBar.setBackgroundColor(Color.parseColor("#" + header.bgEnd));
                shareImg = header.shareImg;
                themeTitle = header.title;
                purchaseId = header.purchaseId;
                purchasePrice = header.purchasePrice;
                // The presenter decides using both title and theme id. The legacy-channel check
                // below then overrides the result to true.
                themeUnlocked = presenter.isThemeUnlocked(header.title, header.themeId);
                if (ChannelUtils.isLegacyChannel(this)) {
                    themeUnlocked = true;
                }
                titleView.setText(header.title);
                // The buy bar shows only when the channel flag is off, the header has android_iap
                // equal to 1, and the theme is still locked.
                if (!ChannelUtils.isEnabled()) {
                    if (header.android_iap == 1 && !themeUnlocked) {
                        buyButton.setText("购买 ¥" + header.amount);
                        buyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        initAdapter(themeMultipleItemList);
    }

    /**
     * Does nothing while the helper reports this audio as playing. Otherwise the intro animation
     * loads from assets and starts the chain in playVoiceAnimation. The catch covers only the
     * calls made here; the listener callbacks run later, outside it.
     */
    public void playVoice(LottieAnimationView voiceView, String imgInfoVoice) {
        try {
            if (voiceView != null && !helper.isPlaying(imgInfoVoice)) {
                Drawable oldDrawable = voiceView.getDrawable();
                LottieCompositionFactory.fromAsset(this, "theme/voice_in.json").addListener(composition -> playVoiceAnimation(voiceView, imgInfoVoice, oldDrawable, composition));
            }
        } catch (Exception e) {
            LogUtils.log("TAG==sound", e.getMessage());
        }
    }

    /**
     * Plays voice_in once. When it ends, voice_play loops while the audio plays. On the audio's
     * completion, voice_out plays, and then the view gets back the drawable it had before.
     */
    private void playVoiceAnimation(LottieAnimationView voiceView, String imgInfoVoice, Drawable oldDrawable, LottieComposition composition) {
        LottieDrawable in = new LottieDrawable();
        in.setComposition(composition);
        // The drawable is new for each tap, so the chain has only the end listener added next.
        in.removeAllAnimatorListeners();
        in.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LottieCompositionFactory.fromAsset(ThemeActivity.this, "theme/voice_play.json").addListener(composition -> playVoiceLoop(voiceView, imgInfoVoice, oldDrawable, composition));
            }

            private void playVoiceLoop(final LottieAnimationView voiceView3, final String imgInfoVoice, final Drawable drawable, LottieComposition composition) {
                LottieDrawable outAnim = new LottieDrawable();
                outAnim.setComposition(composition);
                // Loops until onVoiceCompleted swaps in the out animation. If the saved drawable
                // was null, no swap happens and the loop keeps running.
                outAnim.setRepeatCount(LottieDrawable.INFINITE);

                voiceView3.setImageDrawable(outAnim);
                outAnim.start();
                helper.play(imgInfoVoice, mp -> onVoiceCompleted(drawable, voiceView3, mp));
            }

            private void onVoiceCompleted(final Drawable drawable, final LottieAnimationView voiceView2, MediaPlayer mp) {
                if (drawable != null) {
                    LottieCompositionFactory.fromAsset(ThemeActivity.this, "theme/voice_out.json").addListener(composition -> playOutAnimation(voiceView2, drawable, composition));
                }
            }

            private void playOutAnimation(final LottieAnimationView voiceView2, final Drawable drawable, LottieComposition composition) {
                LottieDrawable out = new LottieDrawable();
                out.setComposition(composition);
                out.removeAllAnimatorListeners();
                out.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        voiceView2.setImageDrawable(drawable);
                    }
                });
                voiceView2.setImageDrawable(out);
                out.start();
            }
        });
        voiceView.setImageDrawable(in);
        in.start();
    }

    /**
     * Saves a record only when the theme URL, the header thumbnail and the title are all
     * non-empty. needSave is set to 1 before insertion. Both branches return the same value, and
     * onNext ignores it.
     */
    private String insertUserWorkTheme(String s) throws Exception {
        if (!TextUtils.isEmpty(themeUrl) && !TextUtils.isEmpty(headerThumbnail) && !TextUtils.isEmpty(themeTitle)) {

            UserWorkThemeBean userWorkThemeBean = new UserWorkThemeBean(themeUrl, headerThumbnail, themeTitle, System.currentTimeMillis());
            userWorkThemeBean.needSave = 1;
            GreenDaoUtils.insertUserWorkTheme(userWorkThemeBean);

            return "";

        } else {
            return "";
        }
    }

    /**
     * Redraws one grid cell, for example the picture just unlocked by a reward.
     */
    public void refreshItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Sets the same state as showRewardDialog but skips the dialog and plays the video directly.
     * Without a loaded video only a toast appears, and rewardCategory stays set until the next
     * reward completes.
     */
    public void showRewardForPicture(ImgInfo imgInfo) {
        selectedImg = imgInfo;
        rewardCategory = RewardCategory.TEMPLATE_SIMPLE;
        EventUtils.trackRewardTrigger(this, "pic");
        AppUtils.trackEvent("60n4bm");
        if (AdsManager.hasRewardVideo(this)) {
            AdsManager.showAd(this, AdType.REWARD_VIDEO, "RV_THEME_UNLOCK");
        } else {
            AppUtils.showToast(getString(R.string.string_12));
        }
    }

    @Override
    public void onAdShow(AdType adType, AdPlatform adPlatform) {
        if (adType == AdType.REWARD_VIDEO) {
            EventUtils.trackRewardPlay(this);
        }
    }

    /**
     * The reward is granted only on completion, not on close. Both callbacks track an impression
     * for reward videos.
     */
    @Override
    public void onAdComplete(AdType adType, AdPlatform adPlatform) {
        LogUtils.log("Ads", "onComplete");
        if (adType == AdType.REWARD_VIDEO) {
            EventUtils.trackRewardImpression(this, themeTitle);
            EventUtils.trackRewardCallback(this, themeTitle);
            onRewardEarned();
        }
    }

    @Override
    public void onAdLoadSuccess(AdType adType, AdPlatform adPlatform) {

    }

    @Override
    public void onAdClose(AdType adType, AdPlatform adPlatform) {
        LogUtils.log("Ads", "onAdClose");
        if (adType == AdType.REWARD_VIDEO) {
            EventUtils.trackRewardImpression(this, themeTitle);
        } else if (adType == AdType.INTERSTITIAL) {
            AppPreferences.setIsNewUserFirstReward143(this, false);
        }
    }

    @Override
    public void onAdFailed(AdType adType, AdPlatform adPlatform, int code, String s) {
    }

    @Override
    public void onSplashShown(AdPlatform adPlatform, FrameLayout frameLayout) {
    }

    @Override
    public void onNativeAdViewReady(AdPlatform adPlatform, View view) {
    }

    @Override
    public void onPayResult(int code) {
        // Code 0 means success and 2 means cancel; every other code is tracked as a failure.
        switch (code) {
            case 0:
                if (removeAdPurchase) {
                    // The price is cut to an int before it is added to the total spend: 12.8 adds
                    // 12. Becoming a special user later skips the reward and share gates in
                    // onItemChildClick and stops quit interstitials.
                    AppPreferences.setUserTotalSpend(this, AppPreferences.getUserTotalSpend(this) + (int) purchaseBean.getPurchaseRealPrice());
                    AppUtils.reportPurchase(this, purchaseBean);
                    AppPreferences.setSpecialUser(this, true);
                    EventBus.getDefault().post(new MessageEvent<>(1002));
                    if (rewardAdHelper != null) {
                        rewardAdHelper.dismiss();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other successful purchase here is the theme purchase, so the theme is
                    // unlocked and the grid refreshed.
                    onThemeUnlocked();
                }
                EventUtils.trackPurchase(this, "purchase_success", purchaseBean);
                showToast(getString(R.string.string_33));
                break;
            case 2:
                EventUtils.trackPurchase(this, "purchase_cancel", purchaseBean);
                break;
            default:
                EventUtils.trackPurchase(this, "purchase_failed", purchaseBean);
                break;
        }
    }

    /**
     * The request code is not checked; only RESULT_PAINTED matters. isLargeScreen is reset before
     * saving, so each time the flag is set it causes one save. The listener is registered again so
     * the interstitial's callbacks come here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == NewToolPathActivity.RESULT_PAINTED) {
            if (ScreenLayout.isLargeScreen) {
                ScreenLayout.isLargeScreen = false;
                saveUserWorkTheme();
            }
            registerAdListener();
            showQuitInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.log("onDestroy_theme");
        // The unregister pairs with the register in initView. The popup and helper are dismissed
        // and the ad listener is cleared before the base teardown.
        EventBus.getDefault().unregister(this);
        dismissUnlockPopup();
        if (rewardAdHelper != null) {
            rewardAdHelper.dismiss();
        }
        AdsManager.clearViewListener();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_tool_bar_share:
                // Sharing needs a granted permission and a loaded list whose first item has a
                // header. pendingAction 2 lets onStop reset the state after the share screen takes
                // over.
                if (checkStoragePermission()) {
                    if (adapter != null && adapter.getData().size() > 0) {
                        ThemeMultipleItem item = adapter.getItem(0);
                        if (item != null) {
                            ThemeBean.Header header = item.header;
                            if (header != null) {
                                pendingAction = 2;
                                presenter.shareTheme(this, header.shareImg, themeTitle);
                                if (IpActivityStore.isIpActivityStart()) {
                                    IpActivityStore.setShareTheme(true);
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.template_reward_remove_ad:
                // Set before the purchase starts, so onPayResult takes the remove-ads branch.
                removeAdPurchase = true;
                purchaseRemoveAd(null, this, this, false, null);
                break;
            // Tracked the same way as a direct picture reward, then the video plays through
            // showRewardVideo.
            case R.id.template_reward_watch_reward_click_holder:
                EventUtils.trackRewardTrigger(this, "pic");
                AppUtils.trackEvent("60n4bm");
                showRewardVideo();
                break;
            case R.id.template_reward_cancel:
                if (rewardAdHelper != null) {
                    rewardAdHelper.dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Rapid repeat taps are ignored before any counting or navigation.
        if (AppUtils.isFastClick()) {
            return;
        }
        // Every accepted tap bumps the stored pic_taped count and reports it as a user property,
        // whatever child was tapped.
        if (userProperty != null) {
            userProperty.setPic_taped(userProperty.getPic_taped() + 1);
            EventUtils.setUserProperties(this, "pic_taped", userProperty.getPic_taped());
        }
        ThemeMultipleItem themeMultipleItem = ((ThemeMultipleItem) adapter.getItem(position));
        if (adapter.getItem(0) != null) {
            ThemeMultipleItem themeMultipleItem1 = ((ThemeMultipleItem) adapter.getItem(0));
            if (themeMultipleItem1 != null && themeMultipleItem1.header != null) {
                headerThumbnail = themeMultipleItem1.header.thumbnail;
            }
        }
        if (themeMultipleItem == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_link:
                LogUtils.log(themeMultipleItem.themeId);
                // With action 1, only the "topic_miqi" theme opens a screen; any other theme does
                // nothing. Without action 1, two theme ids have their own destinations, and all
                // others open the link URL.
                if (themeMultipleItem.link.action == 1) {
                    if ("topic_miqi".equals(themeMultipleItem.themeId)) {
                        MickeyActivity.launch(this, "button_other");
                    }
                } else {
                    if ("topic_tusezhanyi".equals(themeMultipleItem.themeId)) {
                        DsWebViewActivity.start(this, "theme");
                    } else if ("topic_miqi".equals(themeMultipleItem.themeId)) {
                        String url = IpActivityStore.getMickeyShopUrl();
                        EventUtils.trackEvent(this, "taskreward_activity_shop", "location", "theme", "url", url);
                        WebViewActivity.start(this, url);
                    } else {
                        EventUtils.trackEvent(this, "theme_link", "theme_name", themeTitle, "link_name", themeMultipleItem.link.url);
                        WebViewActivity.start(this, themeMultipleItem.link.url);
                    }
                }
                break;
            case R.id.theme_header_img_title:
                Intent intent = new Intent(this, PreViewImageActivity.class);
                intent.putExtra("theme_url", headerThumbnail);
                startActivity(intent);
                overridePendingTransition(R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
                break;
            case R.id.voice1_lottie:
                LottieAnimationView v = (LottieAnimationView) adapter.getViewByPosition(recyclerView, position, R.id.voice1_lottie);
                playVoice(v, themeMultipleItem.imgInfo.getAudio1());
                EventUtils.trackVoiceButtonClick(this, themeMultipleItem.imgInfo, 1, "menu");
                break;
            case R.id.voice2_lottie:
                // Voice 2 needs the picture's painted state to equal 2. Otherwise the unfinished
                // hint fades in over 300ms, stays for 1500ms and fades out, and the method returns
                // before tracking.
                if (themeMultipleItem.imgInfo.getIsPainted() != 2) {
                    View unfinishedView = adapter.getViewByPosition(recyclerView, position, R.id.tv_theme_unFinish);
                    if (unfinishedView != null) {
                        unfinishedView.animate().alpha(1f).setDuration(300).start();
                        unfinishedView.postDelayed(() -> unfinishedView.animate().alpha(0f).setDuration(300).start(), 1500);
                    }
                    return;
                } else {
                    LottieAnimationView v2 = (LottieAnimationView) adapter.getViewByPosition(recyclerView, position, R.id.voice2_lottie);
                    playVoice(v2, themeMultipleItem.imgInfo.getAudio2());
                }
                EventUtils.trackVoiceButtonClick(this, themeMultipleItem.imgInfo, 2, "menu");
                break;
            case R.id.cv_item:
                themeMultipleItem.imgInfo.setEnterLocation("theme");
                EventUtils.trackEvent(this, "tap_pic", EventUtils.buildImgParams(themeMultipleItem.imgInfo));
                // Gates are checked in order: unlocked theme, then purchase, then an unused
                // reward, then an unshared share, and anything left opens directly. Special users
                // skip the reward and share gates.
                if (themeUnlocked) {
                    openPicture(themeMultipleItem.imgInfo);
                    return;
                }
                // With the channel flag on, a purchase picture becomes a reward picture on this
                // in-memory item, so it takes the reward branch below.
                if (ChannelUtils.isEnabled()) {
                    if (themeMultipleItem.imgInfo.getSaleType() == SaleType.PURCHASE) {
                        themeMultipleItem.imgInfo.setSaleType(SaleType.REWARD);
                    }
                }
                if (themeMultipleItem.imgInfo.getSaleType() == SaleType.PURCHASE) {
                    showUnlockPopup();
                } else if (!AppPreferences.getSpecialUser(this) && themeMultipleItem.imgInfo.getSaleType() == SaleType.REWARD
                        && themeMultipleItem.imgInfo.getIsSubscriptionUsed() == 0) {
                    clickedPosition = position;

                    // In test mode the video plays straight away only when the daily-first-show
                    // flag is true and a video is loaded. Otherwise the flag is set true and the
                    // dialog shows, so a later tap with a loaded video skips the dialog.
                    if (AdTestPrefs.isRewardPicTestTrigger(context)) {
                        boolean isFirstShow = AdTestPrefs.isRewardPicDailyFirstShow(context);
                        boolean hasAd = AdsManager.hasRewardVideo(this);
                        if (isFirstShow && hasAd) {
                            showRewardForPicture(themeMultipleItem.imgInfo);
                        } else {
                            AdTestPrefs.setRewardPicDailyFirstShow(context, true);
                            showRewardDialog(themeMultipleItem.imgInfo);
                        }
                    } else {
                        showRewardDialog(themeMultipleItem.imgInfo);
                    }
                } else if (!AppPreferences.getSpecialUser(this) && themeMultipleItem.imgInfo.getSaleType() == SaleType.SHARE && !themeMultipleItem.imgInfo.getIsShare()) {
                    // The picture is marked shared and saved as soon as the share starts. The next
                    // tap finds it shared and opens it directly.
                    if (presenter != null) {
                        presenter.shareTheme(this, shareImg, themeTitle);
                        themeMultipleItem.imgInfo.setIsShare(true);
                        presenter.updateImgInfo(themeMultipleItem.imgInfo);
                        pendingAction = 1;
                        isSharing = true;
                    }
                } else {
                    openPicture(themeMultipleItem.imgInfo);
                }
                break;
        }
    }

    /**
     * Sets the picture and category that onRewardEarned consumes, along with the purchase source
     * and picture id for tracking. The helper is created once and is shown only while the activity
     * is not finishing or destroyed.
     */
    public void showRewardDialog(ImgInfo imgInfo) {
        selectedImg = imgInfo;
        rewardCategory = RewardCategory.TEMPLATE_SIMPLE;
        EventUtils.purchaseSource = EventUtils.PurchaseSource.PIC;
        EventUtils.picId = imgInfo.getName();
        if (rewardAdHelper == null) {
            rewardAdHelper = new RewardAdHelper<>(this, this);
        }
        if (!isFinishing() && !isDestroyed()) {
            rewardAdHelper.showAtLocation(getWindow().getDecorView(), 0, 0, 0);
            rewardAdHelper.setImgInfo(imgInfo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to the base class; only when that does not consume it does the activity
        // finish. Other keys return false without calling the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (super.onKeyDown(keyCode, event)) {
                return true;
            }
            exit();
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread. Event code 1015 closes this screen, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> messageEvent) {
        if (messageEvent != null) {
            switch (messageEvent.getCode()) {
                case 1015:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // After a picture share, the grid is redrawn so the item shows as shared. Both kinds of
        // share set isSharing and reset pendingAction, so each share is handled once.
        if (pendingAction == 1) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            isSharing = true;
            pendingAction = -1;
        }

        if (pendingAction == 2) {
            isSharing = true;
            pendingAction = -1;
        }
    }
}
