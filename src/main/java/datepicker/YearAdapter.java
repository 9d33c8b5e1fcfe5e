/*
 * Lists years as TextViews for a MaterialCalendar, position 0 being the year in field c of l()
 * from U() and each later position one year on. Binding picks a YearStyle from today's year and
 * the longs in z() of w(). A click builds a Month for that year, passes it through g() of the
 * constraints, hands it to e0 and then passes CalendarSelector.DAY to f0.
 */
package datepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.Month;

import java.util.Calendar;
import java.util.Locale;

/** A {@link RecyclerView.Adapter} for use in {@link MaterialCalendar}. */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

  private final MaterialCalendar<?> calendarView;

  public YearAdapter(MaterialCalendar<?> calendarView) {
    this.calendarView = calendarView;
  }

  @NonNull
  private View.OnClickListener createClickListener(final int year) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Month defaultMonth = Month.c(year, calendarView.Z().b);

        CalendarConstraints calendarConstraints = calendarView.U();

        defaultMonth = calendarConstraints.g(defaultMonth);

        calendarView.e0(defaultMonth);
        calendarView.f0(MaterialCalendar.CalendarSelector.DAY);
      }
    };
  }

  /**
   * getPosition and getYear are inverses: with base year Y, getYear(3) is Y + 3 and getPosition(Y
   * + 3) is 3.
   */
  public int getPosition(int firstPositionOfThisPage) {
    return firstPositionOfThisPage - calendarView.U().l().c;
  }

  public int getYear(int position) {
    return calendarView.U().l().c + position;
  }

  @Override
  public void onBindViewHolder(@NonNull YearViewHolder holder, int position) {
    int year = getYear(position);
    final String yearContentDescription =
        holder.yearText.getContext()
            .getString(R.string.mtrl_picker_navigate_to_year_description);

    // The year text uses the default locale's digits, while the content description is formatted
    // without a locale argument.
    holder.yearText.setText(String.format(Locale.getDefault(), "%d", year));
    holder.yearText.setContentDescription(String.format(yearContentDescription, year));

    CalendarStyles calendarStyles = calendarView.V();
    YearStyle yearStyle;

    Calendar todaysUtcCalendar = CalendarUtils.getTodayCalendar();
    // The today check must run before the loop below, which reuses this same Calendar for selected
    // millis and overwrites its time.
    if (todaysUtcCalendar.get(Calendar.YEAR) == year) {
      yearStyle = calendarStyles.todayYear;
    } else {
      yearStyle = calendarStyles.year;
    }

    // Any selected millis falling in this year overrides the today style, so a selected current
    // year shows selectedYear.
    for (Long selectedLong : calendarView.w().z()) {
      todaysUtcCalendar.setTimeInMillis(selectedLong);
      if (todaysUtcCalendar.get(Calendar.YEAR) == year) {
        yearStyle = calendarStyles.selectedYear;
      }
    }

    yearStyle.styleItem(holder.yearText);

    holder.yearText.setOnClickListener(createClickListener(year));
  }

  @NonNull
  @Override
  public YearViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    return new YearViewHolder(
        (TextView)
            LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mtrl_calendar_year, viewGroup, false));
  }

  @Override
  public int getItemCount() {
    return calendarView.U().m();
  }

  public static class YearViewHolder extends RecyclerView.ViewHolder {
    public final TextView yearText;

    public YearViewHolder(TextView itemView) {
      super(itemView);
      this.yearText = itemView;
    }
  }
}
