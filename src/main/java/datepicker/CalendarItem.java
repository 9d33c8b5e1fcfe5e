package datepicker;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A representation of a {@link Calendar} with optional millis and an optional time zone.
 */
public class CalendarItem {

  // The default for when there is no millis to return.
  private static final CalendarItem EMPTY = new CalendarItem(null, null);

  /**
   * Both fields are null only in EMPTY. When millis is null, the calendar carries the time at
   * which getCalendarInZone runs.
   */
  @Nullable private final Long millis;
  @Nullable private final TimeZone timeZone;

  private CalendarItem(@Nullable Long millis, @Nullable TimeZone timeZone) {
    this.millis = millis;
    this.timeZone = timeZone;
  }

  /**
   * Creates a calendar item for the given millis that uses the system default time zone.
   */
  public static CalendarItem ofMillis(long millis) {
    return ofMillisInZone(millis, null);
  }

  /**
   * Creates a calendar item for the given millis and time zone.
   *
   * <p>If {@code timeZone} is null, {@link #getCalendar()} will set the calendar to use the
   * {@link TimeZone#getDefault()} time zone.
   */
  public static CalendarItem ofMillisInZone(long millis, @Nullable TimeZone timeZone) {
    return new CalendarItem(millis, timeZone);
  }

  /**
   * A {@link CalendarItem} without millis or time zone; its {@link Calendar} holds the current time
   * in the system time zone.
   *
   * @see #getCalendar()
   */
  public static CalendarItem empty() {
    // Every call returns this same instance. Its fields are final and never change.
    return EMPTY;
  }

  /** Returns a {@link Calendar} in this item's time zone, set to its millis if it has any. */
  public Calendar getCalendar() {
    return getCalendarInZone(timeZone);
  }

  /**
   * Gets a Calendar in the given {@link TimeZone}, or in the system default one when it is null.
   *
   * @param forcedTimeZone The time zone of the returned calendar.
   * @return The {@link Calendar} instance set to this item's millis, or to the current time if it
   *     has none.
   */
  public Calendar getCalendarInZone(@Nullable TimeZone forcedTimeZone) {
    // Each call builds a new Calendar, so a caller's changes to it never reach this item.
    Calendar calendar =
        forcedTimeZone == null ? Calendar.getInstance() : Calendar.getInstance(forcedTimeZone);
    // Without millis the calendar keeps the current time, so two calls on an empty item can return
    // different instants.
    if (millis != null) {
      calendar.setTimeInMillis(millis);
    }
    return calendar;
  }
}
