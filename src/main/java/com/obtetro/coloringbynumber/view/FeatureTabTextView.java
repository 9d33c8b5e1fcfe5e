/*
 * Text view for a tab title that can run a looping shimmer animator and can be switched back to a
 * plain text colour. startShimmer drives an integer from 0 to twice shimmerRange and stores each
 * value in shimmerOffset before posting a redraw. stopShimmer ends the animator, drops the
 * gradient state and, when a paint is held, resets the text to white. setTitleTextColor sets a
 * colour directly and clears any shader on that paint. Drawing and sizing pass straight to the
 * base text view.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class FeatureTabTextView extends AppCompatTextView {

    private ValueAnimator shimmerAnimator;
    private boolean shimmering = false;
    private int shimmerRange = 0;
    private int shimmerOffset;

    private LinearGradient gradient;
    private Matrix matrix;
    private Paint paint;

    public FeatureTabTextView(Context context) {
        super(context, null);
    }

    private void onShimmerUpdate(ValueAnimator animator) {
        // Runs on each animation frame; postInvalidate lets the redraw be requested from any
        // thread.
        shimmerOffset = (int) animator.getAnimatedValue();
        postInvalidate();
    }

    public void startShimmer() {
        shimmering = true;
        // Each call creates a new animator that loops every 2s with linear timing until
        // stopShimmer. A previous animator is cancelled before it is replaced.
        if (shimmerAnimator != null) {
            // Removing the listeners first stops the old animator from writing shimmerOffset after
            // it is cancelled.
            shimmerAnimator.removeAllUpdateListeners();
            shimmerAnimator.cancel();
        }
        // The end value is twice shimmerRange; a range of 40 would run from 0 to 80.
        shimmerAnimator = ValueAnimator.ofInt(0, shimmerRange * 2);
        shimmerAnimator.addUpdateListener(animator -> onShimmerUpdate(animator));
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.setDuration(2000);
        shimmerAnimator.start();
    }

    public void stopShimmer() {
        shimmering = false;
        gradient = null;
        matrix = null;
        if (paint != null) {
            paint.setShader(null);
            setTextColor(Color.parseColor("#ffffff"));
        }
        if (shimmerAnimator != null) {
            shimmerAnimator.removeAllUpdateListeners();
            // end() jumps to the final value, and because the listeners are already removed that
            // value is not written to shimmerOffset.
            shimmerAnimator.end();
            clearAnimation();
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (paint != null) {
            // shimmering is cleared only when a paint exists.
            shimmering = false;
            paint.setShader(null);
        }
        setTextColor(color);
    }

    public FeatureTabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
