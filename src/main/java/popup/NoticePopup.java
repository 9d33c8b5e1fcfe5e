package popup;

import android.app.Activity;

import com.color.by.number.dreamer.wow.R;

/**
 * Tells that the gift link has been taken and the daily gift is switched on.
 */
public class NoticePopup extends TextPopup {
    public NoticePopup(Activity activity) {
        super(activity, activity.getString(R.string.popup_notice_title), activity.getString(R.string.popup_notice_msg));
    }
}
