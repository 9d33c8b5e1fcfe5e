/*
 * Turns AppBarLayout offset updates into three coarse states and reports each change once to a
 * subclass. An offset of 0 is EXPANDED, an offset whose magnitude reaches the total scroll range
 * is COLLAPSED, and anything between is IDLE. The last state is kept in currentState, so repeated
 * offsets within one state produce no further callbacks.
 */
package com.obtetro.coloringbynumber.fragment.calendarFragment;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
    /**
     * Starts as IDLE, so the first offset that lands between the two ends fires no callback; only
     * reaching 0 or the full range does.
     */
    private State currentState = State.IDLE;
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            // 完全展开（滚动到最顶端）
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // 完全收起（滚动到最顶上）
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            // 中间状态
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }
    /**
     * 状态变化回调（仅在状态改变时触发）
     * @param appBarLayout AppBarLayout实例
     * @param state 当前状态（EXPANDED/COLLAPSED/IDLE）
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
