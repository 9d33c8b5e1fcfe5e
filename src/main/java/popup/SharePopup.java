/*
 * Turns TextPopup into a two-choice prompt by relabeling OK and revealing the layout's hidden
 * second button; each choice is passed on to the listener set with setShareListener.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.color.by.number.dreamer.wow.R;

import listener.OnShareChoiceListener;

/**
 * Asks where to share a video: OK = WeChat, the second button = QQ (what ShareFragment sends each choice to).
 */
public class SharePopup extends TextPopup {
    private OnShareChoiceListener listener;

    public SharePopup(Context context) {
        super(context, context.getString(R.string.popup_share_title), context.getString(R.string.popup_share_msg));
        okButton.setText(R.string.popup_share_wechat);
        // This replaces the base close handler, so the popup stays open after a choice unless the
        // listener dismisses it; with no listener set, a tap does nothing.
        okButton.setOnClickListener(v -> { if (listener != null) listener.onShareDouyin(); });
        Button local = getContentView().findViewById(R.id.popup_cancel_btn);
        local.setVisibility(View.VISIBLE);
        local.setText(R.string.popup_share_qq);
        local.setOnClickListener(v -> { if (listener != null) listener.onShareLocal(); });
    }

    public void setShareListener(OnShareChoiceListener listener) {
        this.listener = listener;
    }
}
