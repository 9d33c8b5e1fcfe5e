package popup;

import android.app.Activity;

import com.color.by.number.dreamer.wow.R;

/**
 * Shown on home once ten pictures are finished: a thank-you gift notice.
 */
public class GiftPopup extends TextPopup {
    public GiftPopup(Activity activity) {
        super(activity, activity.getString(R.string.popup_gift_title), activity.getString(R.string.popup_gift_msg));
    }
}
