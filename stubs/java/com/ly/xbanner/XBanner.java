/*
 * Paging wraps from the last page to the first, and every setBannerData call starts auto-play;
 * each page is inflated and bound again whenever the pager instantiates it.
 */
package com.ly.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XBanner library view (JitPack only): a ViewPager that inflates one item layout
 * per banner model, lets the caller bind each page and handle clicks, and turns pages on a timer.
 */
public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private final List<Object> models = new ArrayList<>();
    private int itemLayout;
    private int autoPlayTime = 5000;
    private boolean playing;
    private XBannerAdapter loader;
    private OnItemClickListener clickListener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops once play is stopped or fewer than two models remain, so a single
            // page never auto-advances.
            if (playing && models.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size());
                postDelayed(this, autoPlayTime);
            }
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPalyTime(int millis) {
        autoPlayTime = millis;
    }

    public void setBannerData(int layoutResId, List<?> data) {
        itemLayout = layoutResId;
        models.clear();
        models.addAll(data);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = LayoutInflater.from(getContext()).inflate(itemLayout, container, false);
                Object model = models.get(position);
                if (loader != null) {
                    loader.loadBanner(XBanner.this, model, view, position);
                }
                view.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onItemClick(XBanner.this, model, v, position);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    public void loadImage(XBannerAdapter adapter) {
        loader = adapter;
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void startAutoPlay() {
        // Removing the pending tick first keeps only one queued, so repeated starts don't speed up
        // paging.
        removeCallbacks(next);
        playing = true;
        postDelayed(next, autoPlayTime);
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(next);
    }
}
