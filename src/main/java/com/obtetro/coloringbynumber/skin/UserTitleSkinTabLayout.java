/*
 * A TabLayout that gives its tabs one of two custom looks and keeps them in step with selection
 * and with skin changes. The title look (the default) shows a regular title, or a bold title with
 * an underline image when selected. The skin look shows a text label that turns white and a skin
 * background image when selected. applyNormal and applyCustom switch the look and rebuild every
 * tab, and setCustomView supplies the titles and rebuilds with the current look. After a rebuild,
 * the tab listener registered in the constructor updates just the tab whose selection changed.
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
import com.color.by.number.dreamer.wow.R;

import java.util.ArrayList;
import java.util.List;

import skin.SkinObserver;

public class UserTitleSkinTabLayout extends TabLayout implements SkinObserver, TabLayout.OnTabSelectedListener {

    /**
     * Tab titles by position; they must be set through setCustomView before any rebuild, and there
     * must be at least as many as there are tabs, or titles.get(i) throws
     * IndexOutOfBoundsException.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Selects which layout the rebuild methods inflate and which view ids updateTabView looks up;
     * true means the title look.
     */
    private boolean useTitleStyle = true;

    /**
     * Last tab_bg drawable found by applyCustom, kept so setCustomView and selection changes can
     * reuse it; null until a skin supplies one.
     */
    private Drawable skinDrawable;

    @Override
    public void onTabReselected(Tab tab) {

    }

    @Override
    public void onTabSelected(Tab tab) {
        updateTabView(tab, true);
    }

    @Override
    public void onTabUnselected(Tab tab) {
        updateTabView(tab, false);
    }

    public UserTitleSkinTabLayout(Context context) {
        this(context, null);
    }

    public UserTitleSkinTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTitleSkinTabLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering itself means every selection change reaches updateTabView without outside
        // wiring.
        addOnTabSelectedListener(this);
    }

    /**
     * Applies selected or unselected styling to a single tab's existing custom view, looking up
     * the ids of the current look; a view of the other look lacks those ids, so the null checks
     * skip it and nothing changes.
     */
    private void updateTabView(Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view != null) {
            if (useTitleStyle) {
                TextView textView = view.findViewById(R.id.title);
                TextView textViewBold = view.findViewById(com.color.by.number.dreamer.wow.R.id.title_bold);
                ImageView imageView = view.findViewById(com.color.by.number.dreamer.wow.R.id.title_bottom_line);
                if (textView != null && imageView != null && textViewBold != null) {
                    if (selected) {
                        // INVISIBLE rather than GONE keeps the regular title's space, so swapping
                        // to the bold copy does not shift the tab's width.
                        textView.setVisibility(View.INVISIBLE);
                        textViewBold.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textViewBold.setVisibility(View.INVISIBLE);
                        imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                TextView skinTextView = view.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_tv);
                ImageView skinImageView = view.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_iv);
                if (skinTextView != null && skinImageView != null) {
                    if (selected) {
                        skinTextView.setTextColor(Color.WHITE);
                        skinImageView.setImageDrawable(skinDrawable);
                    } else {
                        skinTextView.setTextColor(Color.parseColor("#808080"));
                        skinImageView.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Replaces every tab's custom view with the title layout, fills both title copies, and styles
     * each tab by comparing its index with getSelectedTabPosition.
     */
    private void buildTitleTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            // A null tab ends the whole rebuild, not just this iteration, so later tabs keep their
            // old views.
            if (tab == null) {
                return;
            }
            View customView = tab.getCustomView();
            // Detaches any previous custom view from its parent before the new layout is set in
            // its place.
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                if (parent != null) {
                    parent.removeView(customView);
                }
            }
            tab.setCustomView(com.color.by.number.dreamer.wow.R.layout.tablayout_main_tab);
            View view = tab.getCustomView();

            TextView textView = view.findViewById(R.id.title);
            TextView textViewBold = view.findViewById(com.color.by.number.dreamer.wow.R.id.title_bold);
            ImageView imageView = view.findViewById(com.color.by.number.dreamer.wow.R.id.title_bottom_line);
            // The same text goes into both copies so that only visibility changes on selection.
            textView.setText(titles.get(i));
            textViewBold.setText(titles.get(i));

            if (i == getSelectedTabPosition()) {
                textViewBold.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                textViewBold.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rebuild as buildTitleTabs but with the skin layout; the drawable is passed in, so a
     * null drawable leaves the selected tab without a background image.
     */
    private void buildSkinTabs(Drawable skinDrawable) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                return;
            }
            View customView = tab.getCustomView();
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                if (parent != null) {
                    parent.removeView(customView);
                }
            }
            tab.setCustomView(com.color.by.number.dreamer.wow.R.layout.tablayout_user);
            View view = tab.getCustomView();

            TextView skinTextView = view.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_tv);
            ImageView skinImageView = view.findViewById(com.color.by.number.dreamer.wow.R.id.tab_skin_iv);

            skinTextView.setText(titles.get(i));

            if (i == getSelectedTabPosition()) {
                skinImageView.setImageDrawable(skinDrawable);
                skinTextView.setTextColor(Color.WHITE);
            } else {
                skinTextView.setTextColor(Color.parseColor("#808080"));
                skinImageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void applyCustom() {
        // The flag flips even when no tab_bg drawable is found; in that case no rebuild happens
        // and the current tab views stay as they are.
        useTitleStyle = false;
        Drawable skinDrawable = SkinHelper.getInstance().getDrawable("tab_bg");
        if (skinDrawable != null) {
            this.skinDrawable = skinDrawable;
            buildSkinTabs(skinDrawable);
        }
    }

    @Override
    public void applyNormal() {
        useTitleStyle = true;
        // Rebuilding is needed because the tabs may currently hold skin layouts, which the
        // title-style lookups would not find.
        buildTitleTabs();
    }

    /**
     * Stores the titles and rebuilds all tabs in whichever look is active; with the skin look this
     * reuses the stored drawable, which is null if applyCustom never found one.
     */
    public void setCustomView(List<String> titles) {
        this.titles = titles;
        if (useTitleStyle) {
            buildTitleTabs();
        } else {
            buildSkinTabs(skinDrawable);
        }
    }
}
