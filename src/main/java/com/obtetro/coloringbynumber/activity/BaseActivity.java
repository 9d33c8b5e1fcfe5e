/*
 * Shared base for the app's screens: it loads the stored user and app records, owns the purchase
 * store popup, runs the splash ad shown on return from background, and checks reward tasks.
 * onCreate inflates the subclass layout from getLayoutId and then calls initView and initData in
 * that order. The store popup is built once from PurchaseHelper's product list: named products get
 * their own cards and the rest go into a RecyclerView, and every buy path sets currentPurchase
 * before payment starts. onStop clears inForeground when the process has left the foreground, so
 * the next onResume can overlay a splash window that a main-thread handler removes after 3 seconds
 * unless the ad loads.
 */
package com.obtetro.coloringbynumber.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.PainByNumberInfoBean;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.logIn.LogInActivity;
import com.obtetro.coloringbynumber.pay.PurchaseBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ads.AdController;
import com.priletec.analytics.thinking.ThinkingManager;

import adapter.PurchaseAdapter;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.login.spf.ServerSPF;

import pl.droidsonroids.gif.GifDrawable;

import pay.core.OnPayResult;

import pl.droidsonroids.gif.GifImageView;

import purchase.PurchaseHelper;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import app.config2.IpActivityStore;
import app.config2.LogUtils;
import app.config2.SoundPlayer;
import ui.widget.FeedbackPopup;

import v4.SignatureKey;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate together with userProperty, but a TemplateActivity skips the load while
     * AppColorDreamer.appInitialized is false, so both fields can stay null there.
     */
    public PainByNumberInfoBean appInfo;
    public UserPropertyBean userProperty;
    /**
     * Set to this in onCreate and never changed afterwards.
     */
    public Context activityContext;
    /**
     * Both dialogs are created on first use and reused on later calls; onDestroy dismisses them
     * and sets the fields back to null.
     */
    public AlertDialog messageDialog,storageFullDialog;
    /**
     * onPause sets this to true, but onResume clears it only after the initialized and
     * splash-enabled checks pass, so it can stay true after the activity resumes.
     */
    public boolean paused;
    /**
     * Created in onCreate and driven by the lifecycle: paused in onPause, resumed in onResume and
     * released in onDestroy.
     */
    public SoundPlayer helper;
    /**
     * purchasePopup is built on the first showPurchaseDialog call and then reused, so its click
     * handlers keep the payResult and signatureKey passed on that first call.
     */
    public PopupWindow purchasePopup,weekCardPopup;
    /**
     * Replaced by refreshMickeyIcon when the task level rises; playSaleAnimation starts it and
     * stops it when the animation ends.
     */
    public GifDrawable gifDrawable;
    public RelativeLayout contentLayout;
    public LottieAnimationView saleLottieView;
    public GifImageView mickeyGifView;
    public ImageView bonusIconView;

    /**
     * Holds the product of the most recent buy tap, written just before
     * PurchaseHelper.startPurchase runs.
     */
    public PurchaseBean currentPurchase;

    /**
     * Starts as true, so the first onResume never shows a splash; only onStop sets it to false.
     */
    public boolean inForeground = true;
    /**
     * splashShowing and splashFinished make onResume return early; the ad listener and the timeout
     * both reset them to false.
     */
    private boolean splashShowing;
    private boolean splashFinished;
    /**
     * One-shot flag: onResume clears it the first time it would otherwise show the splash.
     */
    private boolean skipNextSplash;
    /**
     * The splash is added to the WindowManager as its own window, above the activity content and
     * outside its layout.
     */
    private View splashView;
    private WindowManager windowManager;
    private FrameLayout splashContainer;
    /**
     * Subscription from checkTaskRewards; onStop disposes it so a pending result is not delivered
     * to a stopped screen.
     */
    private Disposable taskRewardsDisposable;
    /**
     * Copied from isComeFromMain on each showPurchaseDialog call; the buy methods send a
     * purchase_start event only when it is true.
     */
    private boolean trackPurchaseEvents;
    private PurchaseAdapter purchaseAdapter;

    private RelativeLayout firstPurchaseLayout;
    private TextView purchaseNameText;
    private TextView firstPurchaseNameText;
    private TextView firstPurchaseGetText;
    private RelativeLayout noAdLayout;
    private TextView noAdGetText;
    private RelativeLayout oneGiftLayout;
    private TextView oneGiftNameText;
    private TextView oneGiftGetText;
    /**
     * The product fields are filled while the popup is built and then kept for the life of the
     * activity, because the card click handlers read them.
     */
    private PurchaseBean firstPurchase;
    public PurchaseBean noAdPurchase;
    private PurchaseBean oneGiftPurchase;
    private PurchaseBean weekCardPurchase;

    //礼包砍价ui
    private TextView discountGiftNameText;
    private TextView discountGiftGetText;
    private PurchaseBean discountGiftPurchase;

    /**
     * Runs on the main looper and passes every message to handleSplashTimeout, which acts only on
     * what == 180.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            handleSplashTimeout(msg);
        }
    };

    /**
     * Passed to setContentView in onCreate, so the views it inflates exist when initView runs.
     */
    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * For each non-null handler, the null token removes every pending callback and message.
     * Setting the slot to null only changes the varargs array, so a caller's own field keeps its
     * reference.
     */
    public void removeHandlerCallbacks(Handler... handlers) {
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null) {
                handlers[i].removeCallbacksAndMessages(null);
                handlers[i] = null;
            }
        }
    }

    /**
     * onResume reads this and resets it to false once it has skipped a splash.
     */
    public void setSkipNextSplash(boolean skip) {
        skipNextSplash = skip;
    }

    public void setCurrentPurchase(PurchaseBean bean) {
        this.currentPurchase = bean;
    }

    /**
     * The dialog is built once and its message is replaced on each call. Nothing is shown while
     * the activity is finishing, so no dialog opens on a closing window.
     */
    public void showMessageDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.string_7), (dialog, which) -> {
                        if (messageDialog != null) messageDialog.dismiss();
                    }).create();
        }
        messageDialog.setMessage(message);

        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    /**
     * Unlike the message dialog, the title and message are fixed when the dialog is built; later
     * calls only show it again.
     */
    public void showStorageFullDialog() {
        if (storageFullDialog == null) {
            storageFullDialog = new AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.quit), (dialog, which) -> {
                        if (storageFullDialog != null) storageFullDialog.dismiss();
                    }).create();
            storageFullDialog.setTitle("存储空间不足");
            storageFullDialog.setMessage("请清除存储空间,以便正常涂色,不影响游戏体验");
        }
        if (!isFinishing()) {
            storageFullDialog.show();
        }
    }

    /**
     * Entry point for the store: the user must be logged in, the popup is built once, and
     * isComeFromMain picks between opening the popup and starting the first-purchase payment right
     * away.
     */
    public void showPurchaseDialog(View view, OnPayResult payResult, View.OnClickListener onClickListener, boolean isComeFromMain, SignatureKey signatureKey) {
        // A login status of 0 opens LogInActivity and returns before trackPurchaseEvents is
        // updated, so the popup is neither built nor shown.
        if (ServerSPF.getLogInStatus() == 0) {
            EventUtils.trackEvent(this,"tapLogIn");
            LogInActivity.start(this);
            return;
        }
        trackPurchaseEvents = isComeFromMain;
        if (purchasePopup == null) {
            //新工具商城界面
            if (AppPreferences.getNewToolVersion() && AppUtils.isNewToolEnabled()) {
                View purchaseView = LayoutInflater.from(this).inflate(R.layout.popupwindow_new_tool_store, null);
                purchaseView.findViewById(R.id.purchase_cancel_iv).setOnClickListener(onClickListener);
                TextView helpTextView = purchaseView.findViewById(R.id.purchase_help_tv);
                helpTextView.setOnClickListener(this::openFeedbackFromStore);
                helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                discountGiftNameText = purchaseView.findViewById(R.id.discount_gift_name_tv);
                discountGiftGetText = purchaseView.findViewById(R.id.discount_gift_get_tv);

                firstPurchaseLayout = purchaseView.findViewById(R.id.purchase_first_rl);
                firstPurchaseNameText = purchaseView.findViewById(R.id.purchase_first_name_tv);
                firstPurchaseGetText = purchaseView.findViewById(R.id.purchase_fist_get_tv);

                oneGiftLayout = purchaseView.findViewById(R.id.purchase_one_gift_rl);
                oneGiftNameText = purchaseView.findViewById(R.id.purchase_one_gift_name_tv);
                oneGiftGetText = purchaseView.findViewById(R.id.purchase_one_gift_get_tv);
                //更新购买页面
                List<PurchaseBean> itemData = new ArrayList<>(PurchaseHelper.getPurchaseList(this));
                //从复制得到的商品列表中找到各类商品
                for (int i = 0; i < itemData.size(); i++) {
                    if ("first_purchase".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("first_purchase_430".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("test_first_purchase".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("a_first_purchase".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("test_noad".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        noAdPurchase = itemData.get(i);
                    } else if ("noad".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        noAdPurchase = itemData.get(i);
                    } else if ("a_noad".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        noAdPurchase = itemData.get(i);
                    } else if ("weeks_card".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        weekCardPurchase = itemData.get(i);
                    } else if ("one_gift".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        oneGiftPurchase = itemData.get(i);
                    } else if ("first_purchase_new_tool".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("discount_gift_new_tool".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        discountGiftPurchase = itemData.get(i);
                    }
                }
                //从列表中移除已找到的商品
                if (discountGiftPurchase != null) {
                    itemData.remove(discountGiftPurchase);
                    //更新礼包卡ui
                    if (!TextUtils.isEmpty(discountGiftPurchase.getPurchaseContent()))
                        discountGiftNameText.setText(discountGiftPurchase.getPurchaseContent().replace(",", "\n"));
                    // Math.round turns the real price into a whole number, so 5.5 becomes "¥ 6"
                    // and 5.4 becomes "¥ 5".
                    discountGiftGetText.setText("¥ " + Math.round(discountGiftPurchase.getPurchaseRealPrice()));
                    // In this layout the price text itself is the tap target for the discount
                    // gift, not a surrounding layout.
                    discountGiftGetText.setOnClickListener(v -> buyDiscountGift(payResult, v));
                }
                if (oneGiftPurchase != null) {
                    itemData.remove(oneGiftPurchase);
                    //更新礼包卡ui
                    if (!TextUtils.isEmpty(oneGiftPurchase.getPurchaseContent()))
                        oneGiftNameText.setText(oneGiftPurchase.getPurchaseContent().replace(",", "\n"));
                    oneGiftGetText.setText("¥ " + Math.round(oneGiftPurchase.getPurchaseRealPrice()));
                    oneGiftLayout.setOnClickListener(v -> buyOneGiftNew(payResult, v));
                }
                if (firstPurchase != null) {
                    itemData.remove(firstPurchase);
                    //更新首充ui
                    if (!TextUtils.isEmpty(firstPurchase.getPurchaseContent()))
                        firstPurchaseNameText.setText(firstPurchase.getPurchaseContent().replace(",", "\n"));
                    firstPurchaseGetText.setText("¥ " + Math.round(firstPurchase.getPurchaseRealPrice()));
                    firstPurchaseLayout.setOnClickListener(v -> buyFirstPurchaseNew(payResult, v));
                }
                // Whatever the card handling left in the list becomes the adapter rows, and every
                // row tap goes through startPurchaseFromList.
                RecyclerView purchaseListView = purchaseView.findViewById(R.id.purchase_list_view);
                purchaseAdapter = new PurchaseAdapter(itemData, this);
                purchaseAdapter.setOnItemClickListener(purchaseBean -> startPurchaseFromList(signatureKey, payResult, purchaseBean));
                purchaseListView.setAdapter(purchaseAdapter);
                purchaseListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
                // The full-screen popup has clipping turned off, so it may extend past the screen
                // bounds.
                purchasePopup = new PopupWindow(purchaseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                purchasePopup.setClippingEnabled(false);
                purchasePopup.setAnimationStyle(R.style.anim_popupWindow);
            } else {
                //旧版商城界面
                View purchaseView = LayoutInflater.from(this).inflate(R.layout.popupwindow_new_store, null);
                purchaseView.findViewById(R.id.purchase_cancel_iv).setOnClickListener(onClickListener);
                TextView helpTextView = purchaseView.findViewById(R.id.purchase_help_tv);
                helpTextView.setOnClickListener(this::openFeedback);
                helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                firstPurchaseLayout = purchaseView.findViewById(R.id.purchase_first_rl);
                purchaseNameText = purchaseView.findViewById(R.id.purchase_name_tv);
                firstPurchaseNameText = purchaseView.findViewById(R.id.purchase_first_name_tv);
                firstPurchaseGetText = purchaseView.findViewById(R.id.purchase_fist_get_tv);

                noAdLayout = purchaseView.findViewById(R.id.purchase_no_ad_rl);
                noAdGetText = purchaseView.findViewById(R.id.purchase_no_ad_get_tv);

                oneGiftLayout = purchaseView.findViewById(R.id.purchase_one_gift_rl);
                oneGiftNameText = purchaseView.findViewById(R.id.purchase_one_gift_name_tv);
                oneGiftGetText = purchaseView.findViewById(R.id.purchase_one_gift_get_tv);
                //更新购买页面
                List<PurchaseBean> itemData = new ArrayList<>(PurchaseHelper.getPurchaseList(this));
                //从复制得到的商品列表中找到首充、去广告、周卡和礼包
                for (int i = 0; i < itemData.size(); i++) {
                    if ("first_purchase".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("first_purchase_430".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("test_first_purchase".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("a_first_purchase".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        firstPurchase = itemData.get(i);
                    } else if ("test_noad".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        noAdPurchase = itemData.get(i);
                    } else if ("noad".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        noAdPurchase = itemData.get(i);
                    } else if ("a_noad".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        noAdPurchase = itemData.get(i);
                    } else if ("weeks_card".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        weekCardPurchase = itemData.get(i);
                    } else if ("one_gift".equalsIgnoreCase(itemData.get(i).getPurchaseItemName())) {
                        oneGiftPurchase = itemData.get(i);
                    }
                }
                // The week card is taken out of the list even though this layout has no card for
                // it.
                if (weekCardPurchase != null) {
                    itemData.remove(weekCardPurchase);
                }
                //从列表中移除已找到的商品
                if (oneGiftPurchase != null) {
                    itemData.remove(oneGiftPurchase);
                    //更新礼包卡ui
                    if (!TextUtils.isEmpty(oneGiftPurchase.getPurchaseContent())) {
                        String purchaseContent = oneGiftPurchase.getPurchaseContent();
                        // Line breaks are added only when the content splits into exactly two
                        // parts: "a,b" becomes "a\nb", while "a,b,c" or "a" is shown unchanged,
                        // commas included.
                        String[] splitContent = purchaseContent.split(",");
                        StringBuilder contentDraw = null;
                        if (splitContent.length == 2) {
                            contentDraw = new StringBuilder(splitContent[0] + "\n" + splitContent[1]);
                        }
                        oneGiftNameText.setText(String.valueOf(contentDraw != null ? contentDraw : purchaseContent));
                    } else {
                        // With no content, the text falls back to a formatted string built from
                        // the product's hint count.
                        oneGiftNameText.setText(getString(R.string.purchase_content, oneGiftPurchase.getHintCount()));
                    }
                    oneGiftGetText.setText("¥ " + Math.round(oneGiftPurchase.getPurchaseRealPrice()));
                    oneGiftLayout.setOnClickListener(v -> buyOneGift(payResult, v));
                } else {
                    oneGiftLayout.setVisibility(View.GONE);
                }
                if (firstPurchase != null) {
                    itemData.remove(firstPurchase);
                    //更新首充ui
                    if (!TextUtils.isEmpty(firstPurchase.getPurchaseContent())) {
                        String purchaseContent = firstPurchase.getPurchaseContent();
                        String[] splitContent = purchaseContent.split(",");
                        StringBuilder contentDraw = null;
                        if (splitContent.length == 2) {
                            contentDraw = new StringBuilder(splitContent[0] + "\n" + splitContent[1]);
                        }
                        firstPurchaseNameText.setText(String.valueOf(contentDraw != null ? contentDraw : purchaseContent));
                    } else {
                        // For the first purchase, the same hint-count text gets a second string
                        // resource appended.
                        firstPurchaseNameText.setText(getString(R.string.purchase_content, firstPurchase.getHintCount()) + getString(R.string.string_13));
                    }
                    firstPurchaseGetText.setText("¥ " + Math.round(firstPurchase.getPurchaseRealPrice()));
                    firstPurchaseLayout.setOnClickListener(v -> buyFirstPurchase(payResult, v));
                } else {
                    firstPurchaseLayout.setVisibility(View.GONE);
                }
                if (noAdPurchase != null) {
                    itemData.remove(noAdPurchase);
                    //更新去广告ui
                    if (!TextUtils.isEmpty(noAdPurchase.getPurchaseContent())) {
                        // The no-ad content goes into purchaseNameText. If it is empty, the
                        // layout's default text stays.
                        purchaseNameText.setText(noAdPurchase.getPurchaseContent());
                    }
                    noAdGetText.setText("¥ " + Math.round(noAdPurchase.getPurchaseRealPrice()));
                    noAdLayout.setOnClickListener(v -> buyNoAd(payResult, v));
                } else {
                    noAdLayout.setVisibility(View.GONE);
                }
                RecyclerView purchaseListView = purchaseView.findViewById(R.id.purchase_list_view);
                purchaseAdapter = new PurchaseAdapter(itemData, this);
                purchaseAdapter.setOnItemClickListener(purchaseBean -> startPurchaseFromList(signatureKey, payResult, purchaseBean));
                purchaseListView.setAdapter(purchaseAdapter);
                purchaseListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
                purchasePopup = new PopupWindow(purchaseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                purchasePopup.setClippingEnabled(false);
                purchasePopup.setAnimationStyle(R.style.anim_popupWindow);
            }
        }

        // Cards hidden here are never made visible again by this method, so on the reused popup
        // they stay hidden even if the preference changes later.
        if (isComeFromMain) {
            if (AppPreferences.getSpecialUser(this)) {
                if (noAdLayout != null)
                    noAdLayout.setVisibility(View.GONE);
            }
            // The first-purchase card stays visible only while the stored first-purchase flag is
            // true.
            if (!AppPreferences.getFirstPurchase(this)) {
                if (firstPurchaseLayout != null)
                    firstPurchaseLayout.setVisibility(View.GONE);
            }
            if (AppPreferences.getHasBuyOneGift(this)) {
                if (oneGiftLayout != null)
                oneGiftLayout.setVisibility(View.GONE);
            }
            purchasePopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // Not called from main: the popup is not shown. A visible first-purchase card is
            // clicked in code, which starts its payment. Because trackPurchaseEvents is false on
            // this path, purchase_start is sent only once, by the next line.
            if (firstPurchaseLayout != null && firstPurchaseLayout.getVisibility() == View.VISIBLE)
                firstPurchaseLayout.performClick();
            EventUtils.trackPurchase(this, "purchase_start", firstPurchase);
        }
    }

    /**
     * Opens the feedback popup anchored to the decor view; the old store layout uses this handler.
     */
    private void openFeedback(View view) {
        new FeedbackPopup(this).showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }
    /**
     * Same action as openFeedback; the new tool store layout uses this handler.
     */
    private void openFeedbackFromStore(View view) {
        new FeedbackPopup(this).showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Each buy method follows the same order: set currentPurchase, optionally send purchase_start,
     * then hand the product and payResult to PurchaseHelper.
     */
    private void buyFirstPurchase(OnPayResult payResult, View v) {
        currentPurchase = firstPurchase;
        if (trackPurchaseEvents)
            EventUtils.trackPurchase(this, "purchase_start", currentPurchase);
        PurchaseHelper.startPurchase(this, firstPurchase, payResult);
    }
    /**
     * The new layout's first-purchase handler, identical in effect to buyFirstPurchase.
     */
    private void buyFirstPurchaseNew(OnPayResult payResult, View v) {
        currentPurchase = firstPurchase;
        if (trackPurchaseEvents)
            EventUtils.trackPurchase(this, "purchase_start", currentPurchase);
        PurchaseHelper.startPurchase(this, firstPurchase, payResult);
    }

    private void buyNoAd(OnPayResult payResult, View v) {
        currentPurchase = noAdPurchase;
        if (trackPurchaseEvents)
            EventUtils.trackPurchase(this, "purchase_start", currentPurchase);
        PurchaseHelper.startPurchase(this, noAdPurchase, payResult);
    }

    private void buyOneGift(OnPayResult payResult, View v) {
        currentPurchase = oneGiftPurchase;
        if (trackPurchaseEvents)
            EventUtils.trackPurchase(this, "purchase_start", currentPurchase);
        PurchaseHelper.startPurchase(this, oneGiftPurchase, payResult);
    }
    /**
     * The new layout's gift handler, identical in effect to buyOneGift.
     */
    private void buyOneGiftNew(OnPayResult payResult, View v) {
        currentPurchase = oneGiftPurchase;
        if (trackPurchaseEvents)
            EventUtils.trackPurchase(this, "purchase_start", currentPurchase);
        PurchaseHelper.startPurchase(this, oneGiftPurchase, payResult);
    }

    /**
     * Bound to the discount gift price text; this method is only reached from the new tool store
     * layout.
     */
    private void buyDiscountGift(OnPayResult payResult, View v) {
        currentPurchase = discountGiftPurchase;
        if (trackPurchaseEvents)
            EventUtils.trackPurchase(this, "purchase_start", currentPurchase);
        PurchaseHelper.startPurchase(this, discountGiftPurchase, payResult);
    }

    /**
     * The reward video product never starts a payment. It goes to signatureKey, and if the key is
     * null the tap only updates currentPurchase.
     */
    private void startPurchaseFromList(SignatureKey signatureKey, OnPayResult payResult, PurchaseBean purchaseBean) {
        currentPurchase = purchaseBean;
        if ("reward_video_purchase".equalsIgnoreCase(purchaseBean.getPurchaseItemName())) {
            if (signatureKey != null) {
                signatureKey.onRewardVideoPurchase(currentPurchase);
            }
        } else {
            if (trackPurchaseEvents)
                EventUtils.trackPurchase(this, "purchase_start", currentPurchase);
            PurchaseHelper.startPurchase(this, purchaseBean, payResult);
        }
    }

    /**
     * These static helpers return the value they were given, so they can be used inside
     * expressions; the splash listener calls them to set the private flags.
     */
    public static boolean setSplashShowing(BaseActivity activity, boolean b){
        activity.splashShowing = b;
        return b;
    }
    public static boolean setSplashFinished(BaseActivity activity, boolean b){
        activity.splashFinished = b;
        return b;
    }

    public static void hideSplash(BaseActivity activity){
        activity.removeSplashView();
    }
    public static Disposable setDisposable(BaseActivity activity, Disposable disposable){
        activity.taskRewardsDisposable = disposable;
        return disposable;
    }
    /**
     * The splash view is inflated once and reused. The ad is asked to load into its container
     * before the window is added, and the listener is attached after the load call.
     */
    private void showSplashAd() {

        EventUtils.trackEvent(this,"splash_trigger");

        splashShowing = true;

        if (splashView == null) {
            splashView = LayoutInflater.from(this).inflate(R.layout.activity_splash_tt, null);
            splashContainer = splashView.findViewById(R.id.splash_container);
        }

        // 初始化广告
        AdController.instance().loadSplash(splashContainer);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
            // A transparent, full-screen application window placed at the top, so it covers the
            // activity while the ad loads.
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // On API 28 and above, the window also draws into the short-edge display cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // addView on a view that is already attached throws, so it is added only when
            // detached, for example after an earlier removal.
            if (!ViewCompat.isAttachedToWindow(splashView)) {
                windowManager.addView(splashView, layoutParams);
            }

            // 3秒内未加载出广告则移除开屏
            handler.sendEmptyMessageDelayed(180, 3000);

            // 设置开屏监听
            AdController.instance().setSplashListener(new AdController.SplashListener() {
                @Override
                public void onAdLoad() {
                    LogUtils.log("SplashAd_onAdLoad");
                    // Dropping message 180 here keeps the 3-second timeout from removing the
                    // window while the ad is being shown.
                    handler.removeMessages(180);
                    AdController.instance().showSplash(BaseActivity.this);
                }

                @Override
                public void onFailed(String msg) {
                    LogUtils.log("SplashAd_onFailed="+msg);
                    // On a failed load, the flags are reset and the overlay is removed at once,
                    // without waiting for the timeout.
                    handler.removeMessages(180);

                    BaseActivity.setSplashShowing(BaseActivity.this,false);
                    BaseActivity.setSplashFinished(BaseActivity.this,false);

                    BaseActivity.hideSplash(BaseActivity.this);
                }

                @Override
                public void onSplashImpression() {
                    LogUtils.log("SplashAd_onSplashImpression=");
                    // Once the ad has been displayed, the overlay window is removed and both flags
                    // are cleared, so a later return from background can show the splash again.
                    BaseActivity.setSplashShowing(BaseActivity.this,false);
                    BaseActivity.setSplashFinished(BaseActivity.this,false);

                    EventUtils.trackEvent(BaseActivity.this,"splash_impression");

                    BaseActivity.hideSplash(BaseActivity.this);
                }
            });

            AppUtils.trackEvent("k74t4a");
        }
    }

    /**
     * Called for every message on handler; only the splash timeout code 180 clears the flags and
     * removes the overlay.
     */
    public void handleSplashTimeout(@org.jetbrains.annotations.NotNull Message msg) {
        if (msg.what == 180) {
            splashShowing = false;
            splashFinished = false;

            removeSplashView();
        }
    }

    /**
     * The container is emptied first so the ad view is detached from it. Any exception from
     * removeViewImmediate, such as for a view that is not attached, is caught, so repeated calls
     * do nothing harmful.
     */
    private void removeSplashView() {
        if (splashView != null) {
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            if (windowManager != null) {
                try {
                    windowManager.removeViewImmediate(splashView);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * dismiss is called even when the popup is not showing; onDestroy relies on this to close it
     * whenever it exists.
     */
    public void dismissPurchasePopup() {
        if (purchasePopup != null)
            purchasePopup.dismiss();
    }
    public void dismissWeekCardPopup() {
        if (weekCardPopup != null && weekCardPopup.isShowing())
            weekCardPopup.dismiss();
    }

    /**
     * Built once and reused. The same listener handles both the card and the close button, so it
     * must tell them apart by view id.
     */
    public void showWeekCardPopup(ViewGroup contentView, View.OnClickListener onClickListener, int price) {
        if (weekCardPopup == null) {
            View weekCardView = LayoutInflater.from(this).inflate(R.layout.popwindow_week_card_first, null);
            weekCardView.findViewById(R.id.week_card_first_ll).setOnClickListener(onClickListener);
            weekCardView.findViewById(R.id.week_card_first_pop_close).setOnClickListener(onClickListener);
            weekCardPopup = new PopupWindow(weekCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            weekCardPopup.setClippingEnabled(false);
            weekCardPopup.setAnimationStyle(R.style.anim_popupWindow);
        }
        weekCardPopup.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Plays the sale animation once with the GIF running, then hides the view and stops the GIF
     * when it ends.
     */
    public void playSaleAnimation() {

        if (gifDrawable != null) gifDrawable.start();
        if (saleLottieView != null) {
            saleLottieView.setVisibility(View.VISIBLE);
            // A repeat count of 0 plays the animation a single time, so onAnimationEnd fires once
            // per call.
            saleLottieView.setRepeatCount(0);

            saleLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    saleLottieView.setVisibility(View.GONE);
                    // Every listener is removed when the animation ends, so repeated calls do not
                    // stack listeners that would run several times.
                    saleLottieView.removeAllAnimatorListeners();
                    if (gifDrawable != null) gifDrawable.stop();
                }
            });
            saleLottieView.playAnimation();
        }
    }

    /**
     * Does nothing when userProperty was never loaded. hint_acquired is the running total, and
     * hint_own is read fresh from the app info record.
     */
    public void addHintAcquired(int hint) {
        if (userProperty != null) {
            userProperty.setHint_acquired(userProperty.getHint_acquired() + hint);
            EventUtils.setUserProperties(this, "hint_acquired", userProperty.getHint_acquired());
            EventUtils.setUserProperties(this, "hint_own", GreenDaoUtils.queryAppInfoBean().getEditHintCount());
        }
    }

    //刷新米老鼠icon图片
    public void refreshMickeyIcon() {
        // The view's tag holds the last loaded level as a string, and a new GIF is loaded only
        // when the level rises. Example: tag "2" and level 3 load mickey_3.gif and set the tag to
        // "3"; a lower or equal level keeps the current image.
        try {
            if (mickeyGifView != null) {
                String level = (String) mickeyGifView.getTag();
                int taskLevel = IpActivityStore.getTaskLevel();
                if (level == null || taskLevel > Integer.parseInt(level)) {
                    mickeyGifView.setTag(String.valueOf(taskLevel));
                    gifDrawable = new GifDrawable(getAssets(), "mickey_" + IpActivityStore.getTaskLevel() + ".gif");
                    // The new GIF starts stopped; playSaleAnimation is what animates it.
                    gifDrawable.stop();
                    mickeyGifView.setImageDrawable(gifDrawable);
                }
            }

            if (bonusIconView != null) {
                bonusIconView.setVisibility(IpActivityStore.isHaveUnReceiveReward() ? View.VISIBLE : View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //检查任务是否完成
    public void checkTaskRewards() {
        //有任务时才触发
        if (IpActivityStore.getCurrentTask() != null) {
            io.reactivex.Observable.just(IpActivityStore.getCurrentTask())
                    .map(ipActivityTaskBean -> {
                        int loginDays = IpActivityStore.getOpenDay();
                        boolean shareIpMickey = IpActivityStore.isShareIpMickey();
                        boolean shareTheme = IpActivityStore.isShareTheme();
                        boolean openShop = IpActivityStore.isOpenShop();
                        switch (ipActivityTaskBean.task_type) {
                            // Every call counts as one tool use before the comparison. With
                            // tool_num "3", the third call returns true.
                            case "101":         //累计使用提示道具
                                IpActivityStore.addToolUsed(1);
                                LogUtils.log("使用提示道具任务");
                                if (IpActivityStore.getToolUsed() >= Integer.parseInt(ipActivityTaskBean.tool_num)) {
                                    return true;
                                }
                                break;
                            case "102":         //主题内完成的模板数
                                // Compares the finished template count stored for the task's theme
                                // with theme_finish_num, parsed as an integer.
                                if (GreenDaoUtils.queryThemeFinishedTemplateSize(ipActivityTaskBean.theme_id) >= Integer.parseInt(ipActivityTaskBean.theme_finish_num)) {
                                    return true;
                                }
                                break;
                            case "103":         //累计分享ip/主题,完成一次分享
                                // share_type "0" checks the IP share flag and "1" the theme share
                                // flag; any other value falls through to false.
                                if ("0".equals(ipActivityTaskBean.share_type)) {
                                    if (shareIpMickey) {
                                        return true;
                                    }
                                } else if ("1".equals(ipActivityTaskBean.share_type)) {
                                    if (shareTheme) {
                                        return true;
                                    }
                                }
                                break;
                            case "104":         //打开商城
                                // Only action_type "0" is checked, against the open-shop flag.
                                if ("0".equals(ipActivityTaskBean.action_type)) {
                                    if (openShop) {
                                        return true;
                                    }
                                }
                                break;

                            case "105": //累计上线天数
                                if (loginDays >= Integer.parseInt(ipActivityTaskBean.login_day)) {
                                    return true;
                                }
                                break;
                            // Unknown task types are treated as not finished.
                            default:
                                break;
                        }
                        return false;
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // The subscription is stored so onStop can dispose it.
                            BaseActivity.setDisposable(BaseActivity.this, disposable);
                        }

                        @Override
                        public void onNext(Boolean finish) {
                            // A finished task plays the sale animation and clears the current
                            // task, so later calls do nothing until a new task is set.
                            if (finish) {
                                //达成任务，播放动画并清除该任务
                                playSaleAnimation();
                                IpActivityStore.setCurrentTask(null);
                            }
                        }

                        // Errors thrown inside map, such as a failed integer parse, arrive here
                        // and are ignored.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
    //初始化特卖图标
    public void setupSaleIcon(ImageView shopIconImage, LottieAnimationView lottieView) {
        if (lottieView == null || shopIconImage == null){
            return;
        }

        lottieView.setRenderMode(RenderMode.HARDWARE);
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        // Integer.MAX_VALUE repeats make the animation loop for as long as the screen is used.
        lottieView.setRepeatCount(Integer.MAX_VALUE);

        if (AppPreferences.getFirstPurchase(this)) {
            lottieView.setAnimation("icon_shop_sale.json");
            lottieView.playAnimation();
            shopIconImage.setImageResource(R.drawable.icon_sale);
        } else {
            shopIconImage.setImageResource(R.drawable.icon_shop);
            lottieView.pauseAnimation();
            lottieView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the stored records and the sound helper exist before setContentView, and
     * initView runs before initData.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;

        AppUtils.setCurrentActivityName(getLocalClassName());

        // A TemplateActivity reads the database only after some other screen has set the
        // initialized flag.
        if (AppColorDreamer.appInitialized || !(this instanceof TemplateActivity)) {
            userProperty = GreenDaoUtils.queryUserPropertyBean();
            appInfo = GreenDaoUtils.queryAppInfoBean();
        }

        helper = new SoundPlayer();

        setContentView(getLayoutId());
        initView();
        initData();

    }

    /**
     * Dialogs and the store popup close before the handler is cleared, which also drops a pending
     * splash timeout; helper was set in onCreate, so release can be called here.
     */
    @Override
    public void onDestroy() {
        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }
        if(storageFullDialog != null){
            storageFullDialog.dismiss();
            storageFullDialog = null;
        }
        dismissPurchasePopup();
        removeHandlerCallbacks(handler);
        helper.release();
        super.onDestroy();
    }
    //返回键时关闭购买弹窗
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (purchasePopup != null && purchasePopup.isShowing()) {
                purchasePopup.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * The background event is sent before super.onPause, and the records are saved only once the
     * app is initialized.
     */
    @Override
    public void onPause() {
        //记录切换后台的事件
        if (AppColorDreamer.appInitialized)
            ThinkingManager.instance().applicationDidEnterBackground();
        super.onPause();
        paused = true;

        helper.pause();
        if (AppColorDreamer.appInitialized) {
            GreenDaoUtils.updateAppInfoBean();
            GreenDaoUtils.updateUserPropertyBean();
        }
    }

    /**
     * enableAppFlag runs before the checks, so a non-template screen marks the app initialized on
     * its first resume.
     */
    @Override
    public void onResume() {
        //记录当前页面打开的事件
        if (AppColorDreamer.appInitialized)
            ThinkingManager.instance().applicationDidBecomeActive();
        super.onResume();
        enableAppFlag();
        if (!AppColorDreamer.appInitialized)
            return;
        if (!AppColorDreamer.splashEnabled)
            return;

        helper.resume();
        paused = false;

        // A splash that is still showing or has finished only restores inForeground and does not
        // start another splash.
        if (splashShowing){
            inForeground = true;
            return;
        }
        if (splashFinished){
            inForeground = true;
            return;
        }

        // Example: after onStop has found the process in the background, the next resume sets
        // inForeground to true and shows the splash, unless the user is special, the channel is a
        // legacy one, or skipNextSplash consumes this one return.
        if (!inForeground) {
            inForeground = true;

            if (AppPreferences.getSpecialUser(BaseActivity.this))
                return;
            if (ChannelUtils.isLegacyChannel(this)) {
                return;
            }
            if (skipNextSplash){
                skipNextSplash = false;
                return;
            }
            showSplashAd();

        }
    }

    /**
     * Every subclass except TemplateActivity sets the global initialized flag on resume.
     */
    private void enableAppFlag() {
        if (!(BaseActivity.this instanceof TemplateActivity)) {
            AppColorDreamer.appInitialized = true;
        }
    }

    /**
     * inForeground is cleared only by the activity last recorded as current, and only when the
     * process is no longer foreground, so moving between the app's own screens does not trigger a
     * splash.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (AppColorDreamer.appInitialized) {
            if (getLocalClassName().equals(AppUtils.getCurrentActivityName()) && !isAppForeground()) {
                LogUtils.log("app进入后台" + getLocalClassName());
                inForeground = false;
            }

            // Disposing here cancels a pending task check; checkTaskRewards sets a new disposable
            // on its next call.
            if (taskRewardsDisposable != null)
                taskRewardsDisposable.dispose();
        }
    }

    /**
     * Looks through the running processes for one whose name equals the package name and whose
     * importance is foreground; a null process list counts as background.
     */
    public boolean isAppForeground() {

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
