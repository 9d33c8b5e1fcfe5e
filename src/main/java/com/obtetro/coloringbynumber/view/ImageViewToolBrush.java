/*
 * Image view that can draw a ring segment around its centre on top of the image. setSweepAngle
 * turns a fraction of a full turn into degrees, and setShowBorder switches the ring on or off.
 * onDraw starts the arc at twelve o'clock. The paint and the arc bounds are created on the first
 * draw with the border shown and are reused after that, so their colour, stroke width and size
 * stay as they were then.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.config2.AppUtils;

public class ImageViewToolBrush extends AppCompatImageView {

    public ImageViewToolBrush(Context context) {
        this(context, null);
    }

    /**
     * Initial and reset value; because it is negative, the arc runs 90 degrees counter-clockwise
     * from the top.
     */
    private int sweepDegrees = -90;

    private boolean showBorder;

    private float sweepAngleRatio;

    /**
     * Returns the fraction last passed to setSweepAngle.
     */
    public float getSweepAngleRatio() {
        return sweepAngleRatio;
    }

    private Paint paint;

    private float radius;
    private float strokeWidth;
    private int brushColor = Color.parseColor("#5AD255");

    private RectF arcBounds;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showBorder) {
            if (paint == null) {
                paint = new Paint();
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setDither(true);
                paint.setAntiAlias(true);
                paint.setColor(brushColor);
            }

            if (arcBounds == null) {
                arcBounds = new RectF();
                // The path sits at the radius plus half the stroke out from the centre, so the
                // stroke's inner edge lies exactly at the radius.
                arcBounds.set(
                        (float) getWidth() / 2 - radius - strokeWidth / 2,
                        (float) getHeight() / 2 - radius - strokeWidth / 2,
                        (float) getWidth() / 2 + radius + strokeWidth / 2,
                        (float) getHeight() / 2 + radius + strokeWidth / 2
                );
            }
            canvas.drawArc(arcBounds, -90, sweepDegrees, false, paint);
        }

    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        if (!this.showBorder) {
            // Hiding the ring also resets the sweep, so showing it again draws the initial arc
            // until setSweepAngle is called.
            sweepDegrees = -90;
        }
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        sweepAngleRatio = sweepAngle;
        // Truncated to whole degrees: 0.5 gives 180 and 0.333 gives 119.
        this.sweepDegrees = (int) (360 * sweepAngle);
        invalidate();
    }

    public ImageViewToolBrush(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewToolBrush(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        radius = AppUtils.dp2px(context, 42f) / 2f;
        strokeWidth = AppUtils.dp2px(context, 3f);
    }
}
