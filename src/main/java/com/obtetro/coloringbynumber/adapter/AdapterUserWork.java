/*
 * Binds the user's saved artworks to square grid tiles of ScreenLayout.templateWidth. For each
 * UserWork, convert first sets the finish mark or progress indicator, then picks the image source
 * in order: finished image (remote URL or local file), in-progress paint file in app storage, or
 * remote thumbnail. Every load is resized to the template size, rounded and keyed by the work's
 * signature. onViewRecycled cancels a tile's load when its holder is reused.
 */
package com.obtetro.coloringbynumber.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;

import app.image.ImageLoaders;
import app.image.ScreenLayout;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.config2.AppPreferences;
import app.config2.AppUtils;

public class AdapterUserWork extends BaseQuickAdapter<UserWork, BaseViewHolder> {

    /**
     * Read once per adapter and passed to buildFileName, so it decides which paint file name
     * convert looks for.
     */
    private boolean isPortrait = AppPreferences.getNewUser220();

    /**
     * Corner radius in pixels (12dp) for every tile image.
     */
    private final int cornerRadius;

    public AdapterUserWork(ArrayList<UserWork> data) {
        super(R.layout.adapter_user_work, data);

        cornerRadius = AppUtils.dp2px(AppColorDreamer.getContext(), 12);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, UserWork item) {
        // A null item is skipped, leaving the holder's views as they were.
        if (item == null) return;

        helper.getView(R.id.user_work_ll).getLayoutParams().height
                = helper.getView(R.id.user_work_ll).getLayoutParams().width
                = ScreenLayout.templateWidth;

        // Finished works (isFinished 1) show the mark and hide progress; others show progress only
        // when paintProgress is positive.
        if (item.getIsFinished() == 1) {
            helper.setVisible(R.id.uw_finish_mark_iv, true)
                    .setGone(R.id.paint_progress_iv, false);
        } else {
            helper.setGone(R.id.uw_finish_mark_iv, false);
            if (item.getPaintProgress() > 0) {
                helper.setVisible(R.id.paint_progress_iv, true);
                ImgInfoProgressView imgInfoProgressView = helper.getView(R.id.paint_progress_iv);
                imgInfoProgressView.setPaintProgress(item.getPaintProgress());
            } else {
                helper.setGone(R.id.paint_progress_iv, false);
            }
        }

        if (item.getIsFinished() == 1) {
            // finished image
            if (!TextUtils.isEmpty(item.getFinishPicUrl())) {
                ImageLoaders.getContextRequestManager(mContext)
                        .load(item.getFinishPicUrl())
                        .thumbnail(ImageLoaders.getContextRequestManager(mContext).load(item.thumbnailUrl))
                        .override(ScreenLayout.templateWidth, ScreenLayout.templateHeight)
                        .signature(new com.bumptech.glide.signature.ObjectKey(item.getSignature()))
                        .transform(new RoundedCorners(cornerRadius))
                        .into((ImageView) helper.getView(R.id.user_work_iv));
            } else {
                ImageLoaders.getContextRequestManager(mContext)
                        .load(AppUtils.getFinishedImagePath(item.getSvgFileName()))
                        .thumbnail(ImageLoaders.getContextRequestManager(mContext).load(item.thumbnailUrl))
                        .override(ScreenLayout.templateWidth, ScreenLayout.templateHeight)
                        .signature(new com.bumptech.glide.signature.ObjectKey(item.getSignature()))
                        .transform(new RoundedCorners(cornerRadius))
                        .into((ImageView) helper.getView(R.id.user_work_iv));
            }
            return;
        }

        // in-progress paint file
        File pFile = new File(mContext.getFilesDir().getAbsolutePath()
                + "/" + AppUtils.buildFileName(isPortrait, item.getSvgFileName(), item.getImgInfoId())
                + "paint");
        // The path is filesDir + "/" + buildFileName(...) + "paint". When the file exists it is
        // shown and the thumbnail is skipped.
        if (pFile.exists()) {
            ImageLoaders.getContextRequestManager(mContext)
                    .load(pFile)
                    .override(ScreenLayout.templateWidth, ScreenLayout.templateHeight)
                    .signature(new com.bumptech.glide.signature.ObjectKey(item.getSignature()))
                    .transform(new RoundedCorners(cornerRadius))
                    .into((ImageView) helper.getView(R.id.user_work_iv));

            return;
        }

        ImageLoaders.getContextRequestManager(mContext)
                .load(item.thumbnailUrl)
                .override(ScreenLayout.templateWidth, ScreenLayout.templateHeight)
                .signature(new com.bumptech.glide.signature.ObjectKey(item.getSignature()))
                .transform(new RoundedCorners(cornerRadius))
                .into((ImageView) helper.getView(R.id.user_work_iv));
    }

    /**
     * Clears the tile's Glide request when the holder is recycled, so a late load cannot land in
     * the reused view. Any exception while clearing is ignored.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            ImageLoaders.getContextRequestManager(mContext).clear((ImageView) holder.getView(R.id.user_work_iv));
        } catch (Exception e){
        }
    }
}
