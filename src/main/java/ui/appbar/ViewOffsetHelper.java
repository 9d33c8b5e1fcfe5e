/*
 * Keeps a view shifted by a chosen offset from where its last layout placed it, so the shift
 * survives new layout passes. onViewLayout must run after each layout to record the laid-out top
 * and left. The setters then store the new offset, and applyOffsets moves the view by the gap
 * between the wanted offset and the one currently applied. Either axis can be disabled, and its
 * setter then ignores new values.
 */
package ui.appbar;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 视图偏移帮助类
 */
public class ViewOffsetHelper {
    private final View view;
    private int layoutLeft;
    private int layoutTop;
    private int offsetLeft;
    private int offsetTop;
    private boolean horizontalOffsetEnabled = true;
    private boolean verticalOffsetEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * 应用偏移
     */
    public void applyOffsets() {
        // getTop minus layoutTop is the offset already applied, so the view moves only by the
        // difference. For example, with layoutTop 100, top 110 and offsetTop 25, it shifts by 15
        // and ends at 125.
        ViewCompat.offsetTopAndBottom(this.view, this.offsetTop - (this.view.getTop() - this.layoutTop));
        ViewCompat.offsetLeftAndRight(this.view, this.offsetLeft - (this.view.getLeft() - this.layoutLeft));
    }

    /**
     * 获得布局左边
     */
    public int getLayoutLeft() {
        return this.layoutLeft;
    }

    /**
     * 获得布局顶部
     */
    public int getLayoutTop() {
        return this.layoutTop;
    }

    /**
     * 获得左边偏移量
     */
    public int getOffsetLeft() {
        return this.offsetLeft;
    }

    /**
     * 获得顶部偏移
     */
    public int getOffsetTop() {
        return this.offsetTop;
    }

    /**
     * 是否开启水平偏移
     */
    public boolean isHorizontalOffsetEnabled() {
        return this.horizontalOffsetEnabled;
    }

    /**
     * 是否开启垂直偏移
     */
    public boolean isVerticalOffsetEnabled() {
        return this.verticalOffsetEnabled;
    }

    /**
     * 视图布局
     */
    public void onViewLayout() {
        // Must run after each layout and before applyOffsets, or offsets are measured from a stale
        // position.
        this.layoutTop = this.view.getTop();
        this.layoutLeft = this.view.getLeft();
    }

    /**
     * 设置是否开启水平偏移
     *
     * @param horizontalOffsetEnabled 开启
     */
    public void setHorizontalOffsetEnabled(boolean horizontalOffsetEnabled) {
        this.horizontalOffsetEnabled = horizontalOffsetEnabled;
    }

    /**
     * 设置左右偏移量
     */
    public boolean setOffsetLeftAndRight(int offset) {
        // Returns false without moving the view when the axis is disabled or the offset is
        // unchanged, so callers can tell whether anything moved.
        if (!this.horizontalOffsetEnabled || this.offsetLeft == offset) {
            return false;
        }
        this.offsetLeft = offset;
        applyOffsets();
        return true;
    }

    /**
     * 设置顶部和底部偏移量
     */
    public boolean setOffsetTopAndBottom(int offset) {
        if (!this.verticalOffsetEnabled || this.offsetTop == offset) {
            return false;
        }
        this.offsetTop = offset;
        applyOffsets();
        return true;
    }

    /**
     * 设置是否开启垂直偏移
     *
     * @param verticalOffsetEnabled 开启
     */
    public void setVerticalOffsetEnabled(boolean verticalOffsetEnabled) {
        this.verticalOffsetEnabled = verticalOffsetEnabled;
    }
}
