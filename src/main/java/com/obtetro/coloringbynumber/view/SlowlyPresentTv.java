/*
 * Shows text one '^'-separated segment at a time and reveals each new segment from top to bottom.
 * A white rectangle drawn over the text, from mEraseTop down to the bottom content edge, hides
 * what lies below it. animateAppearance slides mEraseTop from the top padding to the bottom
 * padding edge, so the rectangle shrinks to nothing.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 漫慢演示的TextView，擦除效果
 */
public class SlowlyPresentTv extends AppCompatTextView {
    private RectF eraseRect = new RectF();
    private Paint erasePaint = new Paint();

    private String[] texts;
    private int index = 0;

    /**
     * Top of the white cover. It starts at 0, so the text stays covered until an animation runs.
     */
    private int mEraseTop;
    public ValueAnimator mEraseAnimator;

    public SlowlyPresentTv(Context context) {
        this(context, null);
    }

    public SlowlyPresentTv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlowlyPresentTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        erasePaint.setStyle(Paint.Style.FILL);
        erasePaint.setColor(Color.WHITE);
    }

    private void startErase() {
        animateAppearance(700L);
    }

    private void onEraseUpdate(ValueAnimator animator) {
        mEraseTop = (int) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * 显示下一段文字，如果没有了，则返回false
     */
    public boolean showNext() {
        // Without a '^', segmentCount is 1 and this returns false. startErase is posted, so it
        // runs after this call returns and reads getHeight() at that point.
        if (segmentCount > 1) {
            if (index < segmentCount - 1) {
                index++;
                setText(texts[index]);
                post(() -> startErase());
                return true;
            }
        }

        return false;
    }

    public void animateAppearance(long duration) {
        // Any running animator is cancelled first so that two animators never write mEraseTop at
        // once.
        if (mEraseAnimator != null) {
            mEraseAnimator.cancel();
        }
        mEraseAnimator = ValueAnimator.ofInt(getPaddingTop(), getHeight() - getPaddingBottom());
        mEraseAnimator.setDuration(duration);
        mEraseAnimator.addUpdateListener(animation -> onEraseUpdate((ValueAnimator) animation));
        mEraseAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        eraseRect.set(getPaddingLeft(), mEraseTop, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRect(eraseRect, erasePaint);
    }

    private int segmentCount;

    public void setContent(String text) {
        // The '^' is escaped because split takes a regex. "a^b^c" gives three segments and first
        // shows "a".
        if (text.contains("^")) {
            texts = text.split("\\^");
            setText(texts[0]);
            segmentCount = texts.length;
            index = 0;
        } else {
            setText(text);
            segmentCount = 1;
        }
    }
}
