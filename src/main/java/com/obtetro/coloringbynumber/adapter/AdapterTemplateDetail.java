/*
 * Binds each ImgInfo into a square grid cell, choosing which badges to show and which image to
 * load. convert sizes the cell, sets the tag logo through setupTagLogo, then picks the free badge
 * from the subscription state and sale type, and then the finish mark, progress view or new badge.
 * For finished items it loads the finished image with the thumbnail as a preview. Otherwise it
 * prefers a locally saved painted file, then the remote thumbnail, both through loadThumbnail,
 * which hides the placeholder once a drawable arrives.
 */
package com.obtetro.coloringbynumber.adapter;

import com.bumptech.glide.request.RequestListener;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;

import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;

import app.image.ImageLoaders;
import app.image.ScreenLayout;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ImageUrlHelper;
import app.config2.LogUtils;

import constants.SaleType;

public class AdapterTemplateDetail extends BaseMultiItemQuickAdapter<ImgInfo,BaseViewHolder> {

    /**
     * Cached subscription state; once true it stays true for the life of this adapter.
     */
    private boolean subscribed;
    /**
     * When true, the free badge is hidden for every item whatever its sale type.
     */
    private boolean hideSaleBadge;
    /**
     * Rounded-corner radius in pixels, converted once from 12 dp rather than on every bind.
     */
    private final int cornerRadius;
    /**
     * Read once at construction and passed to buildFileName, so a later change to the preference
     * does not affect this adapter's file lookups.
     */
    private boolean isLegacyFormat;

   public AdapterTemplateDetail(ArrayList<ImgInfo> data, boolean hideSaleBadge) {
        super(data);
        this.hideSaleBadge = hideSaleBadge;
        // Maps item type 9 to the item_img layout.
        addItemType(9, R.layout.item_img);
        isLegacyFormat = AppPreferences.getNewUser220();
        cornerRadius = AppUtils.dp2px(AppColorDreamer.getContext(), 12f);
    }

    // Caches a positive result so the preference is only read until it becomes true
    private boolean isSubscribed() {
        if (subscribed) return true;
        subscribed = AppPreferences.getSpecialUser(mContext);
        return subscribed;
    }

    /**
     * Shows the placeholder before the request starts. Local paths are loaded as given, and remote
     * ones go through ImageUrlHelper.resolveUrl. The item's signature is part of the cache key, so
     * a new signature forces a fresh load instead of a cached bitmap.
     */
    private void loadThumbnail(final ImgInfo levelInfo, String url, final ImageView thumbnailView,
                               final ImageView placeholder, boolean local) {
        placeholder.setVisibility(View.VISIBLE);
        ImageLoaders.getContextRequestManager(mContext)
                .load(local ? url : ImageUrlHelper.resolveUrl(url))
                .signature(new ObjectKey(levelInfo.getSignature()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                     Target<Drawable> target, boolean firstResource) {
                        // On failure the placeholder stays visible, and the event is tracked as
                        // network_failed even when the source was a local file. Returning false
                        // lets Glide carry on with its normal failure handling.
                        LogUtils.log("CJY==", e == null ? "null" : e.getMessage());
                        EventUtils.trackEvent(mContext, "network_failed", "resource",
                                "thumbnail", "reason", e == null ? "unknown" : e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean firstResource) {
                        // The placeholder is hidden only when a drawable actually arrives.
                        placeholder.setVisibility(View.GONE);
                        return false;
                    }
                })
                .transform(new RoundedCorners(cornerRadius))
                .into(thumbnailView);
    }

    /**
     * The tag is comma-separated, and only a first field of "1" shows the logo. "1,someUrl" loads
     * that URL into the logo, while "1" or "1," fall back to icon_waller, because split drops the
     * trailing empty field. Any exception is ignored and leaves the logo as it was.
     */
    private void setupTagLogo(ImgInfo item, BaseViewHolder helper) {
        if (!TextUtils.isEmpty(item.getTag())) {
            try {
                String[] split = item.getTag().split(",");
                if ("1".equals(split[0])) {
                    helper.setGone(R.id.tag_logo, true);
                    if (split.length > 1) {
                        if (TextUtils.isEmpty(split[1])) {
                            helper.setImageResource(R.id.tag_logo, R.drawable.icon_waller);
                        } else {
                            ImageLoaders.getContextRequestManager(mContext)
                                    .load(split[1])
                                    .into((ImageView) helper.getView(R.id.tag_logo));
                        }
                    } else {
                        helper.setImageResource(R.id.tag_logo, R.drawable.icon_waller);
                    }
                } else {
                    helper.setGone(R.id.tag_logo, false);
                }
            } catch (Exception ignored) {
            }
        } else {
            helper.setGone(R.id.tag_logo, false);
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ImgInfo item) {
        if (item == null) {
            return;
        }

        // The chained assignment gives both height and width the template width, so the cell is
        // square.
        helper.getView(R.id.template_detail_rl).getLayoutParams().height =
                helper.getView(R.id.template_detail_rl).getLayoutParams().width =
                        ScreenLayout.templateWidth;

        setupTagLogo(item, helper);

        // The icon_free badge appears only for FREE or LIMITED_FREE items that are not hidden, not
        // subscribed and not already unlocked by subscription. Every other case hides it, because
        // recycled views may still show it from a previous item.
        if (hideSaleBadge || isSubscribed()) {
            helper.setGone(R.id.id_is_free, false);
        } else {
            if (item.getIsSubscriptionUsed() == 1) {
                helper.setGone(R.id.id_is_free, false);
            } else if (item.getSaleType() == SaleType.FREE || item.getSaleType() == SaleType.LIMITED_FREE) {
                helper.setGone(R.id.id_is_free, true)
                        .setImageResource(R.id.id_is_free, R.drawable.icon_free);
            } else if (item.getSaleType() == SaleType.PAID) {
                helper.setGone(R.id.id_is_free, false);
            } else {
                helper.setGone(R.id.id_is_free, false);
            }
        }

        // isPainted 2 marks a finished picture: the finish mark is shown, and the progress view
        // and new badge are hidden.
        if (item.getIsPainted() == 2) {
            helper.setGone(R.id.thumbnail_finish_mark_iv, true)
                    .setGone(R.id.paint_progress_iv, false)
                    .setGone(R.id.id_is_new, false);
        } else {
            helper.setGone(R.id.thumbnail_finish_mark_iv, false);
            // Progress takes priority over the new badge, so a started picture never shows "new"
            // even when isNew is 1.
            if (item.getPaintProgress() > 0) {
                helper.setGone(R.id.paint_progress_iv, true);
                helper.setGone(R.id.id_is_new, false);
                ImgInfoProgressView progressView = helper.getView(R.id.paint_progress_iv);
                progressView.setPaintProgress(item.getPaintProgress());
            } else {
                helper.setGone(R.id.paint_progress_iv, false);
                if (item.getIsNew() == 1) {
                    helper.setGone(R.id.id_is_new, true);
                } else {
                    helper.setGone(R.id.id_is_new, false);
                }
            }
        }

        // Finished items load okUrl, or the path from getFinishedImagePath when okUrl is empty,
        // with the thumbnail URL as a low-resolution preview. The early return skips the
        // painted-file lookup.
        if (item.getIsPainted() == 2) {
            if (!TextUtils.isEmpty(item.getOkUrl())) {
                ImageLoaders.getContextRequestManager(mContext)
                        .load(item.getOkUrl())
                        .thumbnail(ImageLoaders.getContextRequestManager(mContext).load(item.getThumbnailUrl()))
                        .into((ImageView) helper.getView(R.id.item_thumbnail_iv));
            } else {
                String url = AppUtils.getFinishedImagePath(item.getName());
                ImageLoaders.getContextRequestManager(mContext)
                        .load(url)
                        .thumbnail(ImageLoaders.getContextRequestManager(mContext).load(item.getThumbnailUrl()))
                        .into((ImageView) helper.getView(R.id.item_thumbnail_iv));
            }
            return;
        }

        // Builds the in-progress file as filesDir + "/" + buildFileName(...) + "paint".
        String dir = mContext.getFilesDir().getAbsolutePath();
        File paintedFile = new File(dir + "/" +
                AppUtils.buildFileName(isLegacyFormat, item.getName(), item.getId()) + "paint");

        // A local painted file wins over the remote thumbnail so that the user's partial coloring
        // is shown.
        if (paintedFile.exists()) {
            loadThumbnail(item,
                    paintedFile.getAbsolutePath(),
                    helper.getView(R.id.item_thumbnail_iv),
                    helper.getView(R.id.place_holder_iv),
                    true);
            return;
        }

        if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
            loadThumbnail(item,
                    item.getThumbnailUrl(),
                    helper.getView(R.id.item_thumbnail_iv),
                    helper.getView(R.id.place_holder_iv),
                    false);
        } else {
            // Clearing cancels any pending load into this recycled view so an image from a
            // previous item can't appear, and the placeholder is shown instead.
            ImageLoaders.getContextRequestManager(mContext).clear((ImageView) helper.getView(R.id.item_thumbnail_iv));
            helper.setGone(R.id.place_holder_iv, true);
        }
    }
}
