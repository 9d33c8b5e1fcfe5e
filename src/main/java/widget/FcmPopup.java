package widget;

import android.app.Activity;
import android.view.View;

import com.color.by.number.dreamer.wow.R;

/**
 * The notification consent panel inside the splash layout (root_fcm_pop): accept goes on, exit
 * closes the app (through the listener).
 */
public class FcmPopup {

    public interface Listener {
        void onExit();

        void onAccept();
    }

    private final View root;
    private Listener listener;

    public FcmPopup(Activity activity, View root) {
        this.root = root;
        root.findViewById(R.id.fcm_exit_btn).setOnClickListener(v -> { if (listener != null) listener.onExit(); });
        root.findViewById(R.id.fcm_accept_btn).setOnClickListener(v -> { if (listener != null) listener.onAccept(); });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }
}
