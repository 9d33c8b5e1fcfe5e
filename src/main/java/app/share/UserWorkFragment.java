/*
 * Shows the user's in-progress artworks in a grid and opens each one in a centered popup with
 * continue, restart and delete actions. Pages come from the local database on the io scheduler,
 * and the results are applied on the main thread. The fragment registers with EventBus in
 * initViews and unregisters in onDestroy; an event with code 1000 triggers a full reload. An item
 * click stores selectedWork and selectedPosition, and the popup's button handlers act on those, so
 * they depend on an earlier click. Paint file names depend on isSubscribed, which only reloadData
 * refreshes.
 */
package app.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.adapter.AdapterUserWork;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;

import com.bumptech.glide.signature.ObjectKey;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoaders;
import app.image.ScreenLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config2.AppPreferences;
import app.config2.AppUtils;

import ui.widget.ItemSpacingDecoration;

public class UserWorkFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private AdapterUserWork adapter;
    private RecyclerView recyclerView;
    private TemplateActivity activity;
    private PopupWindow popupWindow;
    private View popupContentView;
    private ImageView imageView;
    /**
     * Side length in pixels of the square image card in the popup, computed once on the first item
     * click from the screen width.
     */
    private int popupSize;
    private ImgInfoProgressView progressView;
    /**
     * Adapter position of the last clicked work; restart and delete remove this row from the list.
     */
    private int selectedPosition;
    private RelativeLayout deletePanel, restartPanel;
    private UserWork selectedWork;
    /**
     * Read from AppPreferences in reloadData and passed to AppUtils.buildFileName for every paint
     * file path; it stays false until reloadData first runs.
     */
    private boolean isSubscribed;

    /**
     * Does nothing before initViews has created the adapter.
     */
    private void removeItem(int position) {
        if (adapter != null) {
            adapter.remove(position);
        }
    }

    /**
     * Called from onResume on the io thread. It sends a tracking event whose count comes from
     * queryUserWorkCount(0), then returns its argument unchanged so the map step passes it on.
     */
    private java.lang.Integer trackUnfinishedCount(java.lang.Integer unfinishedCount) {
        if (activity != null)
            EventUtils.trackEvent(activity, "check_artwork_type", "type", "未完成", "count",GreenDaoUtils.queryUserWorkCount(0));
        return unfinishedCount;
    }

    public static UserWorkFragment newInstance() {
        return new UserWorkFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_work;
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before teardown so it does not outlive the fragment.
        if (popupWindow != null)
            popupWindow.dismiss();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(@org.jetbrains.annotations.NotNull Context context) {
        super.onAttach(context);
        // This cast requires the host to be a TemplateActivity; any other host throws
        // ClassCastException here.
        activity = (TemplateActivity) context;
    }

    @Override
    public void onLoadMoreRequested() {
        if (adapter == null) return;
        // The number of items already shown is the offset of the next page, so each call asks for
        // up to ScreenLayout.defaultLimit rows after them. Example: with 40 rows loaded, the query
        // starts at offset 40.
        Observable.just(adapter.getData().size())
                .map(sz -> GreenDaoUtils.queryUserWork(sz, ScreenLayout.defaultLimit, 0))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UserWork>>() {

                    @Override
                    public void onNext(List<UserWork> userWorks) {
                        // A non-empty page is appended and the loading state is cleared. An empty
                        // page calls loadMoreEnd, which marks the end of the data so that no
                        // further pages are requested.
                        if (userWorks.size() > 0) {
                            adapter.addData(userWorks);
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    }

                    // A failed query is ignored, and neither loadMoreComplete nor loadMoreEnd is
                    // called.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> event) {
        // Only code 1000 reloads the list; null events and other codes are ignored.
        if (event != null && event.getCode() == 1000) {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The value 0 only starts the chain. The tracking work runs off the main thread, and its
        // result is discarded.
        Observable.just(0)
                .map(UserWorkFragment.this::trackUnfinishedCount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Closes the topmost open layer first, in this order: delete panel, restart panel, then the
     * popup. Returns true when the back press was consumed and false when nothing was open.
     */
    public boolean handleBackPress() {
        if (deletePanel != null && deletePanel.getVisibility() == View.VISIBLE) {
            deletePanel.setVisibility(View.GONE);
            return true;
        } else if (restartPanel != null && restartPanel.getVisibility() == View.VISIBLE) {
            restartPanel.setVisibility(View.GONE);
            return true;
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void reloadData() {
        // Refreshed before the query so that paint file paths built in the click handlers use the
        // current preference.
        isSubscribed = AppPreferences.getNewUser220();
        if (adapter != null) {
            // Loads the first page from offset 0 and replaces every row. The mapped 0 is passed as
            // the query's third argument, as in onLoadMoreRequested.
            Observable.just(0)
                    .map(integer -> GreenDaoUtils.queryUserWork(0, ScreenLayout.defaultLimit, integer))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<UserWork>>() {

                        @Override
                        public void onNext(List<UserWork> userWorks) {
                            adapter.setNewData(userWorks);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void initViews() {
        // Pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        recyclerView = rootView.findViewById(R.id.user_work_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, ScreenLayout.spanCount));
        recyclerView.setHasFixedSize(true);
        // The adapter, item spacing and empty view are set up only on the first call; later calls
        // reattach the existing adapter and its data.
        if (adapter == null) {
            adapter = new AdapterUserWork(new ArrayList<>());
            recyclerView.addItemDecoration(new ItemSpacingDecoration(ScreenLayout.spanCount, AppUtils.dp2px(context, 12.0F), false));
            View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_uesr_work, recyclerView, false);
            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText("目前还没有正在进行中的画作");
            adapter.setEmptyView(emptyView);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClicked);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Keeps load-more from firing when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void refreshRecyclerLayout() {
        AppUtils.requestLayoutSafely(recyclerView);
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Returns early unless the item exists and a context is present. The selection is stored
        // before the activity check, so the popup handlers always refer to this item.
        UserWork item = (UserWork) adapter.getItem(position);
        if (item != null && context != null) {
            EventUtils.trackEvent(context, "tap_user_pic", EventUtils.buildUserWorkParams(item, false));
            selectedWork = item;
            selectedPosition = position;
            if (activity == null) return;

            // The popup view and its size are built once and reused on every later click. On a pad
            // the card is the screen width minus 464 px; otherwise it is the width minus 92dp.
            // Example: a 1080 px phone screen where 92dp is 276 px gives an 804 px card.
            if (popupContentView == null) {
                if (AppUtils.isPad(activity)) {
                    popupSize = AppUtils.getScreenWidth(activity) - 464;
                    popupContentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_incomplete_user_work, null);
                } else {
                    popupSize = AppUtils.getScreenWidth(activity) - AppUtils.dp2px(activity, 92.0F);
                    popupContentView = View.inflate(activity, R.layout.popupwindow_incomplete_user_work, null);
                }
            }

            if (popupWindow == null) {
                // A full-screen popup. Its panels, progress view and image view are looked up once
                // here and kept in fields for reuse on later clicks.
                popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setClippingEnabled(true);
                popupWindow.setAnimationStyle(R.style.anim_popupWindow);
                restartPanel = popupContentView.findViewById(R.id.rl_restart);
                deletePanel = popupContentView.findViewById(R.id.rl_delete);
                progressView = popupContentView.findViewById(R.id.paint_progress_iv);
                imageView = popupContentView.findViewById(R.id.id_img);
                CardView cardView = popupContentView.findViewById(R.id.id_card);
                // Width and height both take popupSize, so the card is square.
                cardView.getLayoutParams().height = cardView.getLayoutParams().width = popupSize;

                // These handlers read selectedWork and selectedPosition when tapped, so they act
                // on whichever item was clicked last.
                popupContentView.findViewById(R.id.delete_ok).setOnClickListener(this::onDeleteConfirmed);
                popupContentView.findViewById(R.id.delete_cancel).setOnClickListener(this::onDeleteCancelled);
                popupContentView.findViewById(R.id.id_pop_dismiss).setOnClickListener(this::onPopupDismissed);
                popupContentView.findViewById(R.id.tv_continue).setOnClickListener(this::onContinueClicked);
                popupContentView.findViewById(R.id.tv_uw_restart).setOnClickListener(this::showRestartPanel);
                popupContentView.findViewById(R.id.rl_restart).setOnClickListener(this::relativeLayoutClicked);
                popupContentView.findViewById(R.id.tv_uw_restart_cancel).setOnClickListener(this::onRestartCancelled);
                popupContentView.findViewById(R.id.tv_uw_restart_ok).setOnClickListener(this::onRestartConfirmed);
                popupContentView.findViewById(R.id.tv_uw_delete).setOnClickListener(this::showDeletePanel);
            }
            // Progress and image are refreshed on every click because one popup serves all items.
            progressView.setPaintProgress(item.getPaintProgress());
            // Remote works load their thumbnail URL and local works load their painted file. Both
            // are resized to the template size and cached under the work's signature, so a changed
            // signature forces a fresh load instead of showing a cached image.
            if (item.isRemotePic) {
                ImageLoaders.getSupportActivityRequestManager(activity)
                        .load(item.thumbnailUrl)
                        .override(ScreenLayout.templateWidth, ScreenLayout.templateHeight)
                        .signature(new ObjectKey(item.getSignature()))
                        .into(imageView);
            } else {
                // Local works are read from "<filesDir>/<built name>paint". If that file is
                // missing, no image is loaded and the view is cleared.
                File file = new File(activity.getFilesDir().getAbsolutePath() + "/" + AppUtils.buildFileName(isSubscribed, item.getSvgFileName(), item.getImgInfoId()) + "paint");
                if (file.exists()) {
                    ImageLoaders.getSupportActivityRequestManager(activity)
                            .load(file)
                            .override(ScreenLayout.templateWidth, ScreenLayout.templateHeight)
                            .signature(new ObjectKey(item.getSignature()))
                            .into(imageView);
                } else {
                    ImageLoaders.getSupportActivityRequestManager(activity).clear(imageView);
                }
            }
            // Shown centered on the activity's decor view with no offset.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void onDeleteCancelled(View view) {
        deletePanel.setVisibility(View.GONE);
    }

    /**
     * Restart deletes the paint file and the UserWork row, then resets the template record:
     * subscription use 0, progress 0, painted 0, tool gift count -1. After that the work is
     * reopened for painting from a clean state.
     */
    private void onRestartConfirmed(View view) {
        restartPanel.setVisibility(View.GONE);
        if (activity != null) {
            File paintFile = new File(activity.getFilesDir().getAbsolutePath() + "/" + AppUtils.buildFileName(isSubscribed, selectedWork.getSvgFileName(), selectedWork.getImgInfoId()) + "paint");
            paintFile.delete();
            GreenDaoUtils.deleteUserWork(selectedWork);
            ImgInfo imgInfo = GreenDaoUtils.queryImgInfoByProduct(selectedWork);
            if (imgInfo != null) {
                imgInfo.setIsSubscriptionUsed(0);
                imgInfo.setPaintProgress(0.0f);
                imgInfo.setIsPainted(0);
                imgInfo.setToolGiftCount(-1);
                GreenDaoUtils.updateTemplate(imgInfo);
            }
            popupWindow.dismiss();
        }
        // The row is removed from this list before the work reopens, because the reset work no
        // longer has progress to show here.
        removeItem(selectedPosition);
        openWork(selectedWork);
        activity.refreshFragments();
    }

    private void onRestartCancelled(View view) {
        restartPanel.setVisibility(View.GONE);
    }

    /**
     * The restart panel overlays the popup until it is confirmed, cancelled or closed with back.
     */
    private void showRestartPanel(View view) {
        restartPanel.setVisibility(View.VISIBLE);
    }

    // Swallows taps on the restart panel.
    private void relativeLayoutClicked(View view) {
    }

    private void onContinueClicked(View view) {
        // When canContinuePaint returns true, the tap does nothing and the popup stays open.
        boolean isShowSub = AppUtils.canContinuePaint();
        if (isShowSub) {
            return;
        }
        popupWindow.dismiss();
        ImgInfo imgResult = GreenDaoUtils.queryImgInfoByProduct(selectedWork);
        if (imgResult != null) {
            imgResult.setEnterLocation("my");
        }
        openWork(selectedWork);
    }

    private void onPopupDismissed(View view) {
        popupWindow.dismiss();
    }

    /**
     * The delete panel overlays the popup until it is confirmed, cancelled or closed with back.
     */
    private void showDeletePanel(View view) {
        deletePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the same cleanup as restart and also sets the enter location to "my", but does not
     * reopen the work. Everything after hiding the panel runs only while an activity is attached.
     */
    private void onDeleteConfirmed(View view) {
        deletePanel.setVisibility(View.GONE);
        if (activity != null) {
            File paintFile = new File(activity.getFilesDir().getAbsolutePath() + "/" + AppUtils.buildFileName(isSubscribed, selectedWork.getSvgFileName(), selectedWork.getImgInfoId()) + "paint");
            paintFile.delete();
            GreenDaoUtils.deleteUserWork(selectedWork);
            ImgInfo imgInfo = GreenDaoUtils.queryImgInfoByProduct(selectedWork);
            if (imgInfo != null) {
                imgInfo.setIsSubscriptionUsed(0);
                imgInfo.setPaintProgress(0.0f);
                imgInfo.setIsPainted(0);
                imgInfo.setToolGiftCount(-1);
                imgInfo.setEnterLocation("my");
                GreenDaoUtils.updateTemplate(imgInfo);
            }
            popupWindow.dismiss();
            removeItem(selectedPosition);
            // Other fragments are refreshed so that lists which show this template reflect the
            // reset.
            activity.refreshFragments();
        }
    }

    private void openWork(UserWork userWork) {
        // Every reopen path, continue and restart alike, passes false and "normal" as the last two
        // arguments.
        AppUtils.openPaint(activity, userWork, false, "normal");
    }
}
