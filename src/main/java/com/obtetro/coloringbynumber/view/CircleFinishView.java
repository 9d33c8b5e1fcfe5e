/*
 * Plays a three-stage completion animation of a red disc inside a white ring with centred text,
 * all drawn in onDraw from outerRect, innerRect and the three paints. playSlideIn raises the
 * circle from the bottom of the view to the top while fading it in. When that ends, startTextFlip
 * squeezes the circle's width to zero and back, swapping the start text and color for the end ones
 * at the halfway point. When the flip ends, playScaleOut shrinks and fades the circle and then
 * calls the FinishCallback passed to playSlideIn. onSizeChanged must run before any stage, since
 * it creates the rectangles and font metrics the update methods need; until then those methods
 * return early.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class CircleFinishView extends View {

    private Paint whitePaint;
    private Paint redPaint;
    private Paint textPaint;

    /**
     * Width of the view; the circle is drawn in a square of this side.
     */
    private int viewSize;
    /**
     * Distance from the view top to the circle top; it starts at viewHeight - viewSize and reaches
     * 0 after the slide-in.
     */
    private int offsetY;
    /**
     * Ring thickness in px between the outer and inner ovals.
     */
    private int padding = 20;
    /**
     * Pixels by which the text is raised above the true vertical centre.
     */
    private int textOffset = 5;

    private RectF outerRect;
    private RectF innerRect;

    private int viewHeight;
    /**
     * Circle width during the flip, going from viewSize down to 0 and back.
     */
    private float currentWidth;

    private String startText;
    private String endText;
    private String currentText;
    private int startColor;
    private int endColor;

    private Paint.FontMetrics fontMetrics;
    private float textX;
    private float textY;

    //动画结束回调
    private FinishCallback finishCallback;

    /**
     * Called once, when the scale-out stage ends.
     */
    public interface FinishCallback {
        void onFinish();
    }

    public CircleFinishView(Context context) {
        this(context,null);
    }

    public CircleFinishView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleFinishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context){
        whitePaint = new Paint();
        whitePaint.setDither(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.parseColor("#ffffff"));

        redPaint = new Paint();
        redPaint.setDither(true);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(Color.parseColor("#ff0000"));

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#ffffff"));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "Arial Rounded Bold.ttf");
        textPaint.setTypeface(typeface);

    }

    private void updateSlideIn(ValueAnimator animation){
        if(fontMetrics == null
                || whitePaint== null|| redPaint== null
                || textPaint== null || outerRect == null
                || innerRect == null){
            return;
        }
        // alphaZ runs from 1 to 255, fading all three paints in together.
        whitePaint.setAlpha((int)animation.getAnimatedValue("alphaZ"));
        redPaint.setAlpha((int)animation.getAnimatedValue("alphaZ"));
        textPaint.setAlpha((int)animation.getAnimatedValue("alphaZ"));

        // transY runs from viewHeight to viewSize, so offsetY goes from viewHeight - viewSize to
        // 0; with width 300 and height 500 the circle top moves from 200 to 0.
        offsetY = (int)animation.getAnimatedValue("transY")-viewSize;
        // Font top and bottom are offsets from the baseline, so subtracting their mean puts the
        // glyph middle on the circle middle; textOffset then lifts it.
        textY = viewSize/2f-(fontMetrics.top+fontMetrics.bottom)/2+offsetY - textOffset;

        outerRect.top = offsetY;
        outerRect.bottom = viewSize+offsetY;

        innerRect.top = offsetY+padding;
        innerRect.bottom = viewSize+offsetY-padding;

        invalidate();
    }

    private void updateScaleOut(ValueAnimator animation){
        if(whitePaint== null|| redPaint== null
                || textPaint== null|| fontMetrics == null
                || outerRect == null|| innerRect == null){
            return;
        }
        whitePaint.setAlpha((int)animation.getAnimatedValue("alphaX"));
        redPaint.setAlpha((int)animation.getAnimatedValue("alphaX"));
        textPaint.setAlpha((int)animation.getAnimatedValue("alphaX"));

        // scale runs from viewSize to 0; with viewSize 300 and scale 100 the outer oval spans 100
        // to 200 on both axes.
        int scale = (int)animation.getAnimatedValue("scale");
        // Text shrinks with the circle, keeping the same 75 px gap used in onSizeChanged.
        textPaint.setTextSize(scale-75);
        textX = viewSize/2f;
        fontMetrics = textPaint.getFontMetrics();
        textY = viewSize/2f-(fontMetrics.top+fontMetrics.bottom)/2+offsetY - textOffset;

        outerRect.left = (viewSize-scale)/2;
        outerRect.right = viewSize-(viewSize-scale)/2;
        outerRect.top = (viewSize-scale)/2;
        outerRect.bottom = viewSize-(viewSize-scale)/2;

        // The inner bounds are updated only while scale is at least 2 * padding; below that they
        // keep their last values.
        if(scale>=2*padding){
            innerRect.left = (viewSize-scale)/2f+padding;
            innerRect.right = viewSize-(viewSize-scale)/2f-padding;
            innerRect.top = (viewSize-scale)/2f+padding;
            innerRect.bottom = viewSize-(viewSize-scale)/2f-padding;
        }
        invalidate();
    }

    private void updateTextFlip(ValueAnimator animation){
        float value = animation.getAnimatedFraction();
        if(redPaint== null|| outerRect == null
                || innerRect == null || textPaint== null){
            return;
        }
        currentWidth = (float)animation.getAnimatedValue();
        // At fraction 0.5 the width is at its middle keyframe of 0, so the text and inner color
        // switch while the circle is invisible, and the width then grows back showing the end
        // state.
        if(value>=0.5f){
            currentText = endText;
            redPaint.setColor(endColor);
        }

        outerRect.left = (viewSize-currentWidth)/2;
        outerRect.right = viewSize-(viewSize-currentWidth)/2;
        if(currentWidth>=2*padding){
            innerRect.left = (viewSize-currentWidth)/2f+padding;
            innerRect.right = viewSize-(viewSize-currentWidth)/2f-padding;
        }
        // Text is squeezed horizontally in proportion: width 150 of 300 draws it at half width.
        textPaint.setTextScaleX(currentWidth/viewSize);

        invalidate();
    }

    private void playScaleOut(){
        // Alpha drops from 255 to 20 over the first half of the run, then to 1.
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofInt("alphaX",255,20,1);
        PropertyValuesHolder scaleValuesHolder = PropertyValuesHolder.ofInt("scale",viewSize,0);

        ValueAnimator animator= ValueAnimator.ofPropertyValuesHolder(alphaValuesHolder,scaleValuesHolder);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(valueAnimator -> updateScaleOut(valueAnimator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skipped when playSlideIn was given null.
                if(finishCallback!= null){
                    finishCallback.onFinish();
                }
            }
        });
        animator.start();
    }

    private void startTextFlip(){
        currentText = startText;
        if(redPaint!= null){
            redPaint.setColor(startColor);
        }

        // Three keyframes: full width, zero, full width again.
        ValueAnimator animator= ValueAnimator.ofFloat(viewSize,0,viewSize);
        animator.setDuration(700);
        animator.addUpdateListener(valueAnimator -> updateTextFlip(valueAnimator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playScaleOut();
            }
        });
        animator.start();
    }

    /**
     * Stores both states for the flip and shows the start state right away; redPaint exists from
     * construction, so this works before layout.
     */
    public void setTextAndColors(String startText,int startColor,String endText,int endColor){
        this.startText = startText;
        this.startColor = startColor;
        this.endText = endText;
        this.endColor = endColor;


        currentText = startText;
        redPaint.setColor(startColor);

        invalidate();
    }

    /**
     * Entry point of the sequence; the callback is kept until the scale-out ends.
     */
    public void playSlideIn(FinishCallback callback){
        finishCallback = callback;

        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofInt("alphaZ",1,255);
        // Uses viewHeight and viewSize from onSizeChanged, so the view must have been laid out
        // first.
        PropertyValuesHolder transYValuesHolder = PropertyValuesHolder.ofInt("transY",viewHeight,viewSize);

        ValueAnimator animator= ValueAnimator.ofPropertyValuesHolder(alphaValuesHolder,transYValuesHolder);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(valueAnimator -> updateSlideIn(valueAnimator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startTextFlip();
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in order: white oval, red oval on top, then text on top of both.
        canvas.drawOval(outerRect, whitePaint);
        canvas.drawOval(innerRect, redPaint);
        canvas.drawText(currentText,textX,textY, textPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every geometry value below is derived from the new width and height.
        viewSize = w;
        viewHeight = h;
        offsetY = viewHeight - viewSize;
        currentWidth = w;
        // Text size is the circle side minus 75 px; viewSize 300 gives 225.
        textPaint.setTextSize(viewSize-75);
        currentText = "1";
        textX = viewSize/2f;
        fontMetrics = textPaint.getFontMetrics();
        textY = viewSize/2f-(fontMetrics.top+fontMetrics.bottom)/2+offsetY - textOffset;

        // The outer oval is a viewSize square resting at the bottom of the view; the inner oval is
        // inset by padding on every side.
        outerRect = new RectF(0, offsetY, viewSize, viewSize+offsetY);
        innerRect = new RectF(padding, offsetY+padding, viewSize-padding, viewSize+offsetY-padding);
    }
}
