/*
 * Binds skin list entries: it loads each skin's landscape cover into its image view at the view's
 * declared size, shows the skin name, and shows the status label only when the status is 1.
 */
package com.obtetro.coloringbynumber.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.jsonBean.SkinBean;

import app.image.ImageLoaders;

public class AdapterSkin extends BaseQuickAdapter<SkinBean, BaseViewHolder> {


    public AdapterSkin() {
        super(R.layout.adapter_skin);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SkinBean item) {
        ImageView skin_cover_iv = helper.getView(R.id.skin_cover_iv);
        // Sizes come from the layout params rather than measured bounds, which may not be known
        // yet during binding; the cover is requested at these dimensions.
        int width = skin_cover_iv.getLayoutParams().width;
        int height = skin_cover_iv.getLayoutParams().height;
        TextView skin_name_tv = helper.getView(R.id.skin_name_tv);
        ImageLoaders.getContextRequestManager(mContext)
                .load(item.getSkinCoverLandscapeUrl())
                .override(width, height)
                .into(skin_cover_iv);
        skin_name_tv.setText(item.getSkinName());
        TextView skin_status_tv = helper.getView(R.id.skin_status_tv);
        // Every other status hides the label, which also clears a label left visible on a recycled
        // row.
        if (item.skinStatus == 1){
            skin_status_tv.setVisibility(View.VISIBLE);
        } else {
            skin_status_tv.setVisibility(View.GONE);
        }
    }
}
