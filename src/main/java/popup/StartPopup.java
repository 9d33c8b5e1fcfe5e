package popup;

import android.app.Activity;

import com.color.by.number.dreamer.wow.R;

/**
 * The IP activity start notice that the daily check picks (event 1010).
 */
public class StartPopup extends TextPopup {
    public StartPopup(Activity activity) {
        super(activity, activity.getString(R.string.popup_start_title), activity.getString(R.string.popup_start_msg));
    }
}
