// Stand-in for com.haibin:calendarview's Calendar (the app uses a renamed fork that can't be had):
// one day, with an optional scheme (mark) and its colour. Only the members the app calls.
package com.haibin.calendarview;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;

    public Calendar() {
    }

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** yyyyMMdd as a number, for comparing days. */
    private int key() {
        return year * 10000 + month * 100 + day;
    }

    private static int today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH)).key();
    }

    public boolean isCurrentDay() {
        return key() == today();
    }

    public boolean isFuture() {
        return key() > today();
    }

    /** The key of setSchemeDate's map: yyyyMMdd. */
    @Override
    public String toString() {
        return String.valueOf(key());
    }
}
