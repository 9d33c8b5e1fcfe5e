/*
 * The card shrinks to 94 % on touch down and returns to full size on release or cancel; a click is
 * posted through the main-thread handler 150 ms after release, unless the finger moved more than
 * the slop after going down.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

import org.jetbrains.annotations.NotNull;

/**
 * A CardView that scales down while touched and performs a click after release.
 */
public class ScaleCardView extends CardView {

    /**
     * Movement tolerance in raw pixels on either axis, compared against event coordinates without
     * density scaling.
     */
    private static final int CLICK_SLOP = 20;

    private static final int SCALE_DURATION = 150;

    private float downX;
    private float downY;

    private boolean moved;

    private Handler clickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            // Only the message sent from ACTION_UP triggers the click.
            if (msg.what == 7 * 22) {
                ScaleCardView.this.clearAnimation();
                performClick();
            }
        }
    };

    public ScaleCardView(Context context) {
        this(context, null);
    }

    public ScaleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                animate().scaleX(0.94f).scaleY(0.94f).setDuration(SCALE_DURATION).start();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > CLICK_SLOP || Math.abs(event.getY() - downY) > CLICK_SLOP) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
                if (!moved) {
                    // The delay equals the scale-back duration, so the click happens after the
                    // card has returned to full size.
                    clickHandler.sendEmptyMessageDelayed(7 * 22, SCALE_DURATION);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the view receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
