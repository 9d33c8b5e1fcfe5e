package app.config2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates: the day string that daily state is keyed by, and the best-of-the-week voting days.
 */
public class DateUtils {
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** Voting runs Monday to Saturday; Sunday shows the week's result. */
    public static boolean isTallaLiaTopicTime() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
    }
}
