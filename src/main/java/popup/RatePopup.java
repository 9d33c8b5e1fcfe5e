package popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.activity.StoryActivity;

import app.config2.GameConfig;
import app.config2.PromotionStore;
import app.image.ImageLoaders;

/**
 * The promotion popup that the daily check picks: the stored home promotion's image (1011), whose tap
 * opens the promoted app or its download page, or the story promotion's (1022), whose tap opens its
 * story. A tap beside the image closes it.
 */
public class RatePopup extends PopupWindow {
    public RatePopup(Activity activity, boolean story) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_promotion, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView image = getContentView().findViewById(R.id.promotion_img);
        ImageLoaders.getActivityRequestManager(activity)
                .load(story ? GameConfig.getStoryHomePopImg() : PromotionStore.getPromotionHomePopupImg(activity)).into(image);
        image.setOnClickListener(v -> {
            dismiss();
            if (story) {
                StoryActivity.start(activity, GameConfig.getStoryHomeStoryUrl());
            } else {
                PromotionStore.openPromotion(activity, "home_popup", "home");
            }
        });
        getContentView().setOnClickListener(v -> dismiss());
    }
}
