package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BannerViewPager library (a paging banner): shows one page of its data at a time through the
 * holder that its creator makes, and with auto play turns to the next page every interval while its lifecycle is
 * resumed. Only the members that the app calls.
 */
public class BannerViewPager<T, VH extends ViewHolder<T>> extends FrameLayout implements DefaultLifecycleObserver {
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private boolean autoPlay;
    private int interval = 3000;
    private int orientation;
    private int indicatorVisibility;
    private int current;
    private boolean resumed = true;
    private final Runnable turn = () -> {
        if (autoPlay && resumed && data.size() > 1) {
            showPage((current + 1) % data.size());
            schedule();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    public BannerViewPager<T, VH> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        return this;
    }

    /**
     * Stored and never read: pages swap in place, whereas the library scrolls its pages along this
     * orientation.
     */
    public BannerViewPager<T, VH> setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public void create(List<T> list) {
        data.clear();
        data.addAll(list);
        showPage(0);
        schedule();
    }

    public int getCurrentItem() {
        return current;
    }

    private void showPage(int position) {
        current = position;
        removeAllViews();
        if (holderCreator == null || data.isEmpty()) return;
        VH holder = holderCreator.createViewHolder();
        View page = LayoutInflater.from(getContext()).inflate(holder.getLayoutId(), this, false);
        holder.onBind(page, data.get(position), position, data.size());
        addView(page);
    }

    private void schedule() {
        removeCallbacks(turn);
        if (autoPlay) postDelayed(turn, interval);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        resumed = true;
        schedule();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        resumed = false;
        removeCallbacks(turn);
    }
}
