/*
 * Shows theme cover images in a grid whose cells all get one portrait height, computed once in the
 * constructor.
 */
package com.obtetro.coloringbynumber.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.UserWorkThemeBean;

import app.image.ImageLoaders;
import app.image.ScreenLayout;

import app.config2.AppUtils;
import app.config2.ImageUrlHelper;

public class AdapterUserWorkTheme extends BaseQuickAdapter<UserWorkThemeBean, BaseViewHolder> {

    private int itemHeight;
    public AdapterUserWorkTheme() {
        super(R.layout.item_user_work_theme);

        // Subtracts spanCount + 1 gaps of 12dp, divides the rest per column, then divides by 0.75
        // for a portrait height. For example, 1080 px, 36 px gaps and 3 columns give (1080 - 144)
        // / 3 / 0.75 = 416.
        int rWidth = AppUtils.getScreenWidth(AppUtils.getAppContext())
                - AppUtils.dp2px(AppUtils.getAppContext(), 12.0F) * (ScreenLayout.spanCount + 1);
        itemHeight = (int) ((float) rWidth / ScreenLayout.spanCount / 0.75f);
    }

    @Override
    public void convert(BaseViewHolder helper, UserWorkThemeBean item) {
        helper.getView(R.id.cv_item).getLayoutParams().height = itemHeight;
        // Only the height is forced; any exception while starting the load is ignored.
        try {
            ImageLoaders.getContextRequestManager(mContext)
                    .load(ImageUrlHelper.resolveUrl(item.getThemeImg()))
                    .into((ImageView) helper.getView(R.id.iv_user_work_theme));
        } catch (Exception e){
            // ignore
        }
    }
}
