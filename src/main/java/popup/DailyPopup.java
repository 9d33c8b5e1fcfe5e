/*
 * A TextPopup whose title and message are both fixed string resources.
 */
package popup;

import android.app.Activity;

import com.color.by.number.dreamer.wow.R;

/**
 * The daily gift notice.
 */
public class DailyPopup extends TextPopup {
    public DailyPopup(Activity activity) {
        super(activity, activity.getString(R.string.popup_daily_title), activity.getString(R.string.popup_daily_msg));
    }
}
