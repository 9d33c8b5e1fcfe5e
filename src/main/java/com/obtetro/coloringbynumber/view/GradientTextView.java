/*
 * Text view framed by a rounded rectangle whose stroke is a diagonal three-colour gradient, with
 * the middle colour at the halfway point. Corner radius, stroke width and colours come from styled
 * attributes. onDraw builds the gradient, the stroke paint and the bounds lazily, and
 * onSizeChanged drops the ones that depend on size so the next draw recomputes them. The border is
 * drawn before the base class draws the text, so the text lies over it.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.color.by.number.dreamer.wow.R;

public class GradientTextView extends AppCompatTextView {
    private float cornerRadius;

    private float strokeWidth;
    private int startColor;
    private int middleColor;
    private int endColor;
    private LinearGradient gradient;
    private Paint strokePaint;
    private RectF bounds;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public void setGradientColors(int start, int middle, int end) {
        startColor = start;
        middleColor = middle;
        endColor = end;
        // Without a width the gradient is left for onDraw to build. No redraw is requested here,
        // so new colours appear on the next draw.
        if (getWidth() != 0) {
            gradient = new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{startColor, middleColor, endColor}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() != 0) {
            if (gradient == null) {
                gradient = new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{startColor, middleColor, endColor}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            }
            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
                strokePaint.setDither(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                // The stroke width is fixed when the paint is first made.
                strokePaint.setStrokeWidth(strokeWidth);
            }
            if (bounds == null) {
                // The stroke straddles its path, so insetting by half its width keeps it inside
                // the view: with width 3 on a 200 px view, the rectangle spans 1.5 to 198.5.
                bounds = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
            }
            strokePaint.setShader(gradient);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both depend on the size, so clearing them makes onDraw rebuild them at the new width and
        // height.
        gradient = null;
        bounds = null;
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        // Index 0 gives the corner radius (default 10) and index 4 the stroke width (default 3);
        // indices 3, 2 and 1 give the start, middle and end colours.
        cornerRadius = ta.getDimension(0, 10);
        strokeWidth = ta.getDimension(4, 3);
        startColor = ta.getColor(3, Color.BLACK);
        middleColor = ta.getColor(2, Color.BLACK);
        endColor = ta.getColor(1, Color.WHITE);
        ta.recycle();
    }
}
