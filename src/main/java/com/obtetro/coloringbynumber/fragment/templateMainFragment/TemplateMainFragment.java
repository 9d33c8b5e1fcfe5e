/*
 * Hosts the template home screen: a banner carousel above a tab strip whose ViewPager pages are
 * child fragments supplied by TemplateMainPresenter. initViews finds the views, sizes the banner,
 * updates the daily open-date bookkeeping and reward-window flags, and then calls setupPager.
 * setupPager binds the shared fragmentList and titleList to the adapter and asks the presenter for
 * pages, and for banners when no banner colors are held. The presenter answers through
 * showHomeData and showBanners, while the loading and error views follow onLoadStart, onLoadEnd,
 * showError and showEmpty. The reward flows keep imgInfo and rewardCategory between
 * showRewardPopup or requestRewardForImage and handleRewardCallback, which opens the chosen image.
 */
package com.obtetro.coloringbynumber.fragment.templateMainFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.share.BaseFragment;

import com.color.by.number.dreamer.wow.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.banner.BannerBean;
import com.obtetro.coloringbynumber.component.RewardCategory;
import com.obtetro.coloringbynumber.database.BannerBgColor;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.skin.MainTitleTab;
import com.obtetro.coloringbynumber.skin.plugin.SkinHelper;
import com.obtetro.coloringbynumber.socialBonus.BonusFragment;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.FadeOutImageView;
import com.ly.xbanner.XBanner;

import app.image.ImageLoaders;
import app.presenter.BannerContract;
import app.presenter.TemplateMainPresenter;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import ads.AdsManager;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reward.RewardAdHelper;

import app.config2.AdTestPrefs;
import app.config2.AppUtils;
import app.config2.IpActivityStore;
import app.config2.LogUtils;

import app.mvp.MvpFragment;

import app.template.TemplateListFragment;

public class TemplateMainFragment extends MvpFragment<TemplateMainPresenter> implements BannerContract.ContractView,
        View.OnClickListener {

    /**
     * Pages over the very list objects the fragment holds, so the fragment edits fragmentList and
     * titleList in place and then calls notifyDataSetChanged; both lists must keep the same length
     * and order, because getPageTitle indexes titleList by page position.
     */
    public static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragmentList;
        private List<String> titleList;

        public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior,List<BaseFragment> fragmentList, List<String> titleList) {
            super(fm, behavior);
            this.fragmentList = fragmentList;
            this.titleList = titleList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @NotNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild all
         * pages, which showHomeData needs when it swaps the whole list.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
    /**
     * Bound to the main looper; showEmpty posts through it so the loading view is hidden on a
     * later pass of the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<BaseFragment> fragmentList;
    private List<String> titleList;
    private MainTitleTab tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private FadeOutImageView fadeOutImage;

    /**
     * Created on the first showRewardPopup and reused afterwards; null until then, which is why
     * each use is guarded.
     */
    private RewardAdHelper<AppCompatActivity, TemplateMainFragment> rewardDialog;
    /**
     * Set together with imgInfo by showRewardPopup or requestRewardForImage and read by
     * handleRewardCallback, which clears it so a repeated callback opens nothing.
     */
    private RewardCategory rewardCategory;
    private ImgInfo imgInfo;


    private AppBarLayout appBarLayout;

    private ConstraintLayout errorView;
    private ConstraintLayout loadingView;

    private XBanner banner;

    private TemplateActivity templateActivity;
    /**
     * Start and end colors per banner index, built in showBanners; while this holds entries,
     * setupPager does not request banners again.
     */
    private SparseArray<BannerBgColor> bannerBgColors;

    /**
     * Set in initViews; selects pad banner URLs and a banner height of one third of the screen
     * width instead of one half.
     */
    private boolean isPad;

    /**
     * Static accessors used by the banner's page-change listener in showBanners.
     */
    public static FadeOutImageView getFadeOutImageView(TemplateMainFragment t) {
        return t.fadeOutImage;
    }
    public static SparseArray getBannerBgColors(TemplateMainFragment t){
        return t.bannerBgColors;
    }

    /**
     * Reads the stored reward-picture user type. A value of -1 (never set) stores 1 and reports
     * the normal group. A value of 2 turns on the test trigger, and any other value changes
     * nothing. initViews calls this only while the pop condition trigger is set.
     */
    private void checkRewardWindow() {
        int rewardPicWindow = AdTestPrefs.getRewardPicUserType(context);
        if (rewardPicWindow == -1) {
            AdTestPrefs.setRewardPicUserType(context, 1);
            EventUtils.trackEvent(context, "abt_reward_window_new", "value",1);
            EventUtils.setUserProperties(context, "abt_reward_window", "normal");
        } else if (rewardPicWindow == 2) {
            AdTestPrefs.setRewardPicTestTrigger(context, true);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_library;
    }



    /**
     * 根据设备返回合适的banner链接
     */
    private String getBannerUrl(@NonNull BannerBean bannerBean) {
        if (isPad) {
            return bannerBean.getPadBannerUrl();
        } else {
            return bannerBean.getBannerUrl();
        }
    }

    /**
     * The model must be a BannerBean or the cast throws. Each item's item_img is loaded from its
     * banner URL (the bundled R.drawable.dy_page_pad when it has none) through the activity's
     * request manager.
     */
    private void loadBannerImage(XBanner xBanner, Object model, View view, int position) {
        BannerBean itemData = (BannerBean) model;
        ImageView imageView = view.findViewById(R.id.item_img);
        String bannerUrl;
        if (isPad) {
            bannerUrl = itemData.getPadBannerUrl();
        } else {
            bannerUrl = itemData.getBannerUrl();
        }
        // TextUtils.isEmpty treats null and "" alike; the cast to Object lets the drawable id and
        // the URL string go through one load call.
        ImageLoaders.getSupportActivityRequestManager(templateActivity).load(TextUtils.isEmpty(bannerUrl) ? (Object) R.drawable.dy_page_pad : bannerUrl).into(imageView);
    }

    /**
     * The cast assumes the banner was given BannerBean items, as showBanners does.
     */
    private void onBannerClick(XBanner xBanner, Object model, View view, int position) {

        BannerBean itemData = (BannerBean) model;
        onBannerItemSelected(itemData);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);

    }

    /**
     * Hides the error view through onLoadEnd, then rebuilds the pager: setupPager clears both
     * lists and asks the presenter to load again.
     */
    private void onRetryClick(View view) {
        EventUtils.trackEvent(context,"network_retry","location","home_template");
        this.onLoadEnd();
        this.setupPager();
    }


        /**
         * Switches to the page titled with the type_100 string and then asks the first
         * BonusFragment page to reload; selectMainTabDelayed runs this through viewPager.post
         * rather than calling it directly.
         */
        private void selectMainTab() {
            String mainTabTitle = AppUtils.getString(R.string.type_100);
            selectTabByTitle(mainTabTitle);
            refreshBonusFragments();
        }

    /**
     * Adds a 16dp left margin to the first tab view and a 16dp right margin to the last, each set
     * on new LinearLayout params copied from the view's current params; with no tabs nothing
     * happens.
     */
    private void applyTabMargins() {
        if (tabLayout.getTabCount() > 0) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            if (firstTab != null) {
                LinearLayout viewFirst = firstTab.view;
                if (viewFirst.getLayoutParams() != null) {
                    LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(viewFirst.getLayoutParams());
                    rp.leftMargin = AppUtils.dp2px(context, 16.0F);
                    viewFirst.setLayoutParams(rp);
                }
            }
            TabLayout.Tab lastTab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
            if (lastTab != null) {
                LinearLayout viewLast = lastTab.view;
                if (viewLast.getLayoutParams() != null) {
                    LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(viewLast.getLayoutParams());
                    rp.rightMargin = AppUtils.dp2px(context, 16.0F);
                    viewLast.setLayoutParams(rp);
                }
            }
        }
    }

    /**
     * Linear scan of page titles: the first exact match becomes the current item, and no match
     * leaves the current page as it is. The String cast holds for the nested adapter, whose titles
     * come from titleList.
     */
    private void selectTabByTitle(String mainTabTitle) {
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    int count = viewPager.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        String title = (String) adapter.getPageTitle(i);
                        if (mainTabTitle.equals(title)) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }

    }

    /**
     * Closes any showing ads first, then plays a PIC_REWARD video when one is available and
     * otherwise shows the reward popup again; nothing runs before onAttach has set
     * templateActivity.
     */
    private void onRewardWatchClick() {
        if (templateActivity != null) {
            templateActivity.closeAds();
            boolean isShowVideo = AdsManager.hasRewardVideo(templateActivity);
            if (isShowVideo) {
                templateActivity.startRewardVideo(RewardCategory.PIC_REWARD);
            } else {
                showRewardAd();
            }
        }
    }


    private void showRewardAd() {
        if (rewardDialog != null) {
            rewardDialog.show();
        }
    }
    private void onBannerItemSelected(BannerBean bannerBean) {


    }



    /**
     * Dismisses the activity's popups before opening the template, so the editor is not covered by
     * them.
     */
    private void openImageInfo(ImgInfo imgInfo) {
        if (templateActivity != null) {
            templateActivity.dismissPopups();
            AppUtils.openTemplate(templateActivity, imgInfo, true, "normal");
        }
    }
    /**
     * Expands this app bar with animation and forwards the call to every non-null page; nothing
     * happens until setupPager has created fragmentList.
     */
    @Override
    public void expandAppBarAndTabs() {
        if (appBarLayout != null && fragmentList !=null) {
            appBarLayout.setExpanded(true, true);
            for (int i = 0 ;  i < fragmentList.size(); i ++){
                if (fragmentList.get(i) != null)
                fragmentList.get(i).expandAppBarAndTabs();
            }
        }
    }

    /**
     * true reloads only BonusFragment pages and false reloads only TemplateListFragment pages;
     * other page types are skipped either way.
     */
    @Override
    public void setLoading(boolean isloading) {
        if (fragmentList != null){
            for (int i = 0; i < fragmentList.size(); i++){
                Fragment fragment = fragmentList.get(i);
                if (isloading){
                    if (fragment instanceof BonusFragment){
                        ((BonusFragment) fragment).reloadIfNeeded();
                    }
                }else {
                    if (fragment instanceof TemplateListFragment){
                        ((TemplateListFragment) fragment).reloadIfNeeded();
                    }
                }
            }
        }
    }

    /**
     * The parameters shadow the fields. Clearing and notifying first lets the adapter see an empty
     * set and discard the old pages; the new elements are then copied into the shared lists and
     * the adapter is notified again. Tab titles and margins are set after the second notify so
     * they match the new pages.
     */
    @Override
    public void showHomeData(List<BaseFragment> fragmentList, List<String> titleList) {
        this.fragmentList.clear();
        this.titleList.clear();
        pagerAdapter.notifyDataSetChanged();
        this.fragmentList.addAll(fragmentList);
        this.titleList.addAll(titleList);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setTitles(this.titleList, false);
        applyTabMargins();
        // When the first tab is selected, the strip is scrolled back to its start after the titles
        // change.
        if (tabLayout.getSelectedTabPosition() == 0) {
            tabLayout.scrollTo(0, 0);
        }
    }

    @Override
    public TemplateMainPresenter createPresenter() {
        return new TemplateMainPresenter();
    }

    @Override
    public void onLoadStart() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides only the error view; the loading view stays visible until showEmpty hides it.
     */
    @Override
    public void onLoadEnd() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * The hide is posted to the main handler, so it runs after the current call returns rather
     * than inside it.
     */
    @Override
    public void showEmpty() {
        if (loadingView != null) {
            handler.post(() -> hideLoadingView());
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a TemplateActivity or this cast throws ClassCastException; every reward
        // and popup path reads this field.
        this.templateActivity = (TemplateActivity) context;
    }

    /**
     * Handles the reward popup's controls: cancel dismisses it, watch logs the trigger and starts
     * the reward flow, and remove-ad asks the activity to refresh.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.template_reward_cancel:
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                break;
            case R.id.template_reward_watch_reward_click_holder:
                if (templateActivity != null) {
                    EventUtils.trackRewardTrigger(templateActivity, "pic");
                }
                AppUtils.trackEvent("60n4bm");
                onRewardWatchClick();

                break;
            case R.id.template_reward_remove_ad:
                if (templateActivity != null) {
                    templateActivity.requestRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initViews; EventBus rejects registering the same
        // subscriber twice, so each new view needs this unregister first.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread. Only code 1002 acts, and it makes every TemplateListFragment
     * page refresh its templates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> event) {
        if (event != null) {
            if (event.getCode() == 1002) {
                reloadRefreshableFragments();
            }
        }
    }

    /**
     * Calls reloadIfNeeded on every TemplateListFragment page, unlike reloadRefreshableFragments,
     * which calls refreshTemplates.
     */
    public void refreshRefreshableFragments() {

        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment itemFragment = fragmentList.get(i);
                if (itemFragment instanceof TemplateListFragment) {
                    ((TemplateListFragment) itemFragment).reloadIfNeeded();
                }
            }
        }
    }
    public void selectMainTabDelayed() {
        viewPager.post(() -> selectMainTab());
    }
    /**
     * The lists and adapter are created once and reused, so the adapter always holds the same list
     * objects that showHomeData fills later. Both lists are cleared before setAdapter, so the
     * pager shows no pages until the presenter answers. Banners are requested only while no colors
     * are held, so a retry after a successful banner load skips them.
     */
    @Override
    public void setupPager() {
        FragmentManager childFm = getChildFragmentManager();
            if (fragmentList == null) {
                fragmentList = new LinkedList<>();
            }
            if (titleList == null) {
                titleList = new LinkedList<>();
            }
            if (pagerAdapter == null) {
                pagerAdapter = new ViewPagerAdapter(childFm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList, titleList);
            }
            fragmentList.clear();
            titleList.clear();
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            presenter.loadData();
        if (bannerBgColors == null || bannerBgColors.size() <= 0){
            presenter.loadBanners();
        }
    }
    /**
     * Records the image and TEMPLATE_SIMPLE for handleRewardCallback, then shows a reward video ad
     * directly, or a string_12 toast when none is available; the image stays recorded even when no
     * video plays.
     */
    public void requestRewardForImage(ImgInfo imgInfo) {
        this.imgInfo = imgInfo;
        this.rewardCategory = RewardCategory.TEMPLATE_SIMPLE;
        if (templateActivity != null) {
            EventUtils.trackRewardTrigger(templateActivity, "pic");
        }
        AppUtils.trackEvent("60n4bm");
        if (templateActivity != null) {
            boolean isShowVideo = AdsManager.hasRewardVideo(templateActivity);
            if (isShowVideo) {
                AdsManager.showAd(templateActivity, AdType.REWARD_VIDEO, "reward");
            } else {
                AppUtils.showToast(templateActivity.getString(R.string.string_12));
            }
        }
    }

    /**
     * Returns early without an activity. Otherwise it stores the image for the later callback,
     * tags the purchase source and picture id for analytics, and shows the popup over the
     * activity's decor view at offset 0,0 before handing it the image.
     */
    public void showRewardPopup(ImgInfo imgInfo) {
        if (templateActivity == null) {
            return;
        }
        this.imgInfo = imgInfo;
        this.rewardCategory = RewardCategory.TEMPLATE_SIMPLE;
        EventUtils.purchaseSource = EventUtils.PurchaseSource.PIC;
        EventUtils.picId = imgInfo.getName();
        if (rewardDialog == null) {
            rewardDialog = new RewardAdHelper<>(templateActivity, this);
        }
        Activity activity = templateActivity;
        if (activity != null) {
            rewardDialog.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
            rewardDialog.setImgInfo(imgInfo);
        }
    }

    /**
     * Returns true only when a visible popup was closed, so the caller can tell whether this
     * fragment consumed the action.
     */
    public boolean dismissRewardIfShowing() {
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * First dismisses the popup when the activity is no longer valid while the fragment is still
     * added. When both rewardCategory and imgInfo are set, a TEMPLATE_SIMPLE reward opens the
     * image and logs reward_pic, and the category is cleared whatever its value; imgInfo is kept.
     */
    public void handleRewardCallback() {
        if (!AppUtils.isActivityValid(templateActivity) && isAdded()) {
            if (rewardDialog != null) {
                rewardDialog.dismiss();
            }
        }
        if (rewardCategory != null && imgInfo != null) {
            if (rewardCategory == RewardCategory.TEMPLATE_SIMPLE) {
                openImageInfo(imgInfo);
                EventUtils.trackEvent(context, "reward_pic", EventUtils.buildImgParams(imgInfo));
            }
            rewardCategory = null;
        }
    }

    /**
     * Reloads only the first BonusFragment page found; later ones are not touched.
     */
    public void refreshBonusFragments() {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment itemFragment = fragmentList.get(i);
                if (itemFragment instanceof BonusFragment) {
                    ((BonusFragment) itemFragment).reloadIfNeeded();
                    break;
                }
            }
        }

    }

    /**
     * Runs on event code 1002 and forces every TemplateListFragment page to refresh its templates.
     */
    public void reloadRefreshableFragments() {

        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment itemFragment = fragmentList.get(i);
                if (itemFragment instanceof TemplateListFragment) {
                    ((TemplateListFragment) itemFragment).refreshTemplates();
                }
            }
        }
    }

    /**
     * The list must not be null. Start colors are stored without '#' and prefixed here, with
     * #f5f5f5 as the end color and the fallback start color. An empty list gives the fade image
     * #FFD4E1; otherwise it uses the first banner's color, and a missing first color is written
     * back into that bean. For two banners "ff8800" and "", index 0 holds #ff8800 and index 1
     * holds #f5f5f5, both ending at #f5f5f5.
     */
    @Override
    public void showBanners(List<BannerBean> list) {
        if (list.size() > 0){
            if (TextUtils.isEmpty(list.get(0).startColor)){
                list.get(0).startColor = "f5f5f5";
            }
            fadeOutImage.setBannerColors("#"+list.get(0).startColor,"#f5f5f5");
        }else {
            fadeOutImage.setBannerColors("#FFD4E1","#f5f5f5");
        }
        bannerBgColors = new SparseArray<>(list.size());
        for ( int i = 0; i < list.size(); i++){
            BannerBgColor bannerBgColor = new BannerBgColor("#"+(TextUtils.isEmpty(list.get(i).startColor) ? "f5f5f5" : list.get(i).startColor),"#f5f5f5");
            bannerBgColors.append(i, bannerBgColor);
        }
        // Turns pages every 3000 ms; the data, image loader, click and page listeners are then
        // attached to the same banner.
        banner.setAutoPalyTime(3000);
        banner.setBannerData(R.layout.banner_main, list);
        banner.loadImage((xBanner, model, view, position) -> {
            loadBannerImage(xBanner, model, view, position);
        });
        banner.setOnItemClickListener((xBanner, model, view, position) -> {
            onBannerClick(xBanner, model, view, position);
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The page position indexes bannerBgColors, which was built in list order, so the
                // fade matches the selected banner; the transition is skipped while either value
                // is null.
                if (TemplateMainFragment.getFadeOutImageView(TemplateMainFragment.this) != null && TemplateMainFragment.getBannerBgColors(TemplateMainFragment.this) != null){
                    TemplateMainFragment.getFadeOutImageView(TemplateMainFragment.this).transitionTo(TemplateMainFragment.getBannerBgColors(TemplateMainFragment.this),position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Removes the named template from every TemplateListFragment page; other page types keep their
     * contents.
     */
    public void filterFragments(String name) {

        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment itemFragment = fragmentList.get(i);
                if (itemFragment instanceof TemplateListFragment) {
                    ((TemplateListFragment) itemFragment).removeTemplateByName(name);
                }
            }
        }
    }


    @Override
    public void initViews() {
        // Registered on every view creation and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        isPad = AppUtils.isPad(context);
        errorView = rootView.findViewById(R.id.error_view);
        Button mButRetry = rootView.findViewById(R.id.btn_try_again);
        tabLayout = rootView.findViewById(R.id.template_tab_layout);
        viewPager = rootView.findViewById(R.id.template_view_pager);
        banner = rootView.findViewById(R.id.social_banner);
        // The banner height follows the screen width: a 1080px-wide phone gets 540px, and a
        // 1200px-wide pad gets 400px.
        if (isPad) {
            if (banner != null && banner.getLayoutParams() != null) {
                banner.getLayoutParams().height =(int) (AppUtils.getScreenWidth(context) / 3.0F);
            }
        } else {
            if (banner != null && banner.getLayoutParams() != null) {
                banner.getLayoutParams().height = (int) (AppUtils.getScreenWidth(context) / 2.0F);
            }
        }
        loadingView = rootView.findViewById(R.id.loading_view);
        fadeOutImage = rootView.findViewById(R.id.fade_out_img);
        mButRetry.setOnClickListener((view) -> {
            onRetryClick(view);
        });
        // Dates are compared as yyyy-MM-dd strings, so a new day means a change of calendar date,
        // not 24 elapsed hours.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dataText = simpleDateFormat.format(System.currentTimeMillis());
        String lastText = GreenDaoUtils.queryUserPropertyBean().getOpen_date();
        // New users get the pop condition only after opening on a date other than the stored open
        // date; other users get it on every view creation.
        if (AdTestPrefs.isNewUser(context)) {
            if (!TextUtils.isEmpty(lastText) && !dataText.equalsIgnoreCase(lastText)) {
                AdTestPrefs.setRewardPopConditionTrigger(context, true);
            }
        } else {
            AdTestPrefs.setRewardPopConditionTrigger(context, true);
        }
        if (AdTestPrefs.isRewardPopConditionTrigger(context)) {
            checkRewardWindow();
        }
        // 非同一天
        if (!dataText.equalsIgnoreCase(lastText)) {
            // Runs on the first open of a new date, including when no date is stored yet. It
            // resets the daily first-show flag, stores today's date and increments the open-day
            // count before reporting it, and the day also counts toward the IP activity while one
            // is running.
            AdTestPrefs.clearRewardPicDailyFirstShow(context);
            GreenDaoUtils.queryUserPropertyBean().setOpen_date(dataText);
            GreenDaoUtils.queryUserPropertyBean().setOpen_day(GreenDaoUtils.queryUserPropertyBean().getOpen_day()+1);
            EventUtils.setUserProperties(context,"open_day",GreenDaoUtils.queryUserPropertyBean().getOpen_day());
            if (IpActivityStore.isIpActivityStart()){
                IpActivityStore.addOpenDay();
            }
            try {
                // Parses the stored date back to the start of that day in the default time zone.
                // The event fires only when the count is now 2 and fewer than 172800000 ms (48
                // hours) have passed since that start; a parse failure is logged and skipped.
                long newOpen = simpleDateFormat.parse(GreenDaoUtils.queryUserPropertyBean().getOpen_date()).getTime();
                long currentTime = System.currentTimeMillis();
                if (GreenDaoUtils.queryUserPropertyBean().getOpen_day() == 2 && currentTime - newOpen < 172800000L) {
                    AppUtils.trackEvent("c285p6");
                }
            }catch (Exception e){
                LogUtils.error("DEV==remain",e.getMessage());
            }

        }
        if (getActivity() != null){
            SkinHelper.getInstance().addSkinView(getActivity(),tabLayout);
        }
        // Called last, after every view field above has been bound.
        setupPager();
    }

    public void dismissRewardDialog() {
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
    }

    /**
     * Both auto-play calls are guarded because the banner is null until initViews has run.
     */
    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();

        }
    }

    public void stopBannerAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Refreshes every template list page, then recomputes the banner height with the same
     * one-third or one-half rule as initViews. Pad detection here uses the application context,
     * and the height field of the existing layout params is changed in place.
     */
    public void updateBannerHeight() {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment itemFragment = fragmentList.get(i);
                if (itemFragment instanceof TemplateListFragment) {
                    ((TemplateListFragment) itemFragment).refreshTemplates();
                }
            }
        }
        if (AppUtils.isPad(AppColorDreamer.getContext())) {

            if (banner != null && banner.getLayoutParams() != null) {
                banner.getLayoutParams().height =(int) (AppUtils.getScreenWidth(context) / 3.0F);
            }
        } else {

            if (banner != null && banner.getLayoutParams() != null) {
                banner.getLayoutParams().height =(int) (AppUtils.getScreenWidth(context) / 2.0F);
            }
        }
    }
}
