/*
 * A bottom navigation TabLayout whose tabs are rebuilt by refreshTabs. Each existing tab's custom
 * view is replaced with the tablayout_tab layout and given an icon selector and title for
 * positions 0 to 3. Each title is then colored by whether its tab is currently selected. Title
 * views are stored in titleViews and two red-dot views in redDotViews, so other code can reach
 * them after a refresh. Tabs must already be added before refreshTabs runs, since only
 * getTabCount() tabs are visited. The skin callbacks do nothing, so skin changes leave this bar
 * untouched.
 */
package com.obtetro.coloringbynumber.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.color.by.number.dreamer.wow.R;
import com.google.android.material.tabs.TabLayout;
import skin.SkinObserver;

public class MainBottomTab extends TabLayout implements SkinObserver {

    /**
     * Keyed by tab position (0 to 3). Each refresh overwrites the entry for every non-null tab
     * with the newly inflated title view.
     */
    public SparseArray<TextView> titleViews = new SparseArray<>(4);
    /**
     * Key 0 holds the red dot of the tab at position 1, and key 1 the red dot of the tab at
     * position 2. Other positions store no red dot.
     */
    public SparseArray<ImageView> redDotViews = new SparseArray<>(2);

    public MainBottomTab(Context context) {
        this(context, null);
    }

    public MainBottomTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initTabViews() {
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    // Detaches the previous custom view from its parent before a new layout is
                    // set, so repeated refreshes do not leave an old view attached.
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    if (parent != null) {
                        parent.removeView(customView);
                    }
                }
                tab.setCustomView(R.layout.tablayout_tab);
                View tabView = tab.getCustomView();
                ImageView tabImg = tabView.findViewById(R.id.tab_img);
                TextView tabTitle = tabView.findViewById(R.id.tab_title);
                titleViews.put(i, tabTitle);
                ImageView tabRedDotIv = tabView.findViewById(R.id.tab_red_dot_iv);
                if (i == 0) {
                    tabImg.setBackgroundResource(R.drawable.selector_home_tab_home);
                    tabTitle.setText(R.string.string_99_54);
                    tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_select_color));
                }
                if (i == 1) {
                    tabImg.setBackgroundResource(R.drawable.selector_home_tab_story);
                    redDotViews.put(0, tabRedDotIv);
                    tabTitle.setText("故事");
                }
                if (i == 2) {
                    tabImg.setBackgroundResource(R.drawable.selector_home_tab_calendar);
                    redDotViews.put(1, tabRedDotIv);
                    tabTitle.setText(R.string.string_99_56);
                }
                if (i == 3) {
                    tabImg.setBackgroundResource(R.drawable.selector_home_tab_mine);
                    tabTitle.setText(R.string.string_99_53);
                }

                // The final color depends only on the current selection, overriding the color set
                // for position 0 above. For example, with tab 2 selected, tab 0 ends up with the
                // unselected color.
                if (getSelectedTabPosition() == i) {
                    tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_select_color));
                } else {
                    tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_un_select_color));
                }
            }
        }
    }

    /**
     * Rebuilds every tab view from scratch. The asset manager argument is not read.
     */
    public void refreshTabs(AssetManager assetManager) {
        initTabViews();
    }

    @Override
    public void applyCustom() {

    }

    @Override
    public void applyNormal() {

    }


}
