/*
 * Declares the calendar screen's contract: a model loading data and reporting through
 * ResultCallback, a view showing templates, errors, day schemes and animation state, and a loader
 * starting the load.
 */
package app.calendar;

import com.haibin.calendarview.Calendar;

import java.util.List;
import java.util.Map;

import app.mvp.BaseModel;
import app.mvp.BaseView;

public interface CalendarContract {

  interface CalendarModel extends BaseModel {

    void loadCalendar(ResultCallback callback);

  }

  interface ContractView extends BaseView {

    void showTemplates(List<CalendarItem> list);

    void showError();

    void showSchemes(Map<String, Calendar> map);

    void setAnimating(boolean animating);
  }

  interface CalendarLoader {

    void getData();

  }
}
