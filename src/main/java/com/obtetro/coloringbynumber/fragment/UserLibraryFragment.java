/*
 * Shows the user's works as three stacked pages switched by a tab row: an embedded
 * UserWorkFragment for unfinished works, then grids of finished works and themes filled from
 * GreenDaoUtils in reloadData. Clicking a finished work stores it and its position and opens a
 * lazily built, reused CompleteWorkPopup whose callbacks act on that stored work. refreshWorks
 * reloads both grids and the embedded fragment.
 */
package com.obtetro.coloringbynumber.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.dreamer.wow.R;
import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.adapter.AdapterUserWork;
import com.obtetro.coloringbynumber.adapter.AdapterUserWorkTheme;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.skin.UserTitleSkinTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.image.ScreenLayout;
import app.share.BaseFragment;
import app.share.UserWorkFragment;
import ui.widget.CompleteWorkPopup;
import ui.widget.ItemSpacingDecoration;

/**
 * The my-works tab of TemplateActivity: works in progress (UserWorkFragment), finished works and
 * saved themes under three title tabs. A finished work opens in CompleteWorkPopup, which replays
 * it and shares, saves, restarts or deletes it.
 */
public class UserLibraryFragment extends BaseFragment implements CompleteWorkPopup.ActionListener {
    private UserWorkFragment userWorkFragment;
    private AdapterUserWork finishedAdapter;
    private AdapterUserWorkTheme themeAdapter;
    private UserTitleSkinTabLayout tabLayout;
    private View[] pages;
    private CompleteWorkPopup completePopup;
    /**
     * Set on each finished-work click and read by the share, restart and delete callbacks, which
     * assume a click came first.
     */
    private UserWork selectedWork;
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_library;
    }

    @Override
    public void initViews() {
        userWorkFragment = UserWorkFragment.newInstance();
        // commitNow adds the child fragment before initViews returns rather than on a later pass.
        getChildFragmentManager().beginTransaction().replace(R.id.user_library_works, userWorkFragment).commitNow();
        RecyclerView finishedRv = rootView.findViewById(R.id.user_library_finished_rv);
        RecyclerView themeRv = rootView.findViewById(R.id.user_library_theme_rv);
        // Page order matches the tab order and the label list below: 0 unfinished, 1 finished, 2
        // themes.
        pages = new View[]{rootView.findViewById(R.id.user_library_works), finishedRv, themeRv};
        finishedAdapter = new AdapterUserWork(new ArrayList<>());
        finishedAdapter.setOnItemClickListener(this::onFinishedClicked);
        themeAdapter = new AdapterUserWorkTheme();
        for (RecyclerView rv : new RecyclerView[]{finishedRv, themeRv}) {
            rv.setLayoutManager(new GridLayoutManager(context, ScreenLayout.spanCount));
            rv.addItemDecoration(new ItemSpacingDecoration(ScreenLayout.spanCount, AppUtils.dp2px(context, 12.0F), false));
        }
        finishedRv.setAdapter(finishedAdapter);
        themeRv.setAdapter(themeAdapter);
        tabLayout = rootView.findViewById(R.id.user_library_tab);
        // One tab per page, so the three labels passed to setCustomView must match this count.
        for (int i = 0; i < pages.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setCustomView(Arrays.asList(getString(R.string.uw_tab_unfinished), getString(R.string.uw_tab_finished), getString(R.string.uw_tab_theme)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < pages.length; i++) {
                    pages[i].setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void reloadData() {
        // reloadData can run before initViews has built the adapters; themeAdapter is created in
        // the same pass, so one check covers both.
        if (finishedAdapter != null) {
            // queryUserWorkCount(1) is cast to int and passed to queryUserWork along with the same
            // 1, tying the requested size to that count.
            finishedAdapter.setNewData(GreenDaoUtils.queryUserWork(0, (int) GreenDaoUtils.queryUserWorkCount(1), 1));
            themeAdapter.setNewData(GreenDaoUtils.queryUserWorkTheme());
        }
    }

    public void onPageShown() {
        refreshWorks();
    }

    public void refreshWorks() {
        reloadData();
        if (userWorkFragment != null) {
            userWorkFragment.reloadData();
        }
    }

    /** Back to the first tab with fresh lists. */
    public void resetWorks() {
        if (tabLayout != null && tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
        }
        refreshWorks();
    }

    /** Back closes the finished-work popup (its layers first), then the in-progress popup. */
    public boolean onBackKey() {
        // The popup takes Back first and its handleBackPressed result is returned as is; otherwise
        // the child fragment decides, and false comes back if it does not exist yet.
        if (completePopup != null && completePopup.isShowing()) {
            return completePopup.handleBackPressed();
        }
        return userWorkFragment != null && userWorkFragment.handleBackPress();
    }

    private void onFinishedClicked(BaseQuickAdapter adapter, View view, int position) {
        selectedWork = (UserWork) adapter.getItem(position);
        selectedPosition = position;
        if (selectedWork != null) {
            if (completePopup == null) {
                completePopup = new CompleteWorkPopup(context);
                completePopup.setListener(this);
            }
            completePopup.showForWork(rootView, selectedWork);
        }
    }

    @Override
    public void onShare() {
        // The popup closes before the share screen opens with the stored work's image id and file
        // name.
        completePopup.dismiss();
        ((TemplateActivity) context).showShareFragment(selectedWork.getImgInfoId(), selectedWork.getSvgFileName());
    }

    @Override
    public void onSave() {
        completePopup.saveToAlbum();
    }

    @Override
    public void onRestart() {
        // The work leaves storage and the grid before the paint screen opens with the same
        // in-memory object and a false flag.
        completePopup.hideRestartLayout();
        completePopup.dismiss();
        removeSelectedWork();
        AppUtils.openPaint((TemplateActivity) context, selectedWork, false, "normal");
    }

    @Override
    public void onDelete() {
        completePopup.dismiss();
        removeSelectedWork();
    }

    /** Drops the work and its paint file and resets its picture's progress, as UserWorkFragment does. */
    private void removeSelectedWork() {
        // The paint file name comes from AppUtils.buildFileName with getNewUser220, the svg name
        // and image id, plus "paint"; the delete result is ignored.
        new File(context.getFilesDir(), AppUtils.buildFileName(AppPreferences.getNewUser220(), selectedWork.getSvgFileName(), selectedWork.getImgInfoId()) + "paint").delete();
        GreenDaoUtils.deleteUserWork(selectedWork);
        // The picture row gets its subscription, progress and painted values zeroed and
        // toolGiftCount set to -1 before it is saved.
        ImgInfo imgInfo = GreenDaoUtils.queryImgInfoByProduct(selectedWork);
        if (imgInfo != null) {
            imgInfo.setIsSubscriptionUsed(0);
            imgInfo.setPaintProgress(0.0f);
            imgInfo.setIsPainted(0);
            imgInfo.setToolGiftCount(-1);
            GreenDaoUtils.updateTemplate(imgInfo);
        }
        // Uses the position recorded at click time, so it removes the matching row only while the
        // grid is unchanged since that click.
        finishedAdapter.remove(selectedPosition);
    }
}
