/*
 * Text view whose glyphs are filled with a diagonal two-colour gradient running from the top-left
 * corner to the bottom-right corner. The colours come from styled attributes in the constructor.
 * The shader is rebuilt in onSizeChanged so it spans the current size.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.color.by.number.dreamer.wow.R;

public class GradientTallaLiaTextView extends AppCompatTextView {

    private int startColor;
    private int endColor;
    private String label;
    private LinearGradient gradient;
    private Paint paint;

    public GradientTallaLiaTextView(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TextPaint paint = getPaint();
        // Setting the shader on the view's own text paint makes the base text drawing fill the
        // glyphs with the gradient.
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{startColor, endColor}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
    }

    public GradientTallaLiaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTallaLiaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientTallaLiaTextView);
        // Attribute index 1 supplies the start colour and index 0 the end colour, with black and
        // white as fallbacks.
        startColor = ta.getColor(1, Color.BLACK);
        endColor = ta.getColor(0, Color.WHITE);
        ta.recycle();
    }
}
