package com.obtetro.coloringbynumber.database;

import java.util.List;

/**
 * The calendar JSON: a version and one theme per month.
 */
public class CalendarJsonBean {
    private int version;
    private List<CalendarThemeBean> theme;

    public int getVersion() {
        return version;
    }

    public List<CalendarThemeBean> getTheme() {
        return theme;
    }
}
