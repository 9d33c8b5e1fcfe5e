package ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;

/**
 * Shown after a best-week vote: the vote's gift, a hint, taken with the collect button, and a reward
 * video that doubles it. The video button is the activity's own reward-video click
 * (template_reward_watch_reward_click_holder).
 */
public class GiftPopupWindow extends PopupWindow {
    private final TextView messageView;

    public <A extends Activity & View.OnClickListener> GiftPopupWindow(A activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_vote_gift, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        messageView = getContentView().findViewById(R.id.popup_message_tv);
        getContentView().findViewById(R.id.template_reward_watch_reward_click_holder).setOnClickListener(activity);
        getContentView().findViewById(R.id.popup_ok_btn).setOnClickListener(v -> {
            GreenDaoUtils.queryAppInfoBean().setEditHintCount(GreenDaoUtils.queryAppInfoBean().getEditHintCount() + 1);
            GreenDaoUtils.updateAppInfoBean();
            dismiss();
        });
    }

    /** After the reward video: the gift is doubled. */
    public void showDoubleReward() {
        messageView.setText(R.string.popup_gift_double);
    }
}
