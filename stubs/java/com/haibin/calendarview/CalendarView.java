// Stand-in for com.haibin:calendarview's CalendarView (the app uses a renamed fork that can't be had):
// one month at a time, drawn by the month view class the app gives, with today selected at the
// start, marked (scheme) days, taps on days and moves to another month. Only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final Calendar today;
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private int itemHeight;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener listener;
    private MonthView monthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        itemHeight = (int) (46 * context.getResources().getDisplayMetrics().density);
    }

    /** The class must have a (Context) constructor; its instance draws the shown month. */
    public void setMonthView(Class<?> cls) {
        try {
            MonthView view = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
            if (monthView != null) {
                removeView(monthView);
            }
            monthView = view;
            view.calendarView = this;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " is not a month view", e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void setCalendarItemHeight(int height) {
        itemHeight = height;
        requestLayout();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    /** Shows the month of that day and selects the day (the last of the month if it has fewer). */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        shownYear = year;
        shownMonth = month;
        select(new Calendar(year, month, Math.min(day, daysInMonth())), false);
    }

    /** Keys are Calendar.toString() of the marked days. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        redraw();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Six rows of days, as every month fits in six weeks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * 6, MeasureSpec.EXACTLY));
    }

    void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        redraw();
        if (listener != null) {
            listener.onCalendarSelect(calendar, isClick);
        }
    }

    private void redraw() {
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    int getItemHeight() {
        return itemHeight;
    }

    /** The shown month's day (1-based), with its scheme colour when it is marked. */
    Calendar dayOf(int day) {
        Calendar plain = new Calendar(shownYear, shownMonth, day);
        Calendar marked = schemes.get(plain.toString());
        return marked != null ? marked : plain;
    }

    boolean hasScheme(Calendar calendar) {
        return schemes.containsKey(calendar.toString());
    }

    boolean isSelected(Calendar calendar) {
        return calendar.toString().equals(selected.toString());
    }

    int daysInMonth() {
        return firstDay().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Column (0 = Sunday) of the shown month's first day. */
    int firstColumn() {
        return firstDay().get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private java.util.Calendar firstDay() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        return first;
    }
}
