/*
 * Draggable floating button that switches between enlarge and reduce icons, stays on screen while
 * dragged, and slides to the nearer side edge when released. onTouchEvent handles the whole
 * gesture. Down records the start point and shows the pressed icon. Move shifts the view by the
 * finger delta and clamps it. Up restores the icon, reports a tap through ScaleClickListener if
 * the finger barely moved, then snaps to an edge. Screen size and margins are read once in the
 * constructor, with a larger bottom limit unless AppPreferences.getSpecialUser is true.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.color.by.number.dreamer.wow.R;

import app.config2.AppPreferences;
import app.config2.AppUtils;

public class FloatingScaleView extends AppCompatImageView {

    /**
     * Pixel sizes of the whole display, taken from display metrics when the view is built.
     */
    private int screenHeight, screenWidth;
    private boolean isLargeScreen;
    private float bottomLimit, topLimit, sideMargin;

    public FloatingScaleView(Context context) {
        this(context, null);
    }

    private int lastTouchX, lastTouchY;
    private int downX = 0, downY = 0;
    private int upX = 0, upY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, so the deltas stay valid while the view
        // itself moves under the finger.
        int touchX = (int) event.getRawX(), touchY = (int) event.getRawY();
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (enlarged) {
                    setImageResource(R.drawable.icon_path_enlarge_press);
                } else {
                    setImageResource(R.drawable.icon_path_reduce_press);
                }

                lastTouchX = touchX;
                downX = touchX;

                lastTouchY = touchY;
                downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = touchX - lastTouchX;
                int moveY = touchY - lastTouchY;
                float newX = getX() + moveX;
                float newY = getY() + moveY;

                // The first clamp keeps the view on screen; the checks below narrow that to the
                // side margins. With screenWidth 1080, width 120 and sideMargin 36, x ends between
                // 36 and 924.
                if (newX < 0) {
                    newX = 0;
                } else if (newX > screenWidth - getWidth()) {
                    newX = screenWidth - getWidth();
                }

                if (newX < sideMargin) {
                    newX = sideMargin;
                }
                if (newX > screenWidth - getWidth() - sideMargin) {
                    newX = screenWidth - getWidth() - sideMargin;
                }

                // Y is held between topLimit and screenHeight minus the view height minus
                // bottomLimit, which keeps the button out of a top strip and a bottom band.
                if (newY < 0) {
                    newY = 0;
                } else if (newY > screenHeight - getHeight() - bottomLimit) {
                    newY = screenHeight - getHeight() - bottomLimit;
                }

                if (newY < topLimit) {
                    newY = topLimit;
                }

                setX(newX);
                setY(newY);

                lastTouchX = touchX;
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                if (enlarged) {
                    setImageResource(R.drawable.icon_path_enlarge);
                } else {
                    setImageResource(R.drawable.icon_path_reduce);
                }

                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // The larger of the horizontal and vertical distances between down and up; moving
                // 6 px across and 8 px down gives 8, which still counts as a tap.
                int xDeviation = Math.max((int) Math.abs(Math.abs(upX) - Math.abs(downX)), (int) Math.abs(Math.abs(upY) - Math.abs(downY)));
                if (xDeviation <= 10 && clickListener != null) {
                    clickListener.onClick();
                }

                // Snapping also runs after a tap, so a click leaves the view on an edge as well.
                snapToEdge(touchX);
                break;
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    private void snapToEdge(int touchX) {
        // A release in the right half slides by the remaining distance to the right margin;
        // otherwise the view animates to x equal to sideMargin.
        if (touchX >= screenWidth / 2) {
            animate().setDuration(300).xBy(screenWidth - getWidth() - sideMargin - getX()).start();
        } else {
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(this, "x", getX(), sideMargin);
            moveAnim.setDuration(300);
            moveAnim.start();
        }
    }

    private boolean enlarged = true;

    /**
     * Chooses which icon pair the next press and release show; it does not change the current
     * image by itself.
     */
    public void setMode(boolean enlarged) {
        this.enlarged = enlarged;
    }

    private ScaleClickListener clickListener;

    /**
     * Taps reach this listener from onTouchEvent, which does not call the base touch handler.
     */
    public void setOnClickListener(ScaleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FloatingScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = context.getResources();
        screenHeight = resources.getDisplayMetrics().heightPixels;
        screenWidth = resources.getDisplayMetrics().widthPixels;

        isLargeScreen = AppPreferences.getSpecialUser(context);
        bottomLimit = AppUtils.dp2px(context, isLargeScreen ? 160f : 200f);
        topLimit = AppUtils.dp2px(context, 50f);
        sideMargin = AppUtils.dp2px(context, 12f);
    }

    public interface ScaleClickListener {
        void onClick();
    }
}
