/*
 * startLighting runs a repeating animator whose value goes from -1 to 1 every 1200 ms. That value
 * moves a diagonal gradient across the view, and each step redraws it. stopLighting cancels the
 * animator and clears it, and onDraw treats a null animator as the signal to draw nothing.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A band of light that sweeps across the view over and over (the gift colour's glint).
 */
public class LightingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private float offset;

    public LightingView(Context context) {
        this(context, null);
    }

    public LightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLighting() {
        // A second start while one is running is ignored, so no extra animator is created.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(-1f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopLighting() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null || getWidth() == 0) return;
        // The shader is built once, from the first size drawn with, and then kept. A later size
        // change therefore keeps the old band geometry.
        if (paint.getShader() == null) {
            paint.setShader(new LinearGradient(0, 0, getWidth() / 2f, getHeight(),
                    new int[]{Color.TRANSPARENT, 0x99FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        }
        // The band shifts by the offset times the view width. On a 200 px view it moves from -200
        // to 200, and the clamped ends stay transparent.
        matrix.setTranslate(offset * getWidth(), 0);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawOval(0, 0, getWidth(), getHeight(), paint);
    }
}
