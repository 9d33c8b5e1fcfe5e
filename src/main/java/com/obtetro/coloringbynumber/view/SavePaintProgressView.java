/*
 * Draws and animates a save-progress indicator: a circle drops in, spreads into a pill-shaped bar
 * across the lower half of the view with a thin track, shows a percentage, and on reaching 98
 * collapses back into the circle, which fades out upward. The stages chain through animator end
 * listeners: startShowAnimation leads to startFillAnimation, which ends in the percent display,
 * and setProgress leads to startFinishAnimation, which leads to runHideAnimation. Update listeners
 * write into shared rects, the circle paint's alpha and translateMatrix, and the boolean flags
 * choose what onDraw paints. onSizeChanged must run before any animation starts, because the
 * animators read the view size and write into rects created there.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.color.by.number.dreamer.wow.R;

public class SavePaintProgressView extends View {

    private int viewWidth;
    private int viewHeight;

    /**
     * Half the view height; the pill's end caps are squares of this side, and the bar sits in the
     * bottom half (from halfHeight to viewHeight).
     */
    private float halfHeight;

    /**
     * Durations and delay in milliseconds; showDuration is also used for the hide stage, and
     * fillDuration for both the fill and the collapse.
     */
    private int showDuration = 500;
    private int fillDuration = 500;
    private int progressDelay = 300;
    private int textDuration = 400;

    private Paint circlePaint;
    private Paint progressPaint;
    private Paint percentPaint;
    private Paint whitePaint;
    private Paint finishTextPaint;

    private RectF arcLeftRect;
    private RectF arcRightRect;
    private RectF bodyRect;
    /**
     * Drawn in the dark progress colour: the filled part of the track while the percent shows, and
     * the full track that shrinks during the finish stage.
     */
    private RectF progressRect = new RectF(0,0,0,0);
    /**
     * Drawn in white over the pill: the unfilled part of the track.
     */
    private RectF remainRect = new RectF(0,0,0,0);

    private float circleRadius;

    private int progress = 0;
    /**
     * Track thickness in raw pixels, not scaled by density.
     */
    private int progressHeight = 5;

    /**
     * Only these flags decide what onDraw paints; each stage's listeners set them at start or end.
     */
    private boolean circleVisible = false;
    private boolean arcVisible = false;
    private boolean remainVisible = false;
    private boolean finishTextVisible = false;
    private boolean percentVisible = false;

    private String finishText;

    private ValueAnimator showAnimator;
    private ValueAnimator fillAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator rectAnimator;
    private ValueAnimator textAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Vertical offset applied to the canvas while the circle is drawn, so the circle can slide
     * without changing its drawing coordinates.
     */
    private Matrix translateMatrix = new Matrix();

    /**
     * Receives the show-end and hide callbacks; reset clears it so a cancelled run reports
     * nothing.
     */
    private AnimationCallback listener;

    public SavePaintProgressView(Context context) {
        this(context, null);
    }

    public SavePaintProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SavePaintProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleRadius = dpToPx(10);
        initPaints(context);
    }

    private void initPaints(Context context) {
        finishText = context.getString(R.string.string_finish);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#88d7ff"));
        circlePaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#1b7cad"));
        progressPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.parseColor("#ffffff"));
        whitePaint.setStyle(Paint.Style.FILL);

        percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setColor(Color.parseColor("#1b7cad"));
        percentPaint.setTextSize(spToPx(14));
        percentPaint.setTextAlign(Paint.Align.CENTER);

        finishTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishTextPaint.setColor(Color.parseColor("#1b7cad"));
        finishTextPaint.setTextSize(spToPx(14));
        finishTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Fades the circle in over 500 ms while it slides down, then swaps the circle for the pill
     * shapes and starts the fill stage from its end listener. The callback passed here gets
     * onShowStart directly; later events go through the listener field.
     */
    public void startShowAnimation(AnimationCallback callback) {
        listener = callback;
        circleVisible = true;
        arcVisible = false;
        progress = 0;

        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha", 0, 0xff);
        // The circle is drawn centred at y = circleRadius, so translating by 3/4 height minus the
        // radius ends with its centre at 3/4 height; for an 80 px view that is y = 60.
        PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translate", 0, viewHeight / 4f * 3 - circleRadius);

        showAnimator = ValueAnimator.ofPropertyValuesHolder(alphaHolder, translateHolder);
        showAnimator.setDuration(showDuration);
        showAnimator.addUpdateListener(animation -> updateShowAnimation(animation));
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                arcVisible = true;
                circleVisible = false;
                startFillAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onShowStart();
                }
            }
        });
        showAnimator.start();
    }

    /**
     * Grows the pill out of the circle's bounding box: body rect and both arc rects start as the
     * circle's box and end at the full bar. A second animator, delayed 300 ms, stretches the white
     * track outward from the centre, and its end switches to the percent display and reports
     * onShowEnd.
     */
    public void startFillAnimation() {
        // The body spans from the left cap's centre to the right cap's centre (halfHeight / 2 in
        // from each side), so the caps' half-circles round off its ends.
        PropertyValuesHolder leftHolder = PropertyValuesHolder.ofFloat("left", viewWidth / 2f, halfHeight / 2);
        PropertyValuesHolder rightHolder = PropertyValuesHolder.ofFloat("right", viewWidth / 2f, viewWidth - halfHeight / 2);
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofFloat("top", viewHeight / 4f * 3 - circleRadius, halfHeight);
        PropertyValuesHolder bottomHolder = PropertyValuesHolder.ofFloat("bottom", viewHeight / 4f * 3 + circleRadius, viewHeight);

        // The left arc ends at the square (0, halfHeight, halfHeight, viewHeight) and the right
        // arc at the mirrored square on the right edge.
        PropertyValuesHolder arcLeftLeftHolder = PropertyValuesHolder.ofFloat("arcLeftLeft", viewWidth / 2f - circleRadius, 0);
        PropertyValuesHolder arcLeftTopHolder = PropertyValuesHolder.ofFloat("arcLeftTop", viewHeight / 4f * 3 - circleRadius, halfHeight);
        PropertyValuesHolder arcLeftRightHolder = PropertyValuesHolder.ofFloat("arcLeftRight", viewWidth / 2f + circleRadius, halfHeight);
        PropertyValuesHolder arcLeftBottomHolder = PropertyValuesHolder.ofFloat("arcLeftBottom", viewHeight / 4f * 3 + circleRadius, viewHeight);

        PropertyValuesHolder arcRightLeftHolder = PropertyValuesHolder.ofFloat("arcRightLeft", viewWidth / 2f - circleRadius, viewWidth - halfHeight);
        PropertyValuesHolder arcRightTopHolder = PropertyValuesHolder.ofFloat("arcRightTop", viewHeight / 4f * 3 - circleRadius, halfHeight);
        PropertyValuesHolder arcRightRightHolder = PropertyValuesHolder.ofFloat("arcRightRight", viewWidth / 2f + circleRadius, viewWidth);
        PropertyValuesHolder arcRightBottomHolder = PropertyValuesHolder.ofFloat("arcRightBottom", viewHeight / 4f * 3 + circleRadius, viewHeight);

        fillAnimator = ValueAnimator.ofPropertyValuesHolder(leftHolder, rightHolder, topHolder, bottomHolder
                , arcLeftLeftHolder, arcLeftTopHolder, arcLeftRightHolder, arcLeftBottomHolder
                , arcRightLeftHolder, arcRightTopHolder, arcRightRightHolder, arcRightBottomHolder);
        fillAnimator.setDuration(fillDuration);
        fillAnimator.addUpdateListener(animation -> updateFillAnimation(animation));
        fillAnimator.start();

        // The white track grows over the same x span as the body, from the centre outward; for w =
        // 300 and h = 80 it reaches 20 to 280.
        PropertyValuesHolder progressLeftHolder = PropertyValuesHolder.ofFloat("progressLeft", viewWidth / 2f, halfHeight / 2);
        PropertyValuesHolder progressRightHolder = PropertyValuesHolder.ofFloat("progressRight"
                , viewWidth / 2f, viewWidth - halfHeight / 2);

        progressAnimator = ValueAnimator.ofPropertyValuesHolder(progressLeftHolder, progressRightHolder);
        progressAnimator.setDuration(fillDuration);
        progressAnimator.setStartDelay(progressDelay);
        progressAnimator.addUpdateListener(animation -> updateRemainAnimation(animation));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing arcVisible and circleVisible is what lets the percent branch in onDraw
                // run, since it requires both to be false.
                arcVisible = false;
                circleVisible = false;
                remainVisible = false;
                percentVisible = true;
                SavePaintProgressView.this.invalidate();
                if (listener != null) {
                    listener.onShowEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The white track is shown only once the delayed animator actually starts, so it
                // does not flash during the 300 ms delay.
                remainVisible = true;
            }
        });
        progressAnimator.start();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stops every stage and returns to an empty view with progress 0.
     */
    public void reset() {
        listener = null;
        if (showAnimator != null) {
            // Listeners are removed before cancel, because cancel still delivers onAnimationEnd,
            // which would otherwise start the next stage or fire callbacks.
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        if (fillAnimator != null) {
            fillAnimator.removeAllListeners();
            fillAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (rectAnimator != null) {
            rectAnimator.removeAllListeners();
            rectAnimator.cancel();
        }
        if (textAnimator != null) {
            textAnimator.removeAllListeners();
            textAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
        circleVisible = false;
        arcVisible = false;
        remainVisible = false;
        finishTextVisible = false;
        percentVisible = false;
        progress = 0;
        invalidate();
    }

    /**
     * Applies one frame of the drop-in: circle alpha from 0 to 255 and the vertical offset used by
     * onDraw.
     */
    private void updateShowAnimation(ValueAnimator animation) {
        circlePaint.setAlpha(((int) animation.getAnimatedValue("alpha")));
        translateMatrix.setTranslate(0, (float) animation.getAnimatedValue("translate"));
        invalidate();
    }

    /**
     * Copies the twelve animated edges into the three shared rects; the keys must match the holder
     * names set in startFillAnimation.
     */
    private void updateFillAnimation(ValueAnimator animation) {
        bodyRect.left = (float) animation.getAnimatedValue("left");
        bodyRect.top = (float) animation.getAnimatedValue("top");
        bodyRect.right = (float) animation.getAnimatedValue("right");
        bodyRect.bottom = (float) animation.getAnimatedValue("bottom");
        arcLeftRect.left = (float) animation.getAnimatedValue("arcLeftLeft");
        arcLeftRect.top = (float) animation.getAnimatedValue("arcLeftTop");
        arcLeftRect.right = (float) animation.getAnimatedValue("arcLeftRight");
        arcLeftRect.bottom = (float) animation.getAnimatedValue("arcLeftBottom");
        arcRightRect.left = (float) animation.getAnimatedValue("arcRightLeft");
        arcRightRect.top = (float) animation.getAnimatedValue("arcRightTop");
        arcRightRect.right = (float) animation.getAnimatedValue("arcRightRight");
        arcRightRect.bottom = (float) animation.getAnimatedValue("arcRightBottom");
        invalidate();
    }

    private void updateRemainAnimation(ValueAnimator animation) {
        remainRect.left = (float) animation.getAnimatedValue("progressLeft");
        // The track is centred at 7/4 of halfHeight, i.e. 7/8 of the height; for h = 80 it spans y
        // 67.5 to 72.5 with the 5 px thickness.
        remainRect.top = halfHeight / 4f * 7 - progressHeight / 2f;
        remainRect.right = (float) animation.getAnimatedValue("progressRight");
        remainRect.bottom = halfHeight / 4f * 7 + progressHeight / 2f;
        invalidate();
    }

    /**
     * Reverses the fill stage: the pill collapses into the circle's box over 500 ms, and its end
     * starts the hide stage. At the same time a 400 ms animator shrinks the dark track from both
     * ends to the centre and scales the finish text from 14 sp to 0.
     */
    public void startFinishAnimation() {
        circleVisible = false;
        // Setting arcVisible stops the percent branch in onDraw and draws the collapsing pill
        // instead.
        arcVisible = true;

        PropertyValuesHolder leftHolder = PropertyValuesHolder.ofFloat("left", halfHeight / 2, viewWidth / 2f);
        PropertyValuesHolder rightHolder = PropertyValuesHolder.ofFloat("right", viewWidth - halfHeight / 2, viewWidth / 2f);
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofFloat("top", halfHeight, viewHeight / 4f * 3 - circleRadius);
        PropertyValuesHolder bottomHolder = PropertyValuesHolder.ofFloat("bottom", viewHeight, viewHeight / 4f * 3 + circleRadius);

        PropertyValuesHolder arcLeftLeftHolder = PropertyValuesHolder.ofFloat("arcLeftLeft", 0, viewWidth / 2f - circleRadius);
        PropertyValuesHolder arcLeftTopHolder = PropertyValuesHolder.ofFloat("arcLeftTop", halfHeight, viewHeight / 4f * 3 - circleRadius);
        PropertyValuesHolder arcLeftRightHolder = PropertyValuesHolder.ofFloat("arcLeftRight", halfHeight, viewWidth / 2f + circleRadius);
        PropertyValuesHolder arcLeftBottomHolder = PropertyValuesHolder.ofFloat("arcLeftBottom", viewHeight, viewHeight / 4f * 3 + circleRadius);

        PropertyValuesHolder arcRightLeftHolder = PropertyValuesHolder.ofFloat("arcRightLeft", viewWidth - halfHeight, viewWidth / 2f - circleRadius);
        PropertyValuesHolder arcRightTopHolder = PropertyValuesHolder.ofFloat("arcRightTop", halfHeight, viewHeight / 4f * 3 - circleRadius);
        PropertyValuesHolder arcRightRightHolder = PropertyValuesHolder.ofFloat("arcRightRight", viewWidth, viewWidth / 2f + circleRadius);
        PropertyValuesHolder arcRightBottomHolder = PropertyValuesHolder.ofFloat("arcRightBottom", viewHeight, viewHeight / 4f * 3 + circleRadius);

        rectAnimator = ValueAnimator.ofPropertyValuesHolder(leftHolder, rightHolder, topHolder, bottomHolder
                , arcLeftLeftHolder, arcLeftTopHolder, arcLeftRightHolder, arcLeftBottomHolder
                , arcRightLeftHolder, arcRightTopHolder, arcRightRightHolder, arcRightBottomHolder);
        rectAnimator.setDuration(fillDuration);
        rectAnimator.addUpdateListener(animation -> updateArcAnimation(animation));
        rectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The hide stage starts only after the collapse, so the circle appears where the
                // pill has just shrunk to.
                runHideAnimation();
            }
        });
        rectAnimator.start();

        // The dark track starts at full width (halfHeight / 2 to viewWidth - halfHeight / 2), so
        // the bar first looks complete, then closes in.
        PropertyValuesHolder progressLeftHolder = PropertyValuesHolder.ofFloat("progressLeft", halfHeight / 2, viewWidth / 2f);
        PropertyValuesHolder progressRightHolder = PropertyValuesHolder.ofFloat("progressRight"
                , viewWidth - halfHeight / 2, viewWidth / 2f);
        // Text size is animated through the paint itself; the next finish run sets it back to 14
        // sp at its first frame.
        PropertyValuesHolder shrinkHolder = PropertyValuesHolder.ofFloat("textSize", spToPx(14), 0);

        textAnimator = ValueAnimator.ofPropertyValuesHolder(progressLeftHolder, progressRightHolder, shrinkHolder);
        textAnimator.setDuration(textDuration);
        textAnimator.addUpdateListener(animation -> updateProgressAnimation(animation));
        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                remainVisible = false;
                finishTextVisible = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Switching percentVisible off here and finishTextVisible on makes the finish
                // label replace the percentage for the length of this animator.
                remainVisible = false;
                finishTextVisible = true;
                percentVisible = false;
            }
        });
        textAnimator.start();
    }

    private void updateArcAnimation(ValueAnimator animation) {
        bodyRect.left = (float) animation.getAnimatedValue("left");
        bodyRect.top = (float) animation.getAnimatedValue("top");
        bodyRect.right = (float) animation.getAnimatedValue("right");
        bodyRect.bottom = (float) animation.getAnimatedValue("bottom");
        arcLeftRect.left = (float) animation.getAnimatedValue("arcLeftLeft");
        arcLeftRect.top = (float) animation.getAnimatedValue("arcLeftTop");
        arcLeftRect.right = (float) animation.getAnimatedValue("arcLeftRight");
        arcLeftRect.bottom = (float) animation.getAnimatedValue("arcLeftBottom");
        arcRightRect.left = (float) animation.getAnimatedValue("arcRightLeft");
        arcRightRect.top = (float) animation.getAnimatedValue("arcRightTop");
        arcRightRect.right = (float) animation.getAnimatedValue("arcRightRight");
        arcRightRect.bottom = (float) animation.getAnimatedValue("arcRightBottom");
        invalidate();
    }

    private void updateProgressAnimation(ValueAnimator animation) {
        progressRect.left = (float) animation.getAnimatedValue("progressLeft");
        progressRect.top = halfHeight / 4f * 7 - progressHeight / 2f;
        progressRect.right = (float) animation.getAnimatedValue("progressRight");
        progressRect.bottom = halfHeight / 4f * 7 + progressHeight / 2f;
        finishTextPaint.setTextSize((float) animation.getAnimatedValue("textSize"));
        invalidate();
    }

    /**
     * Fades the circle out while sliding it back to the top, reversing the show stage, and reports
     * onHideStart and onHideEnd to the listener.
     */
    private void runHideAnimation() {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha", 0xff, 0x00);
        PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translate"
                , viewHeight / 4f * 3 - circleRadius, 0);
        hideAnimator = ValueAnimator.ofPropertyValuesHolder(alphaHolder, translateHolder);
        hideAnimator.setDuration(showDuration);
        hideAnimator.addUpdateListener(animation -> updateHideAnimation(animation));
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onHideEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Turning arcVisible off and circleVisible on swaps the collapsed pill for the
                // circle at the same spot.
                circleVisible = true;
                arcVisible = false;
                remainVisible = false;
                if (listener != null) {
                    listener.onHideStart();
                }
            }
        });
        hideAnimator.start();
    }

    private void updateHideAnimation(ValueAnimator animation) {
        circlePaint.setAlpha(((int) animation.getAnimatedValue("alpha")));
        translateMatrix.setTranslate(0, (float) animation.getAnimatedValue("translate"));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Three exclusive branches by flag: the circle, the animating pill with optional track and
        // label, and the static pill with progress and percentage.
        if (circleVisible) {
            // The translation is set only for the circle; the pill branches draw in plain view
            // coordinates.
            canvas.setMatrix(translateMatrix);
            canvas.drawCircle(viewWidth / 2f, circleRadius, circleRadius, circlePaint);
        }
        if (arcVisible) {
            // The left rect gives the half-circle from 90 to 270 degrees (the left cap) and the
            // right rect from -90 to 90 (the right cap), both as filled wedges.
            canvas.drawArc(arcLeftRect, 90, 180, true, circlePaint);
            canvas.drawArc(arcRightRect, -90, 180, true, circlePaint);
            canvas.drawRect(bodyRect, circlePaint);
            if (remainVisible) {
                canvas.drawRect(remainRect, whitePaint);
            }
            if (finishTextVisible) {
                canvas.drawRect(progressRect, progressPaint);
                canvas.drawText(finishText, viewWidth / 2f, halfHeight + halfHeight / 2, finishTextPaint);
            }
        }

        // Runs only after the show stage has ended and before the finish stage begins.
        if (percentVisible && !arcVisible && !circleVisible) {
            canvas.drawArc(arcLeftRect, 90, 180, true, circlePaint);
            canvas.drawArc(arcRightRect, -90, 180, true, circlePaint);
            canvas.drawRect(bodyRect, circlePaint);
            updateProgressRects();
            canvas.drawRect(progressRect, progressPaint);
            canvas.drawRect(remainRect, whitePaint);
            // The text baseline sits at 3/4 height, above the track; for h = 80 at y = 60.
            canvas.drawText(getProgress() + "%", viewWidth / 2f, halfHeight + halfHeight / 2, percentPaint);
        }
    }

    /**
     * Records the size for all later geometry and sets the pill's resting rects.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        halfHeight = h / 2f;
        // Rects are created once; on later size changes the animations overwrite their edges
        // instead.
        if (arcLeftRect == null) {
            arcLeftRect = new RectF(0, halfHeight, halfHeight, viewHeight);
        }
        if (arcRightRect == null) {
            arcRightRect = new RectF(w - halfHeight, halfHeight, w, viewHeight);
        }
        if (bodyRect == null) {
            bodyRect = new RectF(halfHeight / 2, halfHeight, w - halfHeight / 2, viewHeight);
        }
    }

    /**
     * Values outside 0 to 100 are ignored and leave the current progress unchanged.
     */
    public void setProgress(int progress) {

        if (progress > 100 || progress < 0) {
            return;
        }

        int previous = this.progress;
        this.progress = progress;
        invalidate();

        // The finish stage starts only when progress first reaches 98 or more. Later calls from 98
        // to 100 do not start it again.
        if (progress >= 98 && previous < 98) {
            startFinishAnimation();
        }
    }

    /**
     * Converts using the display density and truncates; at density 2.625, 10 dp gives 26.25 and
     * returns 26.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    private int spToPx(int sp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
        return (int) px;
    }

    // Splits the bar into the filled part and the remaining part for the current progress.
    private void updateProgressRects() {
        progressRect.left = halfHeight / 2;
        progressRect.top = halfHeight / 4f * 7 - progressHeight / 2f;
        // The fill covers progress percent of the track length viewWidth - halfHeight, starting
        // halfHeight / 2 in; for w = 300, h = 80 and 50 % that is 260 / 100 * 50 + 20 = 150, so
        // the white rest runs from 150 to 280.
        progressRect.right = (viewWidth - halfHeight) / 100f * getProgress() + halfHeight / 2;
        progressRect.bottom = halfHeight / 4f * 3 + progressHeight / 2f + halfHeight;
        remainRect.left = progressRect.right;
        remainRect.right = viewWidth - halfHeight / 2;
        remainRect.top = halfHeight / 4f * 3 - progressHeight / 2f + halfHeight;
        remainRect.bottom = halfHeight / 4f * 7 + progressHeight / 2f;
    }

    /**
     * Stage events for the owner: show start and end, and hide start and end.
     */
    public interface AnimationCallback {

        void onShowEnd();

        void onShowStart();

        void onHideEnd();

        void onHideStart();
    }
}
