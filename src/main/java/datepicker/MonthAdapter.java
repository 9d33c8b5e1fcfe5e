/*
 * Feeds a RecyclerView one page per position, each a labeled MaterialCalendarGridView for the
 * Month that l() of the CalendarConstraints yields at that position, with the item count taken
 * from j() of the same constraints. Binding either reuses a grid adapter that already holds the
 * month or installs a new MonthGridAdapter. Grid clicks go to the onSelectionListener passed in,
 * so selection state lives in the shared DateSelector and constraints rather than here.
 */
package datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.MaterialCalendarGridView;
import com.google.android.material.datepicker.Month;

/**
 * An Adapter that manages a RecyclerView to create {@link MaterialCalendarGridView}s representing
 * months for a {@link MaterialCalendar}.
 */
public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

  @NonNull private final CalendarConstraints constraints;
  private final DateSelector<?> dateSelector;

  private final MaterialCalendar.k_2 onSelectionListener;
  private final int itemHeight;
  private final Context context;

  public MonthAdapter(
      @NonNull Context context,
      DateSelector<?> dateSelector,
      @NonNull CalendarConstraints constraints,
      MaterialCalendar.k_2 onSelectionListener) {
    // The constructor rejects constraints whose currentPage falls before firstPage or after
    // lastPage by compareTo, throwing IllegalArgumentException before any field is set.
    Month firstPage = constraints.l();
    Month lastPage = constraints.i();
    Month currentPage = constraints.k();
    if (firstPage.compareTo(currentPage) > 0) {
      throw new IllegalArgumentException("firstPage cannot be after currentPage");
    }
    if (currentPage.compareTo(lastPage) > 0) {
      throw new IllegalArgumentException("currentPage cannot be after lastPage");
    }
    // Height example: if a0 returns h, a page is h times MonthGridAdapter.MAXIMUM_WEEKS tall, plus
    // one more h for the title row when DeviceUtils reports fullscreen; itemHeight is applied only
    // in the fullscreen branch of onCreateViewHolder.
    int listItemHeight = MaterialCalendar.a0(context) * MonthGridAdapter.MAXIMUM_WEEKS;
    int monthTitleHeight = DeviceUtils.isFullscreen(context) ? MaterialCalendar.a0(context) : 0;
    this.context = context;
    this.itemHeight = listItemHeight + monthTitleHeight;
    this.constraints = constraints;
    this.dateSelector = dateSelector;
    this.onSelectionListener = onSelectionListener;
    // Stable ids require getItemId to give each position a fixed, distinct id, which here comes
    // from k() of the Month at that position.
    setHasStableIds(true);
  }

  /** Returns the {@link Month} represented at the position specified. */
  @NonNull
  public Month getMonth(int position) {
    return constraints.l().l(position);
  }

  /** Returns the title for the {@link Month} represented at the position specified. */
  @NonNull
  public CharSequence getPageTitle(int position) {
    return getMonth(position).j(context);
  }

  /** Returns the position that represents the particular {@link Month} specified. */
  public int getPositionForMonth(@NonNull Month month) {
    return constraints.l().m(month);
  }

  @Override
  public void onBindViewHolder(@NonNull MonthViewHolder holder, final int position) {
    final Month month = constraints.l().l(position);
    holder.monthTitle.setText(month.j(holder.itemView.getContext()));
    final MaterialCalendarGridView monthGrid = holder.monthGrid.findViewById(R.id.month_grid);

    // Reuse the grid's adapter when it already shows this month
    if (monthGrid.getAdapter() != null
        && month.equals(monthGrid.getAdapter().a)) {
      // The grid already shows this month, so it is only redrawn and m() is called on its existing
      // adapter instead of building a new one.
      monthGrid.invalidate();
      monthGrid.getAdapter().m(monthGrid);
    } else {
      // Otherwise a new MonthGridAdapter replaces whatever month the recycled grid showed, with
      // the column count taken from d_3 of the month.
      MonthGridAdapter monthAdapter = new MonthGridAdapter(month, dateSelector, constraints);
      monthGrid.setNumColumns(month.d_3);
      monthGrid.setAdapter(monthAdapter);
    }

    // The listener is reset on every bind and reads getAdapter() at click time, so it acts on the
    // grid's current adapter; an item reaches onSelectionListener only when n(position) is true.
    monthGrid.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (monthGrid.getAdapter().n(position)) {
              onSelectionListener.a(monthGrid.getAdapter().getItem(position));
            }
          }
        }
    );
  }

  /**
   * The parameter named monthPosition receives the view type; with getItemViewType not overridden,
   * RecyclerView passes its default type, not a position.
   */
  @Override
  @NonNull
  public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int monthPosition) {
    LinearLayout monthView =
        (LinearLayout)
            LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mtrl_calendar_month_labeled, viewGroup, false);

    // Only in fullscreen is the page forced to itemHeight and its title kept visible; otherwise
    // the holder hides the title.
    if (DeviceUtils.isFullscreen(viewGroup.getContext())) {
      monthView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
      return new MonthViewHolder(monthView, true);
    }

    return new MonthViewHolder(monthView, false);
  }

  @Override
  public int getItemCount() {
    return constraints.j();
  }

  @Override
  public long getItemId(int position) {
    return constraints.l().l(position).k();
  }

  public static class MonthViewHolder extends RecyclerView.ViewHolder {
    public final TextView monthTitle;
    public final MaterialCalendarGridView monthGrid;

    /**
     * isPortrait is true only for fullscreen pages; when false the title is set GONE, so it takes
     * no layout space.
     */
    public MonthViewHolder(@NonNull LinearLayout monthView, boolean isPortrait) {
      super(monthView);
      // title
      monthTitle = monthView.findViewById(R.id.month_title);
      // Marking the title as an accessibility heading lets screen readers move between months.
      ViewCompat.setAccessibilityHeading(monthTitle, true);
      // grid
      monthGrid = monthView.findViewById(R.id.month_grid);
      if (!isPortrait) {
        monthTitle.setVisibility(View.GONE);
      }
    }
  }
}
