package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home pager: pages change only through the bottom tabs, never by swiping.
 */
public class DisallowScrollPager extends ViewPager {

    public DisallowScrollPager(Context context) {
        super(context);
    }

    public DisallowScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false from both touch handlers means the pager never takes a drag, so touches are
     * left to other views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Every one-argument page change jumps straight to the page, with no smooth scroll.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
