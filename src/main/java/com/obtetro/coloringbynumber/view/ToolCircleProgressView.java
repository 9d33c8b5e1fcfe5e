/*
 * Draws a red ring with a white progress arc over its image while a countdown runs, and can show
 * the remaining time in a TextView. startCountdown starts a CountDownTimer ticking every 50 ms;
 * each tick turns the time into a 0 to 100 progress value, setPaintProgress stores it and redraws,
 * and onDraw sweeps 3.6 degrees per point clockwise from the top. In reset mode the arc shrinks
 * from full to empty and no time is shown; otherwise it grows from empty to full while the text
 * shows the remaining time. The arc stops being drawn, and a new countdown can start, once onDraw
 * sees progress at 0 or 100.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.config2.AppUtils;

public class ToolCircleProgressView extends AppCompatImageView {

    private Paint paint;
    /**
     * The ring color is parsed once and shared by all instances.
     */
    private static final int RING_COLOR = Color.parseColor("#F03B41");
    // 画笔粗细
    private int strokeWidth;
    // 圆环外圈偏移量
    private int ringInset;
    // 圆形画笔扫过的区域
    private RectF arcRect;
    // 是否在进行绘图动画
    private boolean animating;
    private CountDownTimer timer;
    /**
     * Picks the direction: true counts the arc down from full, false counts it up from empty and
     * shows the time text.
     */
    private boolean resetOnFinish;
    private OnCountdownFinishListener finishListener;
    /**
     * Turns the remaining milliseconds into text for the time TextView.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("ss:SS", Locale.getDefault());

    /**
     * 倒计时结束后的回调
     */
    public interface OnCountdownFinishListener {
        void onCountdownFinish();
    }

    public ToolCircleProgressView(@NonNull Context context) {
        this(context, null);
    }

    public ToolCircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolCircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // dp 转 px
        strokeWidth = AppUtils.dp2px(context, 3.0F);
        ringInset = AppUtils.dp2px(context, 5.5f);
    }

    // 倒计时进度
    private int progress = 0;

    /**
     * 外层环形进度条与计时器同步
     */
    private void setPaintProgress(int progress) {
        // Values outside 0 to 100 and repeats of the current value are ignored, so a redraw
        // happens only on a real change.
        if(progress <= 100 && progress >= 0 && this.progress != progress) {
            this.progress = progress;
            // 开始绘制
            invalidate();
        }
    }

    /**
     * 开始读秒
     */
    public void startCountdown(TextView tv, final int duration, boolean resetOnFinish, OnCountdownFinishListener listener) {
        this.resetOnFinish = resetOnFinish;
        this.finishListener = listener;

        // While a countdown is running a new call starts no timer; it only replaces the listener
        // and the mode flag, which the running timer reads through isResetOnFinish on each tick.
        if (!animating) {
            animating = true;
            // Start point: 100 for a shrinking arc, 0 for a growing one.
            this.progress = resetOnFinish ? 100 : 0;
            timer = new CountDownTimer(duration, 50) {
                @Override
                public void onTick(long l) {
                    if(!isResetOnFinish(ToolCircleProgressView.this)) {
                        // 时间显示
                        if(null != tv) tv.setText(timeFormat.format(l));
                        // In count-up mode l becomes the elapsed time instead of the remaining
                        // time.
                        l = duration - l;
                    }
                    // 外圈进度
                    int progress = (int) ((float) l / duration * 100);
                    updateProgress(ToolCircleProgressView.this, progress);
                }

                @Override
                public void onFinish() {
                    if(!isResetOnFinish(ToolCircleProgressView.this)) {
                        // 时间显示
                        if(null != tv) tv.setText("00:00");
                    }

                    // 回调
                    if(null != finishListener) {
                        finishListener.onCountdownFinish();
                    }

                    // The final value, 0 or 100, also makes onDraw clear animating, which permits
                    // the next countdown.
                    if(resetOnFinish) {
                        updateProgress(ToolCircleProgressView.this,0);
                    } else {
                        updateProgress(ToolCircleProgressView.this,100);
                    }
                }
            }.start();
        }
    }

    /**
     * 取消读秒，进度条置满
     */
    public void cancelCountdown() {
        if(null != timer) {
            // Cancelling fills the arc and does not call the finish listener.
            setPaintProgress(100);
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width is both the centre and the radius base, so the ring is laid out from the
        // width alone.
        int w = getWidth() / 2;
        if (animating) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            // 画环
            paint.setColor(RING_COLOR);
            canvas.drawCircle(w, w, w - ringInset, paint);
            // The arc bounds are computed once from the first drawn width and reused afterwards.
            if (null == arcRect) {
                arcRect = new RectF(ringInset, ringInset
                        , w * 2 - ringInset, w * 2 - ringInset);
            }

            // 画进度
            paint.setColor(Color.WHITE);
            // Starts at the top, -90 degrees, and sweeps clockwise 3.6 degrees per point, so
            // progress 25 draws a quarter circle.
            canvas.drawArc(arcRect, -90, 3.6f * progress, false, paint);

            // 当动画结束时
            if (progress == 100 || progress == 0) {
                animating = false;
            }
        }
    }

    /**
     * Static entry point the timer uses to push progress into a view.
     */
    public static void updateProgress(ToolCircleProgressView view, int progress) {
        view.setPaintProgress(progress);
    }

    public static boolean isResetOnFinish(ToolCircleProgressView view) {
        return view.resetOnFinish;
    }
}
