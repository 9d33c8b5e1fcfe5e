/*
 * Draws one round palette swatch showing a color (or a shader texture) and its number, and reports
 * taps and long presses on it to a ColorClickListener with circleId. onMeasure sizes the view from
 * the radius attribute and sets the text size and bounds that onDraw needs. onDraw draws nothing
 * until circleId is non-zero and onMeasure has run. When selected, the swatch becomes a progress
 * ring of paintCount out of totalCount around a smaller filled circle. animateOut lifts and fades
 * the swatch and reports its start and end through an AnimationCallback.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.GestureDetectorCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.color.by.number.dreamer.wow.R;

import app.config2.AppUtils;

import v4.AnimationCallback;
import listener.ColorClickListener;

public class CircleImageView extends View {
    private Paint textPaint;
    private Paint circlePaint;
    private Rect textBounds;
    private Paint.FontMetricsInt fontMetricsInt;
    private float textBaseline;
    /**
     * Fill color of the swatch; it also drives the ring colors and the text contrast.
     */
    private int circleColor;
    /**
     * Number drawn in the swatch and passed to the listener callbacks; 0 means nothing is drawn.
     */
    private int circleId;

    /**
     * In px, from the radius_circle attribute.
     */
    private float radius;

    /**
     * Side of the measured square; animateOut computes its own value only while this is still 0.
     */
    private float size;

    private boolean isFaded = false;
    private ColorClickListener colorClickListener;
    private GestureDetectorCompat gestureDetector;


    private Paint arcPaint;
    private RectF arcRect;

    private boolean selected;

    /**
     * Painted count over totalCount gives the ring's progress fraction.
     */
    private int paintCount;
    private int totalCount;

    private float progress;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // Falls back to 18 px when the attribute is absent.
        radius = typedArray.getDimension(R.styleable.CircleImageView_radius_circle, 18);
        typedArray.recycle();

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "Arial Rounded Bold.ttf");
        textPaint.setTypeface(typeface);

        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                if (colorClickListener != null) {
                    colorClickListener.onColorLongPress(circleId);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true below marks the tap as handled.
                if (colorClickListener != null) {
                    colorClickListener.onColorClick(circleId);
                }
                return true;
            }
        });

        arcPaint = new Paint();
        arcPaint.setColor(Color.RED);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(2);


    }

    /**
     * Derives the unfilled ring color in HSV: saturation and value each rise by 0.3, or fall when
     * that would pass 1 (saturation by 0.3, value by 0.5). Example: saturation 0.5 and value 0.9
     * become 0.8 and 0.4. Color 0 uses a resource color instead.
     */
    public int getBorderColor(int color) {
        if (color == 0) return getResources().getColor(R.color.texture_border_color);
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        float hue = colorHSV[0];
        float saturation = colorHSV[1];
        float value = colorHSV[2];
        return Color.HSVToColor(
                new float[]{hue,
                        saturation + 0.3 > 1 ? saturation - 0.3f : saturation + 0.3f,
                        value + 0.3 > 1 ? value - 0.5f : value + 0.3f});
    }

    /**
     * Progress ring color: value rises by 0.6, or falls by 0.2 when that would pass 1; value 0.3
     * becomes 0.9 and value 0.7 becomes 0.5. Color 0 uses a resource color.
     */
    public int getProgressColor(int color) {
        if (color == 0) return getResources().getColor(R.color.texture_progress_color);
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        float hue = colorHSV[0];
        float saturation = colorHSV[1];
        float value = colorHSV[2];
        return Color.HSVToColor(
                new float[]{hue,
                        saturation, value + 0.6 > 1 ? value - 0.2f : value + 0.6f});
    }

    public boolean isDarkColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Weighted luma over 255; the method returns true when it is above 0.5. White gives 1.0
        // and true; pure blue gives about 0.11 and false.
        double value = (double) (0.299 * red + 0.587 * green + 0.114 * blue) / 255;
        return 1.0 - value < 0.5;
    }

    public void reset() {
    }

    public void resetScale() {
        setScaleY(1f);
        setScaleX(1f);
    }

    public void enlargeScale() {
        setScaleX(1.2f);
        setScaleY(1.2f);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void animateOut(int index, AnimationCallback callback, boolean animate,final LightingView lightingView,final LottieAnimationView lottieAnimationView){
        if (size == 0) {
            // Radius 18 gives 36 * 1.3 = 46.8.
            size = Math.round(2*radius) * 1.3f;
        }
        // Moves up by two thirds of size: 46.8 gives -31.2.
        float targetY = -size / 3 * 2;
        PropertyValuesHolder translationY, alpha;
        if (animate) {
            // Five evenly spaced keyframes put the rise and fade into the first quarter of the
            // animated fraction and hold the end state for the rest, so onAnimationEnd fires well
            // after the swatch has vanished.
            translationY = PropertyValuesHolder.ofFloat("translationY", 0, targetY,targetY,targetY,targetY);
            alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            translationY = PropertyValuesHolder.ofFloat("translationY", 0, targetY);
            alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        }



        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, translationY, alpha);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(animate ? 2000 : 500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Both views are hidden only when both are given.
                if(lightingView!= null && lottieAnimationView != null){
                    lightingView.setVisibility(GONE);
                    lottieAnimationView.setVisibility(GONE);
                }
                if (callback != null) {
                    callback.onCompleteAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    // Reports the index passed in together with circleId once the swatch has faded
                    // out.
                    callback.onColorCompleted(index, circleId);
                }
            }
        });
        objectAnimator.start();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(circleId != 0 && textBounds != null) {
            // Font top and bottom are offsets from the baseline, so subtracting their sum from the
            // box's top plus bottom and halving centres the text vertically.
            textBaseline = (textBounds.top + textBounds.bottom - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            if (selected) {
                if (arcRect == null) {
                    // Built once from the first drawn size and then reused.
                    arcRect = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
                }
                // Example: 3 of 12 gives 0.25, a 90 degree wedge.
                progress = (float) paintCount /  totalCount;
                arcPaint.setColor(getProgressColor(circleColor));
                // Starting at -90 degrees puts the wedge's start at the top, sweeping clockwise;
                // the next arc fills the rest of the circle in the border color.
                canvas.drawArc(arcRect, -90, 360 * progress, true, arcPaint);
                arcPaint.setColor(getBorderColor(circleColor));
                canvas.drawArc(arcRect, -90 + 360 * progress, 360 - 360 * progress, true, arcPaint);
                // The smaller circle covers the middle of both wedges, leaving a 2 dp ring around
                // it.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - AppUtils.dp2px(getContext(), 2), circlePaint);
            } else {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, circlePaint);
            }
            if (isFaded) {
                textPaint.setColor(0x88000000);
            } else {
                // A light swatch, for which isDarkColor is true, gets black text; a dark one gets
                // white.
                if (isDarkColor(circleColor)) {
                    textPaint.setColor(0xff000000);
                } else {
                    textPaint.setColor(0xffffffff);
                }
            }
            canvas.drawText(String.valueOf(circleId), textBounds.centerX(), textBaseline, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With radius 0 the super measurement is kept and textBounds stays null, so onDraw draws
        // nothing.
        if(radius!= 0){
            int textHeight = Math.round(2*radius);
            size = Math.round(2*radius) * 1.2f;
            // Radius 18: diameter 36, text size 18, size 43.2 truncated to a 43 px square.
            textPaint.setTextSize(textHeight / 2);
            fontMetricsInt = textPaint.getFontMetricsInt();
            setMeasuredDimension((int) size, (int) size);
            // Created once, so later measures keep the first size.
            if(textBounds == null) {
                textBounds = new Rect(0, 0, (int)size, (int)size);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture, which the
        // detector needs to recognise taps and long presses.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        // When a shader is set through setShader, it paints the circle in place of this color.
        if (circlePaint != null) {
            this.circlePaint.setColor(this.circleColor);
        }
    }

    /** A skin texture that paints the circle in place of its colour; null for the colour. */
    public void setShader(BitmapShader shader) {
        circlePaint.setShader(shader);
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }


    public void setISvgColorClick(ColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    public void setPaintCount(int paintCount) {
        // No redraw is requested here; the value shows at the next onDraw.
        this.paintCount = paintCount;
    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call the View implementation, so only this field and the drawing change; no
        // redraw is requested.
        this.selected = selected;
    }

    public void setTotalCount(int totalCount) {
        // Divisor of the progress fraction; read at the next onDraw.
        this.totalCount = totalCount;
    }
}
