/*
 * Shows a weekly voting list in a two-column grid, where the user can vote for an entry, preview
 * its cover or open it for coloring. The presenter loads the list and reports back through
 * showWeek, showVoteSuccess, showError and the loading callbacks. Locked images are opened either
 * with a rewarded video or with a purchase. The selectedImage and pendingReward fields are set
 * before an ad plays and are used up in onAdComplete. initViews must run before showWeek, and
 * showVoteSuccess relies on the adapter and decoration built by the first showWeek call.
 */
package com.obtetro.coloringbynumber.activity.tallaLiaActivity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.activity.NewToolPathActivity;
import com.obtetro.coloringbynumber.activity.PreViewImageActivity;
import com.obtetro.coloringbynumber.base.BaseMvpActivity;
import com.obtetro.coloringbynumber.component.RewardCategory;
import com.obtetro.coloringbynumber.database.TallaLiaMultipleItem;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.PainByNumberInfoBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.util.List;

import ads.AdViewListener;
import ads.AdsManager;
import tallalia.VoteContract;
import tallalia.VotePresenterImpl;
import constants.SaleType;
import pay.core.OnPayResult;
import reward.RewardAdHelper;
import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import ui.widget.GiftPopupWindow;
import ui.widget.GridSpacingDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance handles the presenter view contract, the adapter's child clicks, the reward popup's
 * clicks, payment results and ad callbacks, so all of them share the fields below.
 */
public class TallaLiaActivity extends BaseMvpActivity<VotePresenterImpl> implements VoteContract.VoteView,
    BaseQuickAdapter.OnItemChildClickListener,
    View.OnClickListener, OnPayResult, AdViewListener {
  
  private RecyclerView         recyclerView;
  private AdapterTallaLia      adapter;
  private GridSpacingDecoration spacingDecoration;
  /**
   * Sum of every vertical scroll delta since the screen was built; scrolling back up subtracts, so
   * it returns to 0 at the top.
   */
  private int                   scrollOffset = 0;
  /**
   * Pixel distance over which the header fades in, set from 155dp in initViews.
   */
  private int                   scrollThreshold;
  private ImageView             backButton;
  private ConstraintLayout      loadingView;
  private ConstraintLayout      errorView;
  private Button                retryButton;
  private GiftPopupWindow       giftPopup;
  
  /**
   * The image shown in the reward popup; handlePendingReward unlocks it after a watched video.
   */
  private ImgInfo selectedImage;
  /**
   * Which reward a completed video grants: TEMPLATE_SIMPLE from showRewardPopup or
   * PAINT_GIFT_DOUBLE from showVoteSuccess; the later assignment wins.
   */
  private RewardCategory pendingReward;
  /**
   * Created lazily on the first locked tap and reused after that.
   */
  private RewardAdHelper<AppCompatActivity, TallaLiaActivity> adPopup;
  
  
  /**
   * Called from onAdComplete for a finished rewarded video: it dismisses the popup, then applies
   * whichever reward is pending.
   */
  private void handlePendingReward() {
    if (adPopup != null) {
      adPopup.dismiss();
    }
    if (pendingReward != null) {
      if (pendingReward == RewardCategory.TEMPLATE_SIMPLE && selectedImage != null) {
        // Marking the image as used makes the check in onItemChildClick open it directly on the
        // next tap of this same ImgInfo object.
        selectedImage.setIsSubscriptionUsed(1);
        EventUtils.trackEvent(TallaLiaActivity.this, "reward_pic", EventUtils.buildImgParams(selectedImage));
        Intent intent = new Intent(TallaLiaActivity.this, NewToolPathActivity.class);
        intent.putExtra("svg_path", selectedImage.getId());
        intent.putExtra("enter_with_reward", true);
        intent.putExtra("type_finish", true);
        // Uses the same request code as openColoringPage; only enter_with_reward differs.
        startActivityForResult(intent, 1);
      } else if (pendingReward == RewardCategory.PAINT_GIFT_DOUBLE) {
        if (giftPopup != null) {
          giftPopup.showDoubleReward();
        }
        EventUtils.trackEvent(TallaLiaActivity.this, "meizhouzuijia_show_popview_4");
        // The hint bonus is stored through GreenDao; if no app info row exists, nothing is added.
        PainByNumberInfoBean infoBean = GreenDaoUtils.queryAppInfoBean();
        if (infoBean != null) {
          infoBean.setEditHintCount(infoBean.getEditHintCount() + 1);
          GreenDaoUtils.updateAppInfoBean();
        }
      }
    }
    // Clearing here makes the reward one-shot: only onAdComplete, for a watched video, calls this.
    pendingReward = null;
  }
  
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_best_week;
  }
  
  /**
   * Only registers this activity as the ad listener.
   */
  private void queryPurchases() {
    AdsManager.setViewListener(this);
  }
  
  /**
   * Posts event 1000 before finishing, so subscribers receive it as this screen closes.
   */
  private void closeWithResult(View view) {
    EventBus.getDefault().post(new MessageEvent<>(1000));
    finish();
  }
  
  /**
   * Hides the error view first, so a retry that fails again shows it anew through showError.
   */
  private void retryLoad(View view) {
    EventUtils.trackEvent(TallaLiaActivity.this, "network_retry", "location", "theme_inner");
    showContent();
    loadData();
  }
  
  
  @Override
  public void showError() {
    errorView.setVisibility(View.VISIBLE);
    // Sets the retry listener each time the error view is shown, replacing the earlier one.
    retryButton.setOnClickListener(this::retryLoad);
  }
  
  @Override
  public void showContent() {
    errorView.setVisibility(View.GONE);
  }
  
  @Override
  public void onAdLoadSuccess(AdType adType, AdPlatform adPlatform) {
  
  }
  
  @Override
  public void onAdShow(AdType adType, AdPlatform adPlatform) {
    if (adType == AdType.REWARD_VIDEO) {
      EventUtils.trackRewardPlay(TallaLiaActivity.this);
    }
  }
  
  /**
   * Only a completed rewarded video grants the pending reward.
   */
  @Override
  public void onAdComplete(AdType adType, AdPlatform adPlatform) {
    if (adType == AdType.REWARD_VIDEO) {
      EventUtils.trackRewardImpression(TallaLiaActivity.this, "tallaLia");
      EventUtils.trackRewardCallback(TallaLiaActivity.this, "tallaLia");
      handlePendingReward();
    }
  }
  
  @Override
  public void onAdClose(AdType adType, AdPlatform adPlatform) {
    // A rewarded video closed before its end grants nothing; a watched one completes instead.
    if (adType == AdType.REWARD_VIDEO) {
      EventUtils.trackRewardImpression(TallaLiaActivity.this, "tallaLia");
    } else if (adType == AdType.INTERSTITIAL) {
      // Closing an interstitial clears this new-user preference flag.
      AppPreferences.setIsNewUserFirstReward143(TallaLiaActivity.this, false);
    }
  }
  
  @Override
  public void onAdFailed(AdType adType, AdPlatform adPlatform, int i, String s) {
  
  }
  
  @Override
  public VotePresenterImpl createPresenter() {
    return new VotePresenterImpl();
  }
  
  @Override
  public void loadData() {
    // enterLocation comes from launch and is null if the activity was started some other way.
    EventUtils.trackEvent(TallaLiaActivity.this, "meizhouzuijia_enter", "location", getIntent().getStringExtra("enterLocation"));
    queryPurchases();
    if (presenter != null) {
      presenter.getData();
    }
  }
  
  @Override
  public void initViews() {
    recyclerView   = findViewById(R.id.best_recycler);
    // A zero change duration lets updates such as the voted state redraw without the default
    // change animation.
    if (recyclerView.getItemAnimator() != null) {
      recyclerView.getItemAnimator().setChangeDuration(0);
    }
    errorView      = findViewById(R.id.error_view);
    retryButton    = findViewById(R.id.btn_try_again);
    loadingView    = findViewById(R.id.loading_view);
    backButton     = findViewById(R.id.back);
    backButton.setOnClickListener(this::closeWithResult);
    RelativeLayout bgLayout = findViewById(R.id.best_week_bg);
    TextView title       = findViewById(R.id.title);
    title.setText("每周最佳投票");
    bgLayout.setAlpha(0f);
    // Example: at a density of 2, 155dp gives a threshold of 310 px.
    scrollThreshold = AppUtils.dp2px(this, 155f);
    // Fade the header background in over the first scrollThreshold pixels of scrolling
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrollOffset += dy;
        if (scrollOffset < scrollThreshold) {
          // Example: with a threshold of 310 and 155 px scrolled, alpha is 0.5; from 310 px on, it
          // stays fully opaque.
          float alpha = (float) scrollOffset / scrollThreshold;
          bgLayout.setAlpha(alpha);
        } else {
          bgLayout.setAlpha(1f);
        }
      }
    });
  }
  
  
  @Override
  public void onClick(View v) {
    // Handles the template reward popup's buttons by view id.
    switch (v.getId()) {
      case R.id.template_reward_cancel:
        if (adPopup != null) {
          adPopup.dismiss();
        }
        break;
      case R.id.template_reward_remove_ad:
        // The base class starts the purchase; its outcome arrives in onPayResult.
        launchPurchase(null, TallaLiaActivity.this, TallaLiaActivity.this, false, null);
        break;
      case R.id.template_reward_watch_reward_click_holder:
        EventUtils.trackRewardTrigger(this, "pic");
        AppUtils.trackEvent("60n4bm");
        // When no video is ready, only a toast is shown and pendingReward stays set.
        if (AdsManager.hasRewardVideo(TallaLiaActivity.this)) {
          AdsManager.showAd(this, AdType.REWARD_VIDEO, "rv_best_week");
        } else {
          AppUtils.showToast(R.string.string_12);
        }
        break;
      default:
        break;
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses the gift popup if it is still showing, so its window does not outlive the
    // activity.
    if (giftPopup != null && giftPopup.isShowing()) {
      giftPopup.dismiss();
    }
  }
  
  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    TallaLiaMultipleItem multipleItem = (TallaLiaMultipleItem) adapter.getItem(position);
    // The fast-click guard returns before any tracking or navigation runs.
    boolean isFastClick = AppUtils.isFastClick();
    if (isFastClick) {
      return;
    }
    if (view.getId() == R.id.lottie_like) {
      if (multipleItem != null && multipleItem.imgInfo != null) {
        multipleItem.imgInfo.setEnterLocation("activity_meizhouzuijia");
        EventUtils.setCurrentSource(multipleItem.imgInfo, EventUtils.ClickPosition.TEMPLATE);
        EventUtils.trackEvent(context, "tap_pic", EventUtils.buildImgParams(multipleItem.imgInfo));
        if (userProperty != null) {
          userProperty.setPic_taped(userProperty.getPic_taped() + 1);
          EventUtils.setUserProperties(context, "pic_taped", userProperty.getPic_taped());
        }
        // Checked in order: an unexpired free channel, an unexpired promo channel, or a special
        // user (set after a purchase) opens the image directly; otherwise only REWARD or VIP
        // images not yet unlocked show the reward popup.
        if (ChannelUtils.isFreeChannel(context) && !ChannelUtils.isFreeChannelExpired(context)) {
          openColoringPage(multipleItem.imgInfo, false);
        } else if (ChannelUtils.isPromoChannel(context) && !ChannelUtils.isPromoChannelExpired(context)) {
          openColoringPage(multipleItem.imgInfo, false);
        } else if (AppPreferences.getSpecialUser(context)) {
          openColoringPage(multipleItem.imgInfo, false);
        } else {
          if ((multipleItem.imgInfo.getSaleType() == SaleType.REWARD || multipleItem.imgInfo.getSaleType() == SaleType.VIP)
              && multipleItem.imgInfo.getIsSubscriptionUsed() != 1) {
            showRewardPopup(multipleItem.imgInfo);
          } else {
            openColoringPage(multipleItem.imgInfo, false);
          }
        }
      }
    } else if (view.getId() == R.id.iv_pic) {
      if (multipleItem != null && multipleItem.imgInfo != null) {
        EventUtils.trackEvent(this, "meizhouzuijia_pic_tap");
        Intent intent = new Intent(this, PreViewImageActivity.class);
        intent.putExtra("theme_url", multipleItem.coverUrl);
        startActivity(intent);
        overridePendingTransition(R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
      }
    } else if (view.getId() == R.id.iv_best_week_vote) {
      if (AppUtils.isNetworkConnected(this)) {
        if (presenter != null && multipleItem != null) {
          // Sends the image id and the week id; on success the presenter calls showVoteSuccess.
          presenter.vote(multipleItem.imgInfo.getId(), multipleItem.weekId);
        }
      } else {
        // Without a network, no vote request is sent.
        AppUtils.showToast("网络链接失败");
      }
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Registers this screen as the ad listener on every resume, as well as in loadData.
    AdsManager.setViewListener(this);
  }
  
  @Override
  public void showWeek(List<TallaLiaMultipleItem> list, boolean isFirstLoaded, boolean isVoted) {
    // The first load builds the adapter, layout manager and decoration; later loads only update
    // them. A call with isFirstLoaded false before any first call would hit a null
    // spacingDecoration.
    if (isFirstLoaded) {
      adapter = new AdapterTallaLia(list);
      adapter.setVoted(isVoted);
      GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // Position 0 spans both columns; items of type 1 or 3 also span both, and every other
          // item takes one column, giving two per row.
          if (position == 0) {
            return 2;
          }
          
          if (adapter != null) {
            TallaLiaMultipleItem item = adapter.getItem(position);
            if (item != null && (item.getItemType() == 1 || item.getItemType() == 3)) {
              return 2;
            }
          }
          return 1;
        }
      });
      recyclerView.setAdapter(adapter);
      // The decoration needs the item count to place spacing; later loads update it with
      // setItemCount.
      spacingDecoration = new GridSpacingDecoration(list.size());
      spacingDecoration.setVoted(isVoted);
      recyclerView.addItemDecoration(spacingDecoration);
      recyclerView.setLayoutManager(layoutManager);
      adapter.setOnItemChildClickListener(this);
    } else {
      spacingDecoration.setItemCount(list.size());
      spacingDecoration.setVoted(isVoted);
      if (adapter != null) {
        adapter.setVoted(isVoted);
        adapter.setNewData(list);
      }
    }
  }
  
  @Override
  public void onPayResult(int code) {
    // Code 0 is a success, 2 is a cancel, and any other value is a failure.
    if (code != 0) {
      if (code != 2) {
        EventUtils.trackPurchase(TallaLiaActivity.this, "purchase_failed", currentPurchase);
      } else {
        EventUtils.trackPurchase(TallaLiaActivity.this, "purchase_cancel", currentPurchase);
      }
    } else {
      int curTotalSpend = AppPreferences.getUserTotalSpend(TallaLiaActivity.this);
      // The price is truncated before it is added; for example, 4.99 adds 4 to the stored total.
      curTotalSpend += (int) currentPurchase.getPurchaseRealPrice();
      AppPreferences.setUserTotalSpend(TallaLiaActivity.this, curTotalSpend);
      AppUtils.reportPurchase(TallaLiaActivity.this, currentPurchase);
      // Setting the special-user flag lets every later tap in onItemChildClick open images without
      // the popup.
      AppPreferences.setSpecialUser(TallaLiaActivity.this, true);
      EventBus.getDefault().post(new MessageEvent(1002));
      if (adPopup != null) {
        adPopup.dismiss();
      }
      if (adapter != null) {
        // Rebinds all rows so they reflect the new special-user state.
        adapter.notifyDataSetChanged();
      }
      EventUtils.trackPurchase(TallaLiaActivity.this, "purchase_success", currentPurchase);
      showTipDialog(getString(R.string.string_33));
    }
  }
  
  /**
   * Records the image and a TEMPLATE_SIMPLE reward before showing the popup, so a completed video
   * unlocks this image.
   */
  private void showRewardPopup(ImgInfo imgInfo) {
    selectedImage = imgInfo;
    pendingReward = RewardCategory.TEMPLATE_SIMPLE;
    
    EventUtils.purchaseSource = EventUtils.PurchaseSource.PIC;
    EventUtils.picId = imgInfo.getName();
    
    if (adPopup == null) {
      adPopup = new RewardAdHelper<>(TallaLiaActivity.this, TallaLiaActivity.this);
    }
    adPopup.show(getWindow().getDecorView(), 0, 0, 0);
    adPopup.setImgInfo(imgInfo);
  }
  
  /**
   * Every caller here passes false; nothing opens when context is null.
   */
  private void openColoringPage(ImgInfo imgInfo, boolean isReward) {
    if (context != null) {
      Intent intent = new Intent(TallaLiaActivity.this, NewToolPathActivity.class);
      intent.putExtra("svg_path", imgInfo.getId());
      intent.putExtra("enter_with_reward", isReward);
      intent.putExtra("type_finish", true);
      startActivityForResult(intent, 1);
    }
  }
  
  @Override
  public void showVoteSuccess() {
    // Replaces any pending template reward, so the next completed video grants the doubled gift
    // instead.
    pendingReward = RewardCategory.PAINT_GIFT_DOUBLE;
    if (giftPopup == null) {
      giftPopup = new GiftPopupWindow(this);
    }
    // A popup that is already showing is neither tracked nor shown again.
    if (!giftPopup.isShowing()) {
      EventUtils.trackEvent(TallaLiaActivity.this, "meizhouzuijia_show_popview_3");
      giftPopup.showAtLocation(recyclerView, Gravity.NO_GRAVITY, 0, 0);
    }
  
    if (presenter != null) {
      EventUtils.trackEvent(TallaLiaActivity.this, "meizhouzuijia_submit", "location", getIntent().getStringExtra("enterLocation"));
      // Relies on the decoration and adapter built by the first showWeek call.
      spacingDecoration.setVoted(true);
      adapter.setVoted(true);
      // Reloads the list from the presenter's cache after the vote.
      presenter.loadCachedData();
    }
  }
  
  @Override
  public void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void hideLoading() {
    loadingView.setVisibility(View.GONE);
  }
  
  @Override
  public void onNativeAdViewReady(AdPlatform adPlatform, View view) {
  
  }
  
  @Override
  public void onSplashShown(AdPlatform adPlatform, FrameLayout frameLayout) {
  
  }
  
  /**
   * Entry point for other screens; from becomes the enterLocation extra used in tracking.
   */
  public static void launch(Context context, String from) {
    Intent intent = new Intent(context, TallaLiaActivity.class);
    intent.putExtra("enterLocation", from);
    context.startActivity(intent);
  }
}
