/*
 * Presenter for the calendar screen. getData asks CalendarDataSource to refresh the database; on
 * success it rebuilds the template list from stored rows and passes it to the attached view. It
 * also lays out the day markers for a viewed month and runs slide, fade and color animations for
 * the month picker, toolbar and background. View calls are made only while a view is attached,
 * except in the color-animation end listeners. animatingIn and animatingOut stop a show or hide
 * from restarting while it is still running.
 */
package app.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.CalendarThemeBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.view.ColorToolBar;
import com.obtetro.coloringbynumber.view.DrawableFadeOutView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppUtils;

import app.mvp.WeakViewRef;

public class CalendarPresenter extends WeakViewRef<CalendarContract.ContractView>
    implements CalendarContract.CalendarLoader {

  /**
   * Created with the presenter, so its zone code is fixed from that moment.
   */
  private CalendarDataSource dataSource = new CalendarDataSource();

  /**
   * Builds the list the view shows: for each stored theme up to the current month, its templates
   * become typed CalendarItems, followed by one closing item of type 4. The current month's
   * templates are also updated in the database when their new flag changes.
   */
  public List<CalendarItem> getTemplateItems() {
    List<CalendarItem> allTemplateData = new ArrayList<>();
    // With no view attached nothing is queried and an empty list is returned, without the closing
    // item.
    if (isAttached()) {
      List<CalendarThemeBean> themeBeanList = GreenDaoUtils.queryAllCalendarTheme();
      // Order comes from the beans' own natural ordering, and the item order follows it.
      Collections.sort(themeBeanList);
      Calendar calendar = Calendar.getInstance();
      // Calendar.MONTH is zero-based, so adding 1 matches the 1 to 12 month strings stored on
      // themes.
      int currentMonth = calendar.get(Calendar.MONTH) + 1;
      int currentYear = calendar.get(Calendar.YEAR);
      int currentDay = calendar.get(Calendar.DATE);
      for (int i = 0; i < themeBeanList.size(); i++) {
        if (!TextUtils.isEmpty(themeBeanList.get(i).getYear()) && !TextUtils
            .isEmpty(themeBeanList.get(i).getMonth())) {
          // Keeps themes from any earlier year, or from this year up to this month: with the
          // current month at 3, months 1 to 3 pass and month 4 is skipped.
          if ((Integer.parseInt(themeBeanList.get(i).getYear()) == currentYear
              && Integer.parseInt(themeBeanList.get(i).getMonth()) <= currentMonth)
              || Integer.parseInt(themeBeanList.get(i).getYear()) < currentYear) {
            List<ImgInfo> templateList = GreenDaoUtils
                .queryTemplateCalendarList("type_c",
                    themeBeanList.get(i).getYear(),
                    themeBeanList.get(i).getMonth());
            for (int j = 0; j < templateList.size(); j++) {
              if (!TextUtils.isEmpty(templateList.get(j).getMonth()) && !TextUtils
                  .isEmpty(templateList.get(j).getYear())) {
                // Templates dated in the current month are shown only up to today; later days in
                // this month produce no item.
                if (Integer.parseInt(templateList.get(j).getMonth()) == currentMonth
                    && Integer.parseInt(templateList.get(j).getYear()) == currentYear) {
                  // Takes the day part of an active time shaped like "year-month-day time": a
                  // third field "05" becomes "5" after the next step.
                  String activieTime = templateList.get(j).getActiveTime().split(" ")[0]
                      .split("-")[2];
                  if (activieTime.length() >= 2 && activieTime.startsWith("0")) {
                    activieTime = activieTime.substring(1, 2);
                  }
                  // Today's template gets type 1 and has its new flag set and saved. Earlier days
                  // get type 3 and have a set flag cleared and saved.
                  if (Integer.parseInt(activieTime) == currentDay) {
                    templateList.get(j).setIsNew(1);
                    GreenDaoUtils.updateTemplate(templateList.get(j));
                    allTemplateData.add(new CalendarItem(1,
                        templateList.get(j)));
                  } else if (Integer.parseInt(activieTime) < currentDay) {
                    if (1 == templateList.get(j).getIsNew()) {
                      templateList.get(j).setIsNew(0);
                      GreenDaoUtils.updateTemplate(templateList.get(j));
                    }
                    allTemplateData
                        .add(new CalendarItem(3,
                            templateList.get(j)));
                  }
                } else {
                  // Templates outside the current month lose any new flag, and the flag is written
                  // only when it actually changes.
                  if (1 == templateList.get(j).getIsNew()) {
                    templateList.get(j).setIsNew(0);
                    GreenDaoUtils.updateTemplate(templateList.get(j));
                  }
                  // The first template of each such theme is preceded by a type 2 item built from
                  // that same template, so each past month's run starts with one type 2 entry.
                  if (j == 0) {
                    allTemplateData
                        .add(new CalendarItem(2, templateList.get(j)));
                    allTemplateData
                        .add(new CalendarItem(3,
                            templateList.get(j)));
                  } else {
                    allTemplateData
                        .add(new CalendarItem(3,
                            templateList.get(j)));
                  }
                }
              }
            }
          }
        }

      }
      allTemplateData.add(new CalendarItem(4));
    }
    return allTemplateData;
  }

  /**
   * Slides the picker down from just above its resting place and fades the mask in. It does
   * nothing when the picker is null, already visible or still sliding in.
   */
  public void showWithAnimation(Context mContext, View pickerView, View backgroundMask) {
    if (pickerView == null) {
      return;
    }
    if (pickerView.getVisibility() == View.VISIBLE) {
      return;
    }
    if (animatingIn) {
      return;
    }
    animatingIn = true;

    float pickerHeight;
    // An unmeasured view reports 0, for example before its first layout, so 60 dp is used as the
    // slide distance instead.
    if (pickerView.getMeasuredHeight() <= 0) {
      pickerHeight = AppUtils.dp2px(mContext, 60.0F);
    } else {
      pickerHeight = (float) pickerView.getMeasuredHeight();
    }
    float startY = -pickerHeight;

    pickerView.setY(startY);
    pickerView.setVisibility(View.VISIBLE);

    PropertyValuesHolder animY1 = PropertyValuesHolder.ofFloat("translationY", startY, 0f);
    ObjectAnimator objAnim1 = ObjectAnimator.ofPropertyValuesHolder(pickerView, animY1);
    objAnim1.setDuration(300);
    objAnim1.start();
    // Clearing the flag only when the slide ends blocks repeated show calls during the 300 ms
    // animation.
    objAnim1.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animatingIn = false;
      }
    });

    PropertyValuesHolder animX = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
    ObjectAnimator objAnim2 = ObjectAnimator.ofPropertyValuesHolder(backgroundMask, animX);
    objAnim2.setDuration(200);
    objAnim2.start();

  }

  /**
   * Reverse of showWithAnimation: slides the picker up by its height and fades the mask out,
   * hiding the picker only once the slide ends.
   */
  public void hideWithAnimation(View pickerView, View backgroundMask) {
    if (pickerView == null) {
      return;
    }
    if (pickerView.getVisibility() == View.GONE) {
      return;
    }
    if (animatingOut) {
      return;
    }
    animatingOut = true;

    // No fallback height here: an unmeasured picker slides 0 pixels, yet still becomes GONE when
    // the 200 ms animation ends.
    float pickerHeight = (float) pickerView.getMeasuredHeight();
    float endY = -pickerHeight;

    PropertyValuesHolder animY1 = PropertyValuesHolder.ofFloat("translationY", 0f, endY);
    ObjectAnimator objAnim1 = ObjectAnimator.ofPropertyValuesHolder(pickerView, animY1);
    objAnim1.setDuration(200);
    objAnim1.start();
    objAnim1.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animatingOut = false;
        // Setting GONE at the end keeps the picker visible while it slides out, and makes a later
        // show call pass its visibility guard.
        pickerView.setVisibility(View.GONE);
      }
    });

    PropertyValuesHolder animX = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
    ObjectAnimator objAnim2 = ObjectAnimator.ofPropertyValuesHolder(backgroundMask, animX);
    objAnim2.setDuration(200);
    objAnim2.start();

  }

  @Override
  public void getData() {
    dataSource.loadCalendar(new ResultCallback() {
      @Override
      public void onSuccess() {
        if (isAttached()) {
          getView().showTemplates(getTemplateItems());
        }
      }

      @Override
      public void onError() {
        if (isAttached()) {
          getView().showError();
        }
      }
    });
  }

  /**
   * Kept separate per direction, so a hide can start while a show is still running and the
   * reverse.
   */
  private boolean animatingIn, animatingOut;

  /**
   * Blends the toolbar's "color" property from start to end in 300 ms through ObjectAnimator, then
   * clears the view's animating flag.
   */
  public void animateToolBarColor(ColorToolBar colorToolBar, int start, int end) {
    ObjectAnimator animateSizeX = ObjectAnimator
        .ofObject(colorToolBar, "color", new ArgbEvaluator(), start, end);
    animateSizeX.setDuration(300);
    animateSizeX.setInterpolator(new AccelerateDecelerateInterpolator());
    animateSizeX.start();
    animateSizeX.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        getView().setAnimating(false);
      }
    });
  }

  /**
   * Same as the toolbar blend, but for an int array property; ColorArrayEvaluator blends the first
   * element and takes the second from end.
   */
  public void animateColors(DrawableFadeOutView fade, int[] start, int[] end) {
    ObjectAnimator animColors = ObjectAnimator
        .ofObject(fade, "colors", new ColorArrayEvaluator(), start, end);
    animColors.setDuration(300);
    animColors.setInterpolator(new AccelerateDecelerateInterpolator());
    animColors.start();
    animColors.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        getView().setAnimating(false);
      }
    });
  }

  /**
   * Expects a 1-based month; any value outside 1 to 12 returns an empty string.
   */
  public String getMonthName(Context context, int index) {
    switch (index) {
      case 1:
        return context.getString(R.string.string_january);
      case 2:
        return context.getString(R.string.string_february);
      case 3:
        return context.getString(R.string.string_marcy);
      case 4:
        return context.getString(R.string.string_april);
      case 5:
        return context.getString(R.string.string_may);
      case 6:
        return context.getString(R.string.string_june);
      case 7:
        return context.getString(R.string.string_july);
      case 8:
        return context.getString(R.string.string_august);
      case 9:
        return context.getString(R.string.string_september);
      case 10:
        return context.getString(R.string.string_october);
      case 11:
        return context.getString(R.string.string_november);
      case 12:
        return context.getString(R.string.string_december);
    }
    return "";
  }

  /**
   * Builds a day marker for the calendar library; loadSchemes uses it with an empty scheme text.
   */
  public com.haibin.calendarview.Calendar createCalendar(int year, int month, int day, int schemeColor,
      String scheme) {
    com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
    calendar.setYear(year);
    calendar.setMonth(month);
    calendar.setDay(day);
    calendar.setSchemeColor(schemeColor);
    calendar.setScheme(scheme);
    return calendar;
  }

  /**
   * Marks the days of the viewed month that have templates with progress. In the current month,
   * days after today are left out. In any other month every such day is marked.
   */
  public void loadSchemes(int schemeColor, int currentViewYear, int currentViewMoonth) {
    int yearNow = Calendar.getInstance().get(Calendar.YEAR);
    int monthNow = Calendar.getInstance().get(Calendar.MONTH) + 1;
    int dayNow = Calendar.getInstance().get(Calendar.DATE);
    List<Integer> dayList = new ArrayList<>();
    List<ImgInfo> listCalendar = GreenDaoUtils
        .queryHasProgressTemplateCalendarList("type_c",
            String.valueOf(currentViewYear),
            String.valueOf(currentViewMoonth));
    // With no matching templates the view is not called at all, so markers already shown stay in
    // place.
    if (listCalendar.size() > 0) {
      for (int j = 0; j < listCalendar.size(); j++) {
        String activieTime = listCalendar.get(j).getActiveTime().split(" ")[0].split("-")[2];
        if (activieTime.length() > 1 && activieTime.startsWith("0")) {
          activieTime = activieTime.substring(1, 2);
        }
        if (currentViewYear == yearNow && currentViewMoonth == monthNow) {
          if (Integer.parseInt(activieTime) <= dayNow) {
            int activiteTimeInt = Integer.parseInt(activieTime);
            dayList.add(activiteTimeInt);
          }
        } else {
          int activiteTimeInt = Integer.parseInt(activieTime);
          dayList.add(activiteTimeInt);
        }
      }
      Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
      for (int index = 0; index < dayList.size(); index++) {
        // Keyed by the marker's string form, built from a second equal object, so two templates on
        // the same day give one entry.
        map.put(createCalendar(currentViewYear, currentViewMoonth,
            dayList.get(index), schemeColor, "").toString(),
            createCalendar(currentViewYear, currentViewMoonth,
                dayList.get(index), schemeColor, ""));
      }
      getView().showSchemes(map);
    }
  }
}
