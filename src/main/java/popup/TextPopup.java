/*
 * A full-screen popup card whose title, message and OK button come from popup_message. Subclasses
 * reach the package-private views to change text, hide OK or rewire it, and then call show.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.color.by.number.dreamer.wow.R;

/**
 * The home popups' common form: a full-screen card with a title, a message and an OK button that
 * closes it (popup_message.xml).
 */
class TextPopup extends PopupWindow {

    /**
     * Package-private and final, so subclasses in this package can change these views after the
     * constructor has set them up.
     */
    final TextView titleView;
    final TextView messageView;
    final Button okButton;

    TextPopup(Context context, CharSequence title, CharSequence message) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_message, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getContentView();
        titleView = view.findViewById(R.id.popup_title_tv);
        messageView = view.findViewById(R.id.popup_message_tv);
        okButton = view.findViewById(R.id.popup_ok_btn);
        titleView.setText(title);
        messageView.setText(message);
        // Default OK action; subclasses that set their own listener replace this close behaviour.
        okButton.setOnClickListener(v -> dismiss());
    }

    public void show(View parent) {
        // MATCH_PARENT size at 0,0 with no gravity covers the parent's window; parent only
        // supplies the window to attach to.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }
}
