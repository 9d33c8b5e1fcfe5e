/*
 * Binds a mixed list of ThemeMultipleItem rows into the story screen: the constructor maps each
 * view type to a layout, and convert fills a row according to its view type. Action rows get a
 * title and one clickable view. Picture rows load a thumbnail, show or hide a finished mark, and
 * register four click targets. The host handles those taps through the adapter's child-click
 * callback.
 */
package com.obtetro.coloringbynumber.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.ThemeMultipleItem;

import java.util.List;

import app.image.ImageLoaders;

/**
 * The story grid: item type 1 is the story's action row, types 5 to 9 are picture cards with
 * their two voice buttons.
 */
public class AdapterStory extends BaseMultiItemQuickAdapter<ThemeMultipleItem, BaseViewHolder> {

    public AdapterStory(List<ThemeMultipleItem> data) {
        super(data);
        addItemType(1, R.layout.item_story_action);
        // Types 5 through 9 share one picture layout, so convert treats every type other than 1
        // the same way; a type not registered here has no layout to inflate.
        for (int type = 5; type <= 9; type++) {
            addItemType(type, R.layout.item_story_pic);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, ThemeMultipleItem item) {
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.action_tv, item.header.title).addOnClickListener(R.id.action_tv);
            return;
        }
        // Only picture rows reach this line, and they read item.imgInfo, so every non-action item
        // must carry one.
        ImageLoaders.getContextRequestManager(mContext).load(item.imgInfo.getThumbnailUrl()).into((android.widget.ImageView) helper.getView(R.id.iv_theme_item_img));
        // In this library, setGone(id, true) makes the view visible and false hides it, so the
        // finished mark shows only when isPainted is exactly 2.
        helper.setGone(R.id.thumbnail_finish_mark_iv, item.imgInfo.getIsPainted() == 2)
                .addOnClickListener(R.id.cv_item)
                .addOnClickListener(R.id.iv_story_more)
                .addOnClickListener(R.id.voice1_lottie)
                .addOnClickListener(R.id.voice2_lottie);
    }
}
