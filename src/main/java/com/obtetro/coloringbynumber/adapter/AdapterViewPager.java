/*
 * Serves a list of fragments to a ViewPager, returning the stored instances by position.
 */
package com.obtetro.coloringbynumber.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.share.BaseFragment;

import java.util.ArrayList;

public class AdapterViewPager extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so the caller's later edits to the list take effect after
     * notifyDataSetChanged.
     */
    private ArrayList<BaseFragment> arrayList;

    public AdapterViewPager(@NonNull FragmentManager fm, int behavior, ArrayList<BaseFragment> arrayList) {
        super(fm, behavior);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt.
        return POSITION_NONE;
    }
}
