/*
 * Draws a circular percentage indicator: a white disc, a grey track ring, a coloured arc that
 * grows clockwise from twelve o'clock, and the value as centred text such as "42%". Every
 * constructor leads to the three-argument one, which calls initPaint, so the single shared Paint
 * exists before the first onDraw. setPaintProgress stores an integer from 0 to 100 and asks for a
 * redraw. onDraw reads only getWidth(), so the drawing assumes a square view.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.config2.AppUtils;

public class CircleProgressView extends View {

    public CircleProgressView(Context context) {
        this(context, null);
    }

    private Paint paint;
    /**
     * Percent from 0 to 100; each step adds 3.6 degrees of arc.
     */
    private int progress = 0;

    private static final int TRACK_COLOR = Color.parseColor("#E1E0E0");
    private static final int PROGRESS_COLOR = Color.parseColor("#FE8D9A");

    /**
     * The inner radius is divided by this to get the ring thickness.
     */
    private int ringDivisor;
    private int inset = 0;

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setTextSize(AppUtils.spToPx(context, 12f));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Arial Rounded Bold.ttf");
        paint.setTypeface(typeface);

        ringDivisor = 6;
        inset = AppUtils.dp2px(context, 3f);
    }

    private RectF arcBounds;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);

        int cx = getWidth() / 2;
        // Integer math: for width 300 and inset 9, (300 - 9) / 2 = 145, so the radius is 145 and
        // the ring is 145 / 6 = 24 pixels thick.
        int ringRadius = (getWidth() - inset) / 2 / ringDivisor;
        int radius = (getWidth() - inset) / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ringRadius);
        paint.setColor(TRACK_COLOR);
        // A stroke is centred on its path, so drawing at the radius minus half the thickness keeps
        // the whole ring inside the disc.
        canvas.drawCircle(cx, cx, radius - ringRadius / 2, paint);

        if (arcBounds == null) {
            arcBounds = new RectF();
        }
        arcBounds.set(
                ringRadius / 2 + inset / 2,
                ringRadius / 2 + inset / 2,
                cx * 2 - ringRadius / 2f - inset / 2f,
                cx * 2 - ringRadius / 2f - inset / 2
        );

        paint.setColor(PROGRESS_COLOR);
        // A start angle of -90 is the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(arcBounds, -90, progress * 3.6F, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#433A33"));
        paint.setTextAlign(Paint.Align.CENTER);

        float textCenterX = getWidth() / 2f;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs sit centred on the disc.
        float textCenterY = getWidth() / 2f - (fontMetrics.descent + fontMetrics.ascent) / 2;

        canvas.drawText(progress + "%", textCenterX, textCenterY, paint);
    }

    public void setPaintProgress(int progress) {
        // Values outside 0..100, and repeats of the current value, are ignored, so no redraw is
        // queued for them.
        if (progress <= 100 && progress >= 0 && this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);
    }
}
