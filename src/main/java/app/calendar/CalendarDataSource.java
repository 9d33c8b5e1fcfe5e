/*
 * Fetches the calendar JSON from the remote API and writes its month themes and templates into the
 * local database through GreenDaoUtils. loadCalendar runs the request and the caching step on the
 * IO scheduler, then reports success or failure on the main thread through ResultCallback. It
 * carries no data, so the caller must reread the database. Caching runs only when the payload's
 * version differs from the stored one. Templates whose country-exclude text contains the app zone
 * are skipped.
 */
package app.calendar;

import android.text.TextUtils;

import com.obtetro.coloringbynumber.database.CalendarJsonBean;
import com.obtetro.coloringbynumber.database.CalendarThemeBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.tools.EventUtils;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.remoteconfig.ApiClient;
import app.remoteconfig.ApiConfig;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppPreferences;
import app.config2.AppUtils;

public class CalendarDataSource implements CalendarContract.CalendarModel {

  /**
   * Read once in the constructor, so a zone change made later is not seen by this instance.
   */
  private String countryCode;

  public CalendarDataSource() {
    countryCode = AppPreferences.getAppZone(AppUtils.getAppContext());
  }

  /**
   * Splits each theme and template into insert or update lists by looking up existing rows, then
   * writes all four lists in one pass at the end.
   */
  private CalendarJsonBean cacheCalendarBean(CalendarJsonBean calendarJsonBean) throws Exception {
    // The new version is stored before any database write, so a later fetch with the same version
    // skips this block even if the writes below throw.
    if (AppPreferences.getCalendarDataVersion(AppUtils.getAppContext()) != calendarJsonBean.getVersion()) {
      AppPreferences.setCalendarDataVersion(AppUtils.getAppContext(), calendarJsonBean.getVersion());
      List<CalendarThemeBean> themeBeanList = calendarJsonBean.getTheme();
      List<CalendarThemeBean> insert = new ArrayList<>();
      List<CalendarThemeBean> update = new ArrayList<>();
      List<ImgInfo> insertTemplate = new ArrayList<>();
      List<ImgInfo> updateTemplate = new ArrayList<>();
      for (int i = 0; i < themeBeanList.size(); i++) {
        CalendarThemeBean calendarThemeBean = GreenDaoUtils
            .queryCalendarTheme(themeBeanList.get(i).getYear(),
                themeBeanList.get(i).getMonth());
        // An existing row keeps its other fields; only the two animator URLs and the theme color
        // are copied from the payload.
        if (calendarThemeBean == null) {
          insert.add(themeBeanList.get(i));
        } else {
          calendarThemeBean.setBgAnimatorUrl(themeBeanList.get(i).getBgAnimatorUrl());
          calendarThemeBean.setBgAnimatorIpadUrl(themeBeanList.get(i).getBgAnimatorIpadUrl());
          calendarThemeBean.setThemeColor(themeBeanList.get(i).getThemeColor());
          update.add(calendarThemeBean);
        }
        List<ImgInfo> list = themeBeanList.get(i).getListData();
        String type = themeBeanList.get(i).getTypeId();
        String year = themeBeanList.get(i).getYear();
        String month = themeBeanList.get(i).getMonth();

        // Templates are stored only for themes with both year and month and a non-empty list,
        // because each template is stamped with these values.
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && list != null
            && list.size() > 0) {
          for (int j = 0; j < list.size(); j++) {
            // A plain substring test: a zone code appearing anywhere in the exclude text drops the
            // template.
            if (!TextUtils.isEmpty(list.get(j).getCountryExclude()) && !TextUtils
                .isEmpty(countryCode) &&
                list.get(j).getCountryExclude().contains(countryCode)) {
              continue;
            }
            // Templates are matched by name together with the theme's type. A new one is inserted
            // as received plus year, month and type. An existing row takes only the active time
            // and these three fields.
            ImgInfo imgInfo = GreenDaoUtils.queryTemplate(list.get(j).getName(), type);
            if (imgInfo == null) {
              list.get(j).setMonth(month);
              list.get(j).setYear(year);
              list.get(j).setTypeId(type);
              insertTemplate.add(list.get(j));
            } else {
              imgInfo.setActiveTime(list.get(j).getActiveTime());
              imgInfo.setMonth(month);
              imgInfo.setYear(year);
              imgInfo.setTypeId(type);
              updateTemplate.add(imgInfo);
            }
          }
        }
      }
      GreenDaoUtils.insertCalendarTheme(insert);
      GreenDaoUtils.updateCalendarTheme(update);
      GreenDaoUtils.insertTemplate(insertTemplate);
      GreenDaoUtils.updateTemplate(updateTemplate);
      // The lists are local and dropped on return anyway; clearing happens only after all four
      // writes.
      insert.clear();
      update.clear();
      insertTemplate.clear();
      updateTemplate.clear();
    }
    return calendarJsonBean;
  }

  @Override
  public void loadCalendar(final ResultCallback callback) {
    // Taken at call time, so the tracked duration covers the request, the caching step and the hop
    // to the main thread.
    final long startTime = System.currentTimeMillis();
    // subscribeOn applies upstream, so CalendarSaveMapper's database writes run on the IO
    // scheduler, while observeOn moves the callbacks to the main thread.
    ApiClient.getService().getCalendarData(ApiConfig.CALENDAR_URL)
        .map(new CalendarSaveMapper(this))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<CalendarJsonBean>() {

          @Override
          public void onSubscribe(Disposable d) {
            if (AppUtils.getAppContext() != null) {
              EventUtils.trackEvent(AppUtils.getAppContext(), "network_start", "resource",
                  "calendar");
            }
          }

          @Override
          public void onNext(CalendarJsonBean calendarBean) {
            if (AppUtils.getAppContext() != null) {
              long now = System.currentTimeMillis();
              // Integer division gives whole seconds: 2500 ms is tracked as 2.
              long duration = (now - startTime) / 1000;
              EventUtils.trackEvent(AppUtils.getAppContext(), "network_success", "resource",
                  "calendar", "duration", duration);
            }
            if (null != callback) {
              callback.onSuccess();
            }
          }

          @Override
          public void onError(Throwable e) {
            if (AppUtils.getAppContext() != null) {
              EventUtils.trackEvent(AppUtils.getAppContext(), "network_failure", "reason",
                  e.getMessage(), "resource", "calendar");
            }
            if (null != callback) {
              callback.onError();
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Exposes the checked-exception caching step as a plain call, so it can be used inside an RxJava
   * mapping function.
   */
  public CalendarJsonBean cacheCalendar(CalendarJsonBean calendarJsonBean) {
    try {
      cacheCalendarBean(calendarJsonBean);
      return calendarJsonBean;
    } catch (Throwable throwable) {
      // The original throwable is rethrown unchanged, so RxJava delivers it to onError and the
      // callback's onError.
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so this throws the original object; the RuntimeException
    // return type only lets callers write "throw".
    throw (T) thrown;
  }

}
