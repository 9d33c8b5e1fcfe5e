/*
 * Shows, under a fixed title, how many gifts a PicGiftBean carries, formatted into the
 * popup_bonus_msg string.
 */
package popup;

import android.app.Activity;
import android.view.View;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.jsonBean.PicGiftBean;

/**
 * Tells how many bonus pictures a bonus link has just unhidden.
 */
public class BonusPopup extends TextPopup {
    private final Activity activity;

    public BonusPopup(Activity activity) {
        super(activity, activity.getString(R.string.popup_bonus_title), "");
        this.activity = activity;
    }

    public void show(View parent, PicGiftBean gift) {
        // A null gift list counts as 0, so the message still shows instead of throwing.
        int count = gift.giftList == null ? 0 : gift.giftList.size();
        messageView.setText(activity.getString(R.string.popup_bonus_msg, count));
        show(parent);
    }
}
