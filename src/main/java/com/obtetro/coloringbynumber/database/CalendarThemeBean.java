/*
 * One calendar month, read from the calendar JSON and stored through CalendarThemeBeanDao. The
 * seven scalar fields map to table columns, while listData is not stored. compareTo orders months
 * newest first by turning the year and month into a single month count.
 */
package com.obtetro.coloringbynumber.database;

import java.util.List;

/**
 * One month of the daily calendar: its theme art and colour.
 */
public class CalendarThemeBean implements Comparable<CalendarThemeBean> {
    /**
     * Boxed so an unsaved entry can hold null; the DAO sets it from the row id after an insert.
     */
    private Long id;
    private String year;
    private String month;
    private String typeId;
    private String bgAnimatorUrl;
    private String bgAnimatorIpadUrl;
    private String themeColor;
    /** The month's templates as the calendar JSON carries them (read by Gson); not stored here. */
    private List<ImgInfo> listData;

    public List<ImgInfo> getListData() {
        return listData;
    }

    /** The latest month comes first. */
    @Override
    public int compareTo(CalendarThemeBean other) {
        // The arguments are swapped to give descending order. For example, year "10" month "4"
        // gives 124 and month "5" gives 125; comparing this=124 with other=125 yields compare(125,
        // 124) = 1, so month 4 sorts after month 5.
        return Integer.compare(monthIndex(other), monthIndex(this));
    }

    private static int monthIndex(CalendarThemeBean bean) {
        // Year times 12 plus month gives one count, so December of one year and January of the
        // next are adjacent. A null or non-numeric year or month throws NumberFormatException,
        // which aborts any sort that includes it.
        return Integer.parseInt(bean.year) * 12 + Integer.parseInt(bean.month);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getBgAnimatorUrl() {
        return bgAnimatorUrl;
    }

    public void setBgAnimatorUrl(String bgAnimatorUrl) {
        this.bgAnimatorUrl = bgAnimatorUrl;
    }

    public String getBgAnimatorIpadUrl() {
        return bgAnimatorIpadUrl;
    }

    public void setBgAnimatorIpadUrl(String bgAnimatorIpadUrl) {
        this.bgAnimatorIpadUrl = bgAnimatorIpadUrl;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }
}
