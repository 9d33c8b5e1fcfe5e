/*
 * Paints a vertical two-colour gradient across the whole view, first colour at the top and second
 * at the bottom, then lets the image view draw its drawable over it. setColors swaps the pair and
 * asks for a redraw. onDraw builds a fresh gradient from the current height on each pass.
 */
package com.obtetro.coloringbynumber.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawableFadeOutView extends AppCompatImageView {

    private int[] colors = {0xFFFFAEBA, 0xFFF5F5F5};
    private Paint paint;
    private LinearGradient gradient;

    public DrawableFadeOutView(Context context) {
        this(context, null);
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show on the next draw.
     */
    public int[] getColors() {
        return colors;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is painted until the view has a width.
        if (getWidth() != 0) {
            if (paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
            }

            gradient = new LinearGradient(0, 0, 0, this.getHeight(), colors[0], colors[1], Shader.TileMode.CLAMP);

            if (gradient != null) {
                paint.setShader(gradient);
                canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Only the first two entries are read; an array with fewer than two entries fails here.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        gradient = new LinearGradient(0, 0, 0, this.getHeight(), colors[0], colors[1], Shader.TileMode.CLAMP);
        invalidate();
    }

    public DrawableFadeOutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableFadeOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
