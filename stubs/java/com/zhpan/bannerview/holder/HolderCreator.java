package com.zhpan.bannerview.holder;

/** Stand-in for the BannerViewPager library's holder factory. */
public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
