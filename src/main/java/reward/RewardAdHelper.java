package reward;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.ImgInfo;

import app.image.ImageLoaders;

/**
 * The reward popup of a locked picture: the picture, a button to watch a reward video, one to
 * remove ads (the store) and a close button; the listener gets their clicks.
 */
public class RewardAdHelper<A extends Activity, L extends View.OnClickListener> extends PopupWindow {

    private final A activity;
    private final ImageView picView;
    private final TextView noAdText;

    public RewardAdHelper(A activity, L listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_reward, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        View view = getContentView();
        picView = view.findViewById(R.id.template_reward_pic_iv);
        noAdText = view.findViewById(R.id.template_reward_no_ad_tv);
        view.findViewById(R.id.template_reward_cancel).setOnClickListener(listener);
        view.findViewById(R.id.template_reward_remove_ad).setOnClickListener(listener);
        view.findViewById(R.id.template_reward_watch_reward_click_holder).setOnClickListener(listener);
        setClippingEnabled(false);
    }

    public void setImgInfo(ImgInfo imgInfo) {
        noAdText.setVisibility(View.GONE);
        ImageLoaders.getContextRequestManager(activity).load(imgInfo.getThumbnailUrl()).into(picView);
    }

    /** Shown again over the activity, with the note that no video is ready. */
    public void show() {
        showNoAdState();
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void show(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    public void showNoAdState() {
        noAdText.setVisibility(View.VISIBLE);
    }
}
