/*
 * RxJava mapping step that hands each fetched calendar bean to the data source for caching and
 * returns that same bean.
 */
package app.calendar;

import com.obtetro.coloringbynumber.database.CalendarJsonBean;

import io.reactivex.functions.Function;

public final class CalendarSaveMapper implements Function {
  public final CalendarDataSource dataSource;

  public CalendarSaveMapper(CalendarDataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public final Object apply(Object object) {
    CalendarJsonBean calendarJsonBean = (CalendarJsonBean) object;
    this.dataSource.cacheCalendar(calendarJsonBean);
    return calendarJsonBean;
  }
}
