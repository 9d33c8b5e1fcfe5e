package com.zhpan.bannerview.holder;

import android.view.View;

/** Stand-in for the BannerViewPager library's page holder: its layout and how a page is bound. */
public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
