// Stand-in for com.haibin:calendarview's MonthView (the app uses a renamed fork that can't be had):
// draws the days of the CalendarView's shown month in a 7-column grid through the hooks a subclass
// overrides. The fields keep the names the app's month view reads.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class MonthView extends View {
    /** Shape paint, scheme text paint and day text paint. */
    protected Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint j = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint l = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Item height, item width and the baseline that centres text in an item. */
    protected int p;
    protected int q;
    protected float r;

    CalendarView calendarView;

    public MonthView(Context context) {
        super(context);
        float textSize = 8 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{j, l}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }
    }

    /** Called before each draw, once the item size is known. */
    protected void onPreviewHook() {
    }

    /** Draws the selected day; true means it is fully drawn and takes no other shape. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Today, when it is not selected. */
    protected abstract void onDrawCurrentDay(Canvas canvas, Calendar calendar, int x, int y);

    /** A day after today, when it is not selected. */
    protected abstract void onDrawFutureDay(Canvas canvas, Calendar calendar, int x, int y);

    /** A past day with no scheme, when it is not selected. */
    protected abstract void onDrawDay(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) {
            return;
        }
        p = calendarView.getItemHeight();
        q = getWidth() / 7;
        Paint.FontMetrics metrics = l.getFontMetrics();
        r = p / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        int first = calendarView.firstColumn();
        for (int day = 1; day <= calendarView.daysInMonth(); day++) {
            int cell = first + day - 1;
            int x = cell % 7 * q;
            int y = cell / 7 * p;
            Calendar calendar = calendarView.dayOf(day);
            boolean hasScheme = calendarView.hasScheme(calendar);
            boolean isSelected = calendarView.isSelected(calendar);
            if (!isSelected || !onDrawSelected(canvas, calendar, x, y, hasScheme)) {
                if (calendar.isCurrentDay()) {
                    onDrawCurrentDay(canvas, calendar, x, y);
                } else if (calendar.isFuture()) {
                    onDrawFutureDay(canvas, calendar, x, y);
                } else if (hasScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                } else {
                    onDrawDay(canvas, calendar, x, y);
                }
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** The shown month's day under a point, or null outside the days. */
    Calendar dayAt(float x, float y) {
        if (p <= 0 || q <= 0 || x >= q * 7) {
            return null;
        }
        int day = (int) (y / p) * 7 + (int) (x / q) - calendarView.firstColumn() + 1;
        return day >= 1 && day <= calendarView.daysInMonth() ? calendarView.dayOf(day) : null;
    }
}
