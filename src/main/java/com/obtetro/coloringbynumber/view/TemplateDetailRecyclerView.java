/*
 * Records, whenever scrolling comes to rest, the adapter position of the first visible item and
 * the left pixel edge of the first attached child, and passes both to a registered listener. It
 * keeps typed references to the adapter and layout manager taken from their setters; the position
 * is only read when both were set with the expected types. Without them the listener still fires
 * with the last stored values, which start at zero.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail;

import app.config2.LogUtils;

/**
 * 模板详情列表，滚动停止时记录首个可见项的位置
 */

public class TemplateDetailRecyclerView extends RecyclerView {

    private AdapterTemplateDetail adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Receives the first visible position and that item's left edge in pixels.
     */
    public interface OnScrollStateChangedListener {
        void onScrollStateIdle(int position, int left);
    }

    private OnScrollStateChangedListener scrollListener;
    /**
     * Keep their last values between idle events, so an idle event that cannot read new ones
     * reports the previous ones.
     */
    private int firstVisiblePosition;
    private int firstVisibleLeft;

    public OnScrollStateChangedListener getIOnScrollStateChanged() {
        return scrollListener;
    }

    /**
     * 保存 控件 的索引 与 边距
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if(null != layoutManager && null != adapter) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 when nothing is visible, which is
                // reported as position 0.
                if(-1 == firstVisiblePosition) {
                    firstVisiblePosition = 0;
                }

                // The first attached child can be partly scrolled off, so the left edge can be
                // negative.
                View itemView = layoutManager.getChildAt(0);
                if(null != itemView) {
                    firstVisibleLeft = itemView.getLeft();
                }
            }

            if(null != scrollListener) {
                scrollListener.onScrollStateIdle(firstVisiblePosition, firstVisibleLeft);
            }
        }
    }

    /**
     * 保存 Adapter 引用
     */
    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);

        try {
            // Any other adapter type throws ClassCastException here, which is logged, and the
            // field keeps its earlier value; a null adapter is stored as null.
            this.adapter = (AdapterTemplateDetail) adapter;
        } catch (Exception e) {
            LogUtils.log("CJY==template==detail", e.getMessage());
        }
    }

    public void setIOnScrollStateChanged(OnScrollStateChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 保存 LayoutManager 引用
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);

        try {
            // Only LinearLayoutManager and its subclasses are kept; any other type is logged and
            // the earlier value stays.
            this.layoutManager = (LinearLayoutManager) layout;
        } catch (Exception e) {
            LogUtils.log("CJY==template==layout", e.getMessage());
        }
    }

    public TemplateDetailRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateDetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateDetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
