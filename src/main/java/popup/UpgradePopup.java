package popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obtetro.coloringbynumber.jsonBean.UpgradeConfig;

/**
 * The upgrade prompt: the server's title and text; OK opens the download address.
 */
public class UpgradePopup extends TextPopup {
    public UpgradePopup(Activity activity, UpgradeConfig config) {
        super(activity, config.title, config.content);
        okButton.setOnClickListener(v -> {
            dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.apkurl)));
        });
    }

    public void show(Activity activity) {
        show(activity.getWindow().getDecorView());
    }
}
