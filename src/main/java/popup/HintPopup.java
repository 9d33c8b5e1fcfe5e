package popup;

import android.app.Activity;

import com.color.by.number.dreamer.wow.R;

/**
 * The join-us invitation that the daily check picks (event 1020).
 */
public class HintPopup extends TextPopup {
    public HintPopup(Activity activity) {
        super(activity, activity.getString(R.string.popup_hint_title), activity.getString(R.string.popup_hint_msg));
    }
}
