// Stand-in for the month view of the renamed com.haibin:calendarview fork the app uses (can't be had):
// a MonthView that selects the day the user taps and tells the CalendarView's listener.
package com.haibin.calendarview;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TapMonthView extends MonthView {

    public TapMonthView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && calendarView != null) {
            Calendar day = dayAt(event.getX(), event.getY());
            if (day != null) {
                calendarView.select(day, true);
            }
        }
        return super.onTouchEvent(event);
    }
}
