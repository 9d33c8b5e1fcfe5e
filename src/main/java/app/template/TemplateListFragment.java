/*
 * Shows one category's templates in a grid and lets the user open them. loadData reads the
 * category from the arguments, builds the adapter and grid layout once, then asks the presenter
 * for offset 0; the presenter answers through the view methods, which replace the list for a first
 * page and append for later pages requested by load-more. A tap either opens the weekly activity
 * for the inserted best-week item, opens the template directly, or hands paid and locked items to
 * the parent fragment's reward flow. Other screens can refresh, reload or update one item by name.
 */
package app.template;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.activity.tallaLiaActivity.TallaLiaActivity;
import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.util.List;

import app.image.ScreenLayout;

import ads.AdsManager;

import org.greenrobot.eventbus.EventBus;

import app.config2.AdTestPrefs;
import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import app.config2.GameConfig;
import app.config2.LogUtils;

import app.mvp.MvpFragment;

import constants.SaleType;

// ==================== 子Fragment：模板列表 ====================
public class TemplateListFragment extends MvpFragment<TemplatePresenter> implements BaseQuickAdapter.OnItemClickListener, TemplateContract.TemplateView {

    public RecyclerView recyclerView;
    private ConstraintLayout loadingView;
    private ConstraintLayout errorView;
    private LinearLayout completeView;
    public AdapterTemplateDetail adapter;
    /**
     * Loaded in loadData; a tap increments its tapped-picture count when it is present.
     */
    private UserPropertyBean userProperty;

    /**
     * Argument string; "-1" selects all categories.
     */
    private String category;
    /**
     * Read from GameConfig.getHideFinishPic in loadData and passed as the only-free flag of each
     * request.
     */
    private boolean isSubscribed;
    /**
     * Set once "-1" is seen; only then is the best-week item inserted into a first page.
     */
    private boolean isAllCategory;

    /**
     * Stores the category in the arguments, where loadData reads it.
     */
    public static TemplateListFragment newInstance(String category) {
        Bundle args = new Bundle();
        args.putString("category", category);
        TemplateListFragment fragment = new TemplateListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ImgInfo item = (ImgInfo) adapter.getItem(position);
        // Positions with no item are ignored.
        if (item != null) {
            // Taps are also ignored when detached from a context or when AppUtils reports a fast
            // repeated click.
            if (context == null)
                return;
            if (AppUtils.isFastClick())
                return;
            // This is the item inserted by addTallaLiaItem. It opens the weekly activity instead
            // of a coloring page.
            if ("tallaLia".equals(item.getName())) {
                TallaLiaActivity.launch(context, "category");
                return;
            }
            // Tags the item with its entry point and click source, then logs the tap event with
            // the item's parameters.
            item.setEnterLocation("home");
            EventUtils.setCurrentSource(item, EventUtils.ClickPosition.TEMPLATE);
            EventUtils.trackEvent(context, "tap_pic", EventUtils.buildImgParams(item));
            if (userProperty != null) {
                userProperty.setPic_taped(userProperty.getPic_taped() + 1);
                EventUtils.setUserProperties(context, "pic_taped", userProperty.getPic_taped());
            }
            // These channel builds and special users open every template directly, without the
            // sale-type check below.
            if (ChannelUtils.isVivo(context) && !ChannelUtils.isFlavorChannel(context)) {
                openTemplate(item, false);
            } else if (ChannelUtils.isHuawei(context) && !ChannelUtils.isBuiltInChannel(context)) {
                openTemplate(item, false);
            } else if (AppPreferences.getSpecialUser(context)) {
                openTemplate(item, false);
            } else {
                // Paid or locked items whose subscription-used flag is not 1 go to the parent's
                // reward flow; all other items open directly.
                if ((item.getSaleType() == SaleType.PAID
                        || item.getSaleType() == SaleType.LOCKED) && item.getIsSubscriptionUsed() != 1) {
                    // Without a parent fragment the tap does nothing. The parent is cast to
                    // TemplateMainFragment, so this fragment must be hosted by one.
                    if (getParentFragment() != null) {
                        // Under the reward-picture test, the video is requested directly only when
                        // the daily-first flag is set and a rewarded video is ready; otherwise the
                        // flag is set and the popup shows. For example, with the flag unset the
                        // first tap shows the popup and sets it, so a later tap with a ready video
                        // goes straight to the reward request.
                        if (AdTestPrefs.isRewardPicTestTrigger(context)) {
                            boolean isDailyFirst = AdTestPrefs.isRewardPicDailyFirstShow(context);
                            boolean isReady = AdsManager.hasRewardVideo((AppCompatActivity) context);
                            if (isDailyFirst && isReady) {
                                ((TemplateMainFragment) getParentFragment()).requestRewardForImage(item);
                            } else {
                                AdTestPrefs.setRewardPicDailyFirstShow(context, true);
                                ((TemplateMainFragment) getParentFragment()).showRewardPopup(item);
                            }
                        } else {
                            ((TemplateMainFragment) getParentFragment()).showRewardPopup(item);
                        }
                    }
                } else {
                    openTemplate(item, false);
                }
            }
        }
    }

    /**
     * Dismisses the hosting activity's popups first; the context is cast to TemplateActivity, so
     * the fragment must live in one.
     */
    private void openTemplate(ImgInfo item, boolean isReward) {
        if (context != null) {
            ((TemplateActivity) context).dismissPopups();
            AppUtils.openTemplate(context, item, isReward, "normal");
        }
    }

    // ==================== MVP 实现 ====================
    @Override
    public int getLayoutId() {
        return R.layout.fragment_template;
    }

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.template_recycler);
        loadingView = rootView.findViewById(com.kwad.sdk.R.id.loading_view);
        errorView = rootView.findViewById(R.id.error_view);
        completeView = rootView.findViewById(R.id.ll_complete_view);
        // Retry reruns the whole loadData, which rereads the arguments and requests offset 0
        // again.
        rootView.findViewById(R.id.btn_try_again).setOnClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View v) {
        loadData();
    }

    @Override
    public TemplatePresenter createPresenter() {
        return new TemplatePresenter();
    }

    @Override
    public boolean shouldReleasePresenter() {
        return false;
    }

    @Override
    public void loadData() {
        // Needs both arguments and a context; without them nothing loads and the view stays as it
        // was.
        if (getArguments() == null || context == null)
            return;
        boolean isLegacyChannel = ChannelUtils.isLegacyChannel(context);
        // Rereads user properties and the hide-finished setting on every call, so reloadIfNeeded
        // and retry pick up changes.
        userProperty = GreenDaoUtils.queryUserPropertyBean();
        category = getArguments().getString("category");
        if ("-1".equalsIgnoreCase(category)) {
            isAllCategory = true;
        }
        isSubscribed = GameConfig.getHideFinishPic();
        // The adapter, grid and load-more listener are built once; later calls only request the
        // first page again, which replaces the data.
        if (adapter == null) {
            adapter = new AdapterTemplateDetail(null, isLegacyChannel);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            GridLayoutManager layoutManager = new GridLayoutManager(context, ScreenLayout.spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 加载更多视图占两列
                    if (position == adapter.getLoadMoreViewPosition()) {
                        return 2;
                    }
                    // Template cells take a single span, so a row holds ScreenLayout.spanCount
                    // templates.
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // When the adapter signals load-more, loadMore requests the page after the current
            // data.
            adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        }
        // Always restarts from offset 0; the presenter treats that as a first page and shows
        // loading, error and empty states for it.
        requestData(0);
    }

    @Override
    public void expandAppBarAndTabs() {
        AppUtils.scrollToTop(recyclerView);
    }

    /**
     * An empty list triggers a fresh first-page request; a non-empty one is only redrawn without
     * refetching. The request reads the hide-finished setting afresh instead of the stored
     * isSubscribed.
     */
    public void refreshTemplates() {
        if (adapter != null) {
            if (adapter.getData().size() == 0) {
                if (presenter != null) {
                    ((TemplatePresenter) presenter).loadTemplates(0, category, isAllCategory,
                            GameConfig.getHideFinishPic());
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing until loadData has built the adapter once.
     */
    public void reloadIfNeeded() {
        if (adapter != null) {
            loadData();
        }
    }

    /**
     * Finds the first item whose name matches ignoring case; each checked item's name must be
     * non-null, since equalsIgnoreCase is called on it. If finished pictures are hidden and this
     * item's painted value is 2, it is removed from the data; otherwise its row is redrawn.
     * Adapter positions count header rows first, so index 3 with one header becomes position 4.
     */
    public void removeTemplateByName(String name) {
        if (adapter != null) {
            List<ImgInfo> temp = adapter.getData();
            for (int i = 0; i < temp.size(); i++) {
                ImgInfo imgInfo = temp.get(i);
                if (imgInfo != null && imgInfo.getName().equalsIgnoreCase(name)) {
                    boolean isHide = GameConfig.getHideFinishPic();
                    int pathView = adapter.getHeaderLayoutCount() + i;
                    LogUtils.log("XYZ==pathView", pathView + "==" + imgInfo.getSignature());
                    if (isHide && imgInfo.getIsPainted() == 2) {
                        adapter.notifyItemRemoved(pathView);
                        adapter.notifyItemRangeChanged(pathView, 1);
                        temp.remove(i);
                    } else {
                        adapter.notifyItemChanged(pathView);
                    }
                    break;
                }
            }
            // A list left empty switches to the complete view.
            if (adapter.getData().size() == 0) {
                showCompleteView();
            }
        }
    }

    /**
     * Does nothing before the presenter exists.
     */
    private void requestData(int offset) {
        if (presenter != null) {
            ((TemplatePresenter) presenter).loadTemplates(offset, category, isAllCategory, isSubscribed);
        }
    }

    private void loadMore() {
        // The offset is the count of loaded templates, not counting a best-week item at the head.
        // For example, 40 loaded templates make the next query start at 40.
        List<ImgInfo> data = adapter.getData();
        int offset = data.size();
        if (offset > 0 && data.get(0) != null && "tallaLia".equals(data.get(0).getName())) {
            offset--;
        }
        requestData(offset);
    }

    @Override
    public void showTemplates(List<ImgInfo> templates, boolean closePlaceholder) {
        // Called by the presenter on the main thread, and only while this view is attached.
        if (adapter != null) {
            // For a later page, an empty result marks loading as ended, while a non-empty one is
            // appended and load-more marked complete.
            if (closePlaceholder) {
                if (templates.size() > 0) {
                    adapter.addData(templates);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                // A first page replaces all data; in the all-category list the best-week item is
                // put at its head first, which is why loadMore discounts it.
                if (isAllCategory) {
                    addTallaLiaItem(templates);
                }
                adapter.setNewData(templates);
            }
        }
    }

    @Override
    public void showLoading() {
        // Loading and error views exclude each other: showing one hides the other.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCompleteView() {
        if (completeView != null) {
            completeView.setVisibility(View.VISIBLE);
            if (rootView == null)
                return;
            // The listener is attached each time the view is shown; a tap posts a MessageEvent
            // with code 1026 on the default EventBus.
            View tv_show_complete_template = rootView.findViewById(R.id.tv_show_complete_template);
            tv_show_complete_template.setOnClickListener(v -> EventBus.getDefault()
                    .post(new MessageEvent<>(1026)));
        }
    }

    @Override
    public void hideCompleteView() {
        if (completeView != null) {
            completeView.setVisibility(View.GONE);
        }
    }

    private void addTallaLiaItem(List<ImgInfo> importantPatterns) {
        // Inserts only when the preference enables it and the page has at least one template, so
        // an empty first page gets no best-week item.
        if (AppPreferences.getTallaLiaItem() && importantPatterns != null && importantPatterns.size() > 0) {
            // 每周精选条目使用固定ID，避免重复插入
            if (importantPatterns.get(0).getId() == 20910621L) {
                importantPatterns.remove(0);
            }
            // The item carries just a name, id and thumbnail; onItemClick recognises it by its
            // name.
            ImgInfo tallaLia = new ImgInfo();
            tallaLia.setName("tallaLia");
            tallaLia.setId(20910621L);
            tallaLia.setThumbnailUrl(AppPreferences.getTallaLiaItemImg());
            // Changes the presenter's list in place before setNewData receives it.
            importantPatterns.add(0, tallaLia);
        }
    }
}
