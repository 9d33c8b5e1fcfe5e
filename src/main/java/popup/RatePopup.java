package popup;

import android.app.Activity;

import com.color.by.number.dreamer.wow.R;

/**
 * The promotion popup that the daily check picks: the home cover (1011) or the story one (1022).
 */
public class RatePopup extends TextPopup {
    public RatePopup(Activity activity, boolean story) {
        super(activity, activity.getString(R.string.popup_rate_title),
                activity.getString(story ? R.string.popup_rate_story_msg : R.string.popup_rate_msg));
    }
}
