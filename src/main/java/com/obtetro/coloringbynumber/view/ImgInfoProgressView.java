/*
 * Draws a thin circular progress ring on a white disc: a light track circle and a coloured arc
 * that runs clockwise from twelve o'clock. setPaintProgress takes a fraction, scales it to
 * percent, and redraws only for a new value in range. onDraw uses only the width, so the view is
 * drawn as a square.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.config2.AppUtils;

public class ImgInfoProgressView extends View {

    private static final int BACKGROUND_COLOR = Color.parseColor("#FFEBEB");
    private static final int PROGRESS_COLOR = Color.parseColor("#FE8D9A");

    private Paint paint;
    private float progress = 0;
    /**
     * Raw pixels, not converted from dp.
     */
    private int inset = 3;
    private int strokeWidth;

    public ImgInfoProgressView(Context context) {
        this(context, null);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        strokeWidth = AppUtils.dp2px(context, 2f);
    }

    private RectF arcBounds;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);

        int cx = getWidth() / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(BACKGROUND_COLOR);
        // A radius of cx minus inset minus half the stroke keeps the ring's outer edge inset
        // pixels inside the disc.
        canvas.drawCircle(cx, cx, cx - inset - strokeWidth / 2f, paint);

        // Built once from the first width seen and reused on later draws.
        if (arcBounds == null) {
            arcBounds = new RectF(
                    strokeWidth / 2f + inset,
                    strokeWidth / 2f + inset,
                    cx * 2 - strokeWidth / 2f - inset,
                    cx * 2 - strokeWidth / 2f - inset
            );
        }
        paint.setColor(PROGRESS_COLOR);
        canvas.drawArc(arcBounds, -90, progress * 3.6F, false, paint);
    }

    public void setPaintProgress(float progress) {
        // A fraction of 0.25 becomes 25 and draws a 90 degree arc; inputs below 0 or above 1 fall
        // outside 0..100 and are ignored.
        progress *= 100;
        if (progress <= 100 && progress >= 0 && this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public ImgInfoProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgInfoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }
}
