/*
 * A top TabLayout that draws its tabs in one of two modes. Title mode shows regular and bold title
 * text with an underline. Skin mode shows a colored title over a skin background drawable.
 * setTitles stores the titles and rebuilds every tab for the current mode, while applyCustom and
 * applyNormal switch modes and rebuild. The view listens to its own selection changes: it logs an
 * event and toggles each tab's selected look in place, without inflating anything. Rebuilds read
 * tabTitles by tab position, so tabs must exist and titles must be set first.
 */
package com.obtetro.coloringbynumber.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.skin.plugin.SkinHelper;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.color.by.number.dreamer.wow.R;
import skin.SkinObserver;

import java.util.ArrayList;
import java.util.List;

public class MainTitleTab extends TabLayout implements SkinObserver, TabLayout.OnTabSelectedListener {

    /**
     * titleMode decides which view ids updateTabState looks up. featureMode remembers whether the
     * first tab used the feature layout, so that layout can be restored.
     */
    private boolean titleMode, featureMode;
    /**
     * setTitles stores the caller's list itself in this field.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * The last non-null skin drawable found by applyCustom. It is shown behind the selected tab in
     * skin mode and stays null until a skin drawable is found.
     */
    private Drawable tabBackground;

    public MainTitleTab(Context context) {
        this(context, null);
    }

    public MainTitleTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTitleTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnTabSelectedListener(this);
        // Title mode is the default until applyCustom is called.
        titleMode = true;
    }

    /**
     * Looks up children of the tab's current custom view using the ids of the current mode. Any
     * child that is not found is simply skipped.
     */
    private void updateTabState(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            if (titleMode) {
                TextView title = customView.findViewById(R.id.title);
                TextView titleBold = customView.findViewById(com.color.by.number.dreamer.wow.R.id.title_bold);
                ImageView bottomLineImg = customView.findViewById(com.color.by.number.dreamer.wow.R.id.title_bottom_line);

                // The regular title is made INVISIBLE rather than GONE, so it keeps its space
                // while the bold copy is shown in the same place. The underline is removed from
                // layout when the tab is not selected.
                if (isSelected) {
                    if (title != null) {
                        title.setVisibility(View.INVISIBLE);
                    }
                    if (titleBold != null) {
                        titleBold.setVisibility(View.VISIBLE);
                    }
                    if (bottomLineImg != null) {
                        bottomLineImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (title != null) {
                        title.setVisibility(View.VISIBLE);
                    }
                    if (titleBold != null) {
                        titleBold.setVisibility(View.INVISIBLE);
                    }
                    if (bottomLineImg != null) {
                        bottomLineImg.setVisibility(View.GONE);
                    }
                }
            } else {
                TextView title = customView.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_tv);
                ImageView tabImg = customView.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_iv);

                // In skin mode the selected tab gets white text over tabBackground. Unselected
                // tabs get grey text and no image.
                if (title != null && tabImg != null) {
                    if (isSelected) {
                        title.setTextColor(Color.WHITE);
                        tabImg.setImageDrawable(tabBackground);
                    } else {
                        title.setTextColor(Color.parseColor("#808080"));
                        tabImg.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Only the first tab can use the feature layout. Every other tab always uses the main tab
     * layout.
     */
    private void rebuildTitleTabs(boolean isFeatureTab) {
        // Stored so applyNormal can restore the same first-tab layout.
        featureMode = isFeatureTab;

        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);
            // A null tab ends the whole loop, so any later tabs keep their old views.
            if (tab == null) return;

            View customView = tab.getCustomView();
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                if (parent != null) {
                    parent.removeView(customView);
                }
            }

            if (i == 0) {
                if (isFeatureTab) {
                    tab.setCustomView(com.color.by.number.dreamer.wow.R.layout.tablayout_feature_tab);
                } else {
                    tab.setCustomView(com.color.by.number.dreamer.wow.R.layout.tablayout_main_tab);
                }
            } else {
                tab.setCustomView(com.color.by.number.dreamer.wow.R.layout.tablayout_main_tab);
            }

            View tabView = tab.getCustomView();
            TextView title = tabView.findViewById(R.id.title);
            TextView titleBold = tabView.findViewById(com.color.by.number.dreamer.wow.R.id.title_bold);
            ImageView bottomLineImg = tabView.findViewById(com.color.by.number.dreamer.wow.R.id.title_bottom_line);

            // Needs a title for every tab index and expects both layouts to contain title,
            // title_bold and title_bottom_line. setTitles checks that the list size equals the tab
            // count before calling this.
            title.setText(tabTitles.get(i));
            titleBold.setText(tabTitles.get(i));

            // Sets the same starting visibilities that updateTabState applies on selection
            // changes.
            if (i == getSelectedTabPosition()) {
                bottomLineImg.setVisibility(View.VISIBLE);
                titleBold.setVisibility(View.VISIBLE);
                title.setVisibility(View.INVISIBLE);
            } else {
                bottomLineImg.setVisibility(View.GONE);
                titleBold.setVisibility(View.INVISIBLE);
                title.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Rebuilds every tab with the skin layout. setTitles passes the stored tabBackground, and
     * applyCustom passes the drawable it just fetched.
     */
    private void rebuildSkinTabs(Drawable tabBackground) {
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);
            if (tab == null) return;

            View customView = tab.getCustomView();
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                if (parent != null) {
                    parent.removeView(customView);
                }
            }

            tab.setCustomView(com.color.by.number.dreamer.wow.R.layout.tablayout_main_top_skin);

            View tabView = tab.getCustomView();
            TextView title = tabView.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_tv);
            ImageView tabImg = tabView.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_iv);
            // If the skin layout lacks either view, the tab is left without text or state.
            if (title != null && tabImg != null) {
                title.setText(tabTitles.get(i));
                if (i == getSelectedTabPosition()) {
                    tabImg.setImageDrawable(tabBackground);
                    title.setTextColor(Color.WHITE);
                } else {
                    title.setTextColor(Color.parseColor("#808080"));
                    tabImg.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (getContext() != null) {
            // Logs a selection event, passing the tab's own text as the category value.
            EventUtils.trackEvent(getContext(), "check_subcatagory", "catagory", tab.getText());
        }
        updateTabState(tab, true);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabState(tab, false);
    }


    /**
     * Rebuilds only when the list size equals the tab count. For example, 3 titles with 4 tabs
     * just stores the list and leaves the current texts unchanged. In skin mode isFeatureTab is
     * ignored, and featureMode keeps its earlier value.
     */
    public void setTitles(List<String> titles, boolean isFeatureTab) {
        tabTitles = titles;
        if (tabTitles.size() == getTabCount()) {
            if (titleMode) {
                rebuildTitleTabs(isFeatureTab);
            } else {
                rebuildSkinTabs(tabBackground);
            }
        }
    }

    @Override
    public void applyCustom() {
        // The mode changes even if no "tab_bg" drawable exists. In that case the tabs are not
        // rebuilt and keep their current views.
        titleMode = false;
        Drawable tabBackground = SkinHelper.getInstance().getDrawable("tab_bg");
        if (tabBackground != null) {
            this.tabBackground = tabBackground;
            rebuildSkinTabs(tabBackground);
        }
    }

    @Override
    public void applyNormal() {
        titleMode = true;
        // Rebuilds with the first-tab layout from the last title rebuild.
        rebuildTitleTabs(featureMode);
    }


}
