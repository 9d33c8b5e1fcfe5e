/*
 * A TextPopup that shows a percentage and has no OK button, so the caller must dismiss it.
 */
package popup;

import android.content.Context;

import com.color.by.number.dreamer.wow.R;

/**
 * Shows the progress of a video export in percent.
 */
public class ProgressPopup extends TextPopup {
    private final Context context;

    public ProgressPopup(Context context) {
        super(context, context.getString(R.string.popup_progress_title), "");
        this.context = context;
        // Hiding OK removes the only close control the base popup provides.
        okButton.setVisibility(android.view.View.GONE);
    }

    public void setProgress(int progress) {
        // The value is formatted into popup_progress_msg as given; e.g. 42 is shown as-is, with no
        // clamping.
        messageView.setText(context.getString(R.string.popup_progress_msg, progress));
    }
}
