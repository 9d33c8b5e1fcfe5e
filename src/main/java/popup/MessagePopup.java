package popup;

import android.app.Activity;

import com.color.by.number.dreamer.wow.R;

/**
 * Shows a message handed to home (event 1005).
 */
public class MessagePopup extends TextPopup {
    public MessagePopup(Activity activity, String message) {
        super(activity, activity.getString(R.string.popup_message_title), message);
    }
}
