/*
 * A RecyclerView whose onInterceptTouchEvent returns false while an external animating flag is
 * set. In that state it does not take over touch gestures from its children. The skin callbacks
 * are empty, so skin changes leave it unchanged.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import skin.SkinObserver;

public class BaseColorListView extends RecyclerView implements SkinObserver {
	private boolean animating;

	public BaseColorListView(Context context) {
		this(context, null);
	}

	public BaseColorListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseColorListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isAnimating() {
		return animating;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// With interception off, touches go to the child views as usual, and the list does not
		// take them over to scroll.
		if (animating) {
			return false;
		}
		return super.onInterceptTouchEvent(e);
	}

	public void setAnimationIng(boolean animationing) {
		this.animating = animationing;
	}


	@Override
	public void applyCustom() {

	}

	@Override
	public void applyNormal() {

	}
}
