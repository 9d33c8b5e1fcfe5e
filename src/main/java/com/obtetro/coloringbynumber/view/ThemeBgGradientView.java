/*
 * Paints a vertical linear gradient, startColor at the top and endColor at the bottom, behind the
 * layout's children. The shader is built in onSizeChanged from the colors set at that moment, so
 * setColors only takes effect if called before the view is sized or before a later size change.
 * dispatchDraw fills the whole view with it and then draws the children on top.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class ThemeBgGradientView extends RelativeLayout {

    private int startColor;
    private int endColor;
    // 画笔
    private Paint paint;
    // 渲染
    private LinearGradient gradient;

    public ThemeBgGradientView(Context context) {
        this(context, null);
    }

    public ThemeBgGradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeBgGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Nothing is painted before the view has a width or before onSizeChanged has built a
        // shader.
        if(getWidth() != 0) {
            if(null == paint) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
            }

            if(null != gradient) {
                // 开始渲染
                paint.setShader(gradient);

                // 画出渐变背景
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }

        // Calling super after the fill keeps the gradient under the children; dispatchDraw also
        // runs for a layout with no background, which skips onDraw.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // CLAMP holds the end colors beyond the gradient line; getHeight already equals h when
        // this runs.
        gradient = new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
        invalidate();

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
