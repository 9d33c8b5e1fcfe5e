/*
 * Binds a mixed list of theme rows to RecyclerView cells: each ThemeMultipleItem's view type
 * selects one of nine registered layouts, and convert fills that layout from the item's header,
 * link or ImgInfo. Picture cells (types 5 to 9) size their image area from itemWidth and then call
 * bindCommonState, which sets badges, progress and the image source in a fixed order; the picture
 * types with text also call bindVoice. The iapHeader flag, read once from the first item, and
 * showCharge, changeable through setShowCharge, are shared state that alter which badges picture
 * cells show. Child clicks are only registered here and reach the adapter's child-click listener.
 */
package com.obtetro.coloringbynumber.adapter;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.ThemeMultipleItem;
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;
import com.obtetro.coloringbynumber.view.ThemeBgGradientView;

import constants.SaleType;

import com.bumptech.glide.signature.ObjectKey;

import app.image.ImageLoaders;
import app.image.ScreenLayout;

import java.io.File;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ImageUrlHelper;

public class AdapterTheme extends BaseMultiItemQuickAdapter<ThemeMultipleItem, BaseViewHolder> {

    /**
     * Width of one grid cell in pixels: screen width less two 24dp outer margins and one 16dp gap,
     * split across ScreenLayout.spanCount columns. For example, with a 1080 px screen where dp2px
     * gives 72 for 24dp and 48 for 16dp, and spanCount 3, the result is (1080 - 144 - 48) / 3 =
     * 296. It is evaluated once when the adapter is built.
     */
    private int itemWidth = (AppUtils.getScreenWidth(AppUtils.getAppContext())
            - AppUtils.dp2px(AppUtils.getAppContext(), 24.0F) * 2
            - AppUtils.dp2px(AppUtils.getAppContext(), 16.0F)) / ScreenLayout.spanCount;

    /**
     * True only when the first item's header has android_iap equal to 1; it decides whether PAID
     * items show tv_free. It stays false for a null or empty list.
     */
    private boolean iapHeader;
    /**
     * Read at bind time by the CHARGE step of bindCommonState, so a change reaches only rows bound
     * afterwards.
     */
    private boolean showCharge;
    /**
     * Corner radius in pixels (8dp) applied to every image load in picture cells.
     */
    private final int cornerRadius;

    /**
     * Registers the view-type-to-layout mapping that convert switches on; types 8 and 9 share a
     * layout and differ only in how convert sizes and fills it. When the list is non-empty, its
     * first item must carry a non-null header because its android_iap is read here.
     */
    public AdapterTheme(@Nullable List<ThemeMultipleItem> data, boolean showCharge) {
        super(data);
        addItemType(1, R.layout.header_theme_title);
        addItemType(2, R.layout.item_theme_link);
        addItemType(3, R.layout.item_theme_free_or_share_tab);
        addItemType(4, R.layout.header_theme_update);
        addItemType(5, R.layout.item_theme_square);
        addItemType(6, R.layout.item_theme_square_with_text);
        addItemType(7, R.layout.item_theme_rect);
        addItemType(8, R.layout.item_theme_rect_with_text);
        addItemType(9, R.layout.item_theme_rect_with_text);

        if (data != null && !data.isEmpty()){
            iapHeader = data.get(0).header.android_iap == 1;
        }

        this.showCharge = showCharge;

        cornerRadius = AppUtils.dp2px(AppColorDreamer.getContext(), 8);
    }

    /**
     * Holders are reused, so each branch sets visibility in both directions. With this holder,
     * setGone(id, true) makes a view VISIBLE and false makes it GONE, while setVisible(id, false)
     * makes it INVISIBLE and keeps its space. An unknown view type leaves the holder untouched.
     */
    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, ThemeMultipleItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Header row. bgStart and bgEnd must be hex colour digits without the leading '#',
                // since Color.parseColor throws IllegalArgumentException on text it cannot parse.
                com.bumptech.glide.Glide.with(mContext)
                        .load(ImageUrlHelper.resolveUrl(item.header.thumbnail))
                        .into((ImageView) helper.getView(R.id.theme_header_img_title));

                ThemeBgGradientView bgGradientView = helper.getView(R.id.theme_bg_gradient);
                bgGradientView.setColors(Color.parseColor("#" + item.header.bgStart)
                        , Color.parseColor("#" + item.header.bgEnd));

                helper.setText(R.id.theme_header_text_title, item.header.title)
                        .setText(R.id.theme_header_text_author, item.header.author)
                        .setText(R.id.theme_header_text_two, item.header.detail)
                        .setText(R.id.theme_header_text_type, item.header.type_2);

                // Finished themes show info alone; otherwise pic_info is appended after a space,
                // so info "Series" and pic_info "3/10" give "Series 3/10".
                if (item.header.isEnd) {
                    helper.setText(R.id.theme_header_text_three, item.header.info);
                } else {
                    helper.setText(R.id.theme_header_text_three, item.header.info + " " + item.pic_info);
                }

                // The audio badge wins when both flags are set; with neither flag, special_iv is
                // made GONE.
                if (item.header.isAudio) {
                    helper.setImageResource(R.id.special_iv, R.drawable.sound_special)
                            .setVisible(R.id.special_iv, true);
                } else if (item.header.isSpecialTheme) {
                    helper.setImageResource(R.id.special_iv, R.drawable.icon_excellent)
                            .setVisible(R.id.special_iv, true);
                } else {
                    helper.setGone(R.id.special_iv, false);
                }

                // The label set above from type_2 is replaced by fixed text for android_iap 0 and
                // by "¥" plus amount for 1; any other value keeps type_2.
                if (item.header.android_iap == 0) {
                    helper.setText(R.id.theme_header_text_type, "免费");
                }
                if (item.header.android_iap == 1) {
                    helper.setText(R.id.theme_header_text_type, "¥" + item.header.amount);
                }

                // Only the header image reports child clicks.
                helper.addOnClickListener(R.id.theme_header_img_title);
                break;
            case 2:
                ImageLoaders.getContextRequestManager(mContext)
                        .load(ImageUrlHelper.resolveUrl(item.link.leftIcon))
                        .into((ImageView) helper.getView(R.id.iv_link_img));
                helper.setText(R.id.tv_link_left, item.link.leftText)
                        .setText(R.id.tv_link_right, item.link.rightText)
                        .addOnClickListener(R.id.rl_link);
                break;
            case 3:
                // A hidden tab is collapsed to a 1 px height and the method returns before any
                // image or text is bound.
                if (item.hideTab) {
                    helper.setGone(R.id.fl_tab, false);
                    helper.getView(R.id.fl_tab).getLayoutParams().height = 1;
                    return;
                }

                // 未解锁 免费或者分享的 item
                ImageLoaders.getContextRequestManager(mContext)
                        .load(ImageUrlHelper.resolveUrl(item.imgInfo.getThumbnailUrl()))
                        .into((ImageView) helper.getView(R.id.iv_theme_tab_img));
                helper.addOnClickListener(R.id.tv_theme_tab_btn);

                helper.setText(R.id.tv_theme_tab_btn, "开始涂色");

                TextView tvTitle = helper.getView(R.id.tv_theme_tab_2);
                // The subtitle view is shown only for a non-empty subtitle, and its size and
                // colour are set in code on each bind.
                if (TextUtils.isEmpty(item.imgInfo.getSub_title())) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(item.imgInfo.getSub_title());
                    tvTitle.setTextSize(10);
                    tvTitle.setTextColor(Color.parseColor("#737373"));
                }

                TextView tvTitle2 = helper.getView(R.id.tv_theme_tab_1);
                tvTitle2.setText(item.imgInfo.getTitle());
                tvTitle2.setTextSize(14);
                tvTitle2.setTextColor(Color.parseColor("#3a3a3a"));
                break;
            case 4:
                // Update header: view_hide is shown and rl_update removed, and no item data is
                // read.
                helper.setGone(R.id.view_hide, true)
                        .setGone(R.id.rl_update, false);
                break;
            case 5:
                View itemViewRect = helper.getView(R.id.cv_item);
                itemViewRect.getLayoutParams().height = itemViewRect.getLayoutParams().width = itemWidth;

                bindCommonState(helper, item.imgInfo, false);
                helper.addOnClickListener(R.id.cv_item);
                break;
            case 6:
                View rlImg = helper.getView(R.id.rl_img);
                rlImg.getLayoutParams().height = rlImg.getLayoutParams().width = itemWidth;

                bindCommonState(helper, item.imgInfo, true);

                helper.setText(R.id.tv_theme_title, item.imgInfo.getTitle());

                // The description is removed for shape "A_1" and otherwise shows the subtitle,
                // even an empty one.
                if ("A_1".equalsIgnoreCase(item.imgInfo.getShape())) {
                    helper.setGone(R.id.tv_theme_des, false);
                } else {
                    helper.setGone(R.id.tv_theme_des, true);
                    helper.setText(R.id.tv_theme_des, item.imgInfo.getSub_title());
                }

                bindVoice(helper, item.imgInfo);

                helper.addOnClickListener(R.id.cv_item);
                break;
            case 7:
                View itemViewRect2 = helper.getView(R.id.cv_item);
                // Portrait cell: only the height is set, to itemWidth / 0.75. For example, 296 /
                // 0.75 = 394.67, which is truncated to 394. The width comes from the layout.
                itemViewRect2.getLayoutParams().height = (int) (itemWidth / 0.75f);

                bindCommonState(helper, item.imgInfo, false);

                helper.addOnClickListener(R.id.cv_item);
                break;
            case 8:
                View rlImg2 = helper.getView(R.id.rl_img);
                rlImg2.getLayoutParams().height = (int) (itemWidth / 0.75f);

                bindCommonState(helper, item.imgInfo, true);

                helper.setText(R.id.tv_theme_title, item.imgInfo.getTitle());

                // Same rule as the square text cell, keyed on shape "B_1".
                if ("B_1".equalsIgnoreCase(item.imgInfo.getShape())) {
                    helper.setGone(R.id.tv_theme_des, false);
                } else {
                    helper.setGone(R.id.tv_theme_des, true);
                    helper.setText(R.id.tv_theme_des, item.imgInfo.getSub_title());
                }

                bindVoice(helper, item.imgInfo);

                helper.addOnClickListener(R.id.cv_item);
                break;
            case 9:
                View rlImg3 = helper.getView(R.id.rl_img);
                // Height uses the item's own aspectRatio as a height-to-width factor, e.g. 296 *
                // 1.5 = 444; a ratio of zero gives a zero-height image area.
                rlImg3.getLayoutParams().height = (int) (itemWidth * item.aspectRatio);

                bindCommonState(helper, item.imgInfo, true);

                helper.setText(R.id.tv_theme_title, item.imgInfo.getTitle());

                // Here the description is hidden when the subtitle is empty, not by shape.
                if (TextUtils.isEmpty(item.imgInfo.getSub_title())) {
                    helper.setGone(R.id.tv_theme_des, false);
                } else {
                    helper.setGone(R.id.tv_theme_des, true);
                    helper.setText(R.id.tv_theme_des, item.imgInfo.getSub_title());
                }

                bindVoice(helper, item.imgInfo);

                helper.addOnClickListener(R.id.cv_item);
                helper.addOnClickListener(R.id.cv_item);
                break;
        }
    }

    /**
     * 有声绘本
     * @param helper helper
     * @param data data
     */
    private void bindVoice(BaseViewHolder helper, ImgInfo data) {
        // Collapses the story-more view by zeroing its width and right margin. Its parent must be
        // a RelativeLayout for the cast to succeed.
        View storyMoreView = helper.getView(R.id.iv_story_more);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) storyMoreView.getLayoutParams();
        if (rl != null) {
            rl.width = 0;
            rl.rightMargin = 0;
        }

        String a1 = data.getAudio1();
        String a2 = data.getAudio2();
        // With no first audio, the border becomes INVISIBLE and the animation view GONE. The click
        // is registered only when audio exists.
        if (TextUtils.isEmpty(a1)) {
            helper.setVisible(R.id.voice1_border_iv, false);
            helper.setGone(R.id.voice1_lottie, false);
        } else {
            helper.setVisible(R.id.voice1_border_iv, true);
            helper.setGone(R.id.voice1_lottie, true);
            helper.addOnClickListener(R.id.voice1_lottie);
        }

        // A second audio is always shown when present. It shows a lock image and no border until
        // the picture is finished (isPainted 2), then a play image with its border. Clicks are
        // registered in both states.
        if (TextUtils.isEmpty(a2)) {
            helper.setVisible(R.id.voice2_border_iv, false);
            helper.setVisible(R.id.voice2_lottie, false);
        } else {
            if (data.getIsPainted() != 2) {
                helper.setImageResource(R.id.voice2_lottie, R.drawable.voice_lock);
                helper.setVisible(R.id.voice2_border_iv, false);
            } else {
                helper.setImageResource(R.id.voice2_lottie, R.drawable.voice_play);
                helper.setVisible(R.id.voice2_border_iv, true);
            }
            helper.setVisible(R.id.voice2_lottie, true);
            helper.addOnClickListener(R.id.voice2_lottie);
        }
    }

    /**
     * 标签/进度
     * @param helper helper
     * @param data data
     */
    private void bindCommonState(BaseViewHolder helper, ImgInfo data, boolean isRectShape) {
        // Later steps can hide tv_free and id_is_new after earlier steps showed them, so
        // reordering the steps changes the result. For example, a PAID item with iapHeader true
        // and isNew 1 first shows tv_free, then the new-item step hides it. The lock overlay is
        // always removed, and isRectShape only picks the rect or round icon variant.
        helper.setGone(R.id.fl_lock, false);

        // 特权用户隐藏付费标志
        if (AppPreferences.getSpecialUser(mContext)) {
            helper.setGone(R.id.iv_icon, false)
                    .setGone(R.id.tv_free, false);
        } else {
            // 付费
            if (data.getSaleType() == SaleType.PAID) {
                helper.setGone(R.id.iv_icon, false);
                if (iapHeader) {
                    helper.setGone(R.id.tv_free, true);
                } else {
                    helper.setGone(R.id.tv_free, false);
                }
            }

            // 订阅
            if (data.getSaleType() == SaleType.SUBSCRIPTION) {
                // An unused subscription shows the free icon; any non-zero value removes it.
                if (data.getIsSubscriptionUsed() == 0) {
                    helper.setGone(R.id.iv_icon, true)
                            .setImageResource(R.id.iv_icon,
                                    isRectShape ? R.drawable.icon_free_rect : R.drawable.icon_free);
                } else {
                    helper.setGone(R.id.iv_icon, false);
                }

                helper.setGone(R.id.tv_free, false);
            }

            // 分享逻辑
            if (data.getSaleType() == SaleType.SHARE) {
                // The share icon stays until the item is shared.
                if (data.getIsShare()) {
                    helper.setGone(R.id.iv_icon, false);
                } else {
                    helper.setGone(R.id.iv_icon, true)
                            .setImageResource(R.id.iv_icon,
                                    isRectShape ? R.drawable.icon_share_rect : R.drawable.icon_share_round);
                }
            }
        }

        // 购买
        if (data.getSaleType() == SaleType.CHARGE) {
            helper.setGone(R.id.iv_icon, !showCharge)
                    .setGone(R.id.tv_free, false)
                    .setImageResource(R.id.iv_icon,
                            isRectShape ? R.drawable.icon_charge_rect : R.drawable.icon_charge_round);
        }

        // item is new
        if (data.getIsNew() == 1) {
            helper.setGone(R.id.id_is_new, true)
                    .setGone(R.id.tv_free, false);
        } else {
            helper.setGone(R.id.id_is_new, false);
        }

        // 进度
        if (data.getIsPainted() == 2) {
            helper.setGone(R.id.thumbnail_finish_mark_iv, true)
                    .setGone(R.id.paint_progress_iv, false)
                    .setGone(R.id.tv_free, false)
                    .setGone(R.id.id_is_new, false);
        } else {
            helper.setGone(R.id.thumbnail_finish_mark_iv, false);

            if (data.getPaintProgress() > 0) {
                helper.setGone(R.id.paint_progress_iv, true)
                        .setGone(R.id.tv_free, false)
                        .setGone(R.id.id_is_new, false);
                ImgInfoProgressView imgInfoProgressView = helper.getView(R.id.paint_progress_iv);
                imgInfoProgressView.setPaintProgress(data.getPaintProgress());
            } else {
                helper.setGone(R.id.paint_progress_iv, false);
            }
        }

        ImageView ivItemImg = helper.getView(R.id.iv_theme_item_img);
        // Reset on every bind because holders are reused; only loadPaintedPreview shows the
        // placeholder again.
        helper.setGone(R.id.place_holder_iv, false);

        // finished image
        if (data.getIsPainted() == 2) {
            ImageLoaders.getContextRequestManager(mContext)
                    .load(AppUtils.getFinishedImagePath(data.getName()))
                    .transform(new RoundedCorners(cornerRadius))
                    .into(ivItemImg);
            return;
        }

        // in-progress paint file
        String filesDir = mContext.getFilesDir().getAbsolutePath();
        // An existing paint file in app-private storage hides tv_free and the new badge, even when
        // paintProgress is zero, and the saved preview replaces the thumbnail.
        File pFile = new File(filesDir + "/" + AppUtils.getPaintFileName(data) + "paint");
        if (pFile.exists()) {
            helper.setGone(R.id.tv_free, false)
                    .setGone(R.id.id_is_new, false);

            ImageView placeHolder = helper.getView(R.id.place_holder_iv);
            loadPaintedPreview(data, pFile.getAbsolutePath(), ivItemImg, placeHolder);
            return;
        }

        // 未解锁的缩略图.
        ImageLoaders.getContextRequestManager(mContext)
                .load(ImageUrlHelper.resolveUrl(data.getThumbnailUrl()))
                .transform(new RoundedCorners(cornerRadius))
                .into(ivItemImg);
    }

    /**
     * Shows the placeholder until Glide delivers the preview. The ObjectKey from the item's
     * signature is part of Glide's cache key, so the same file path is reloaded when the signature
     * changes instead of reusing an older cached preview. Both listener methods return false, so
     * Glide still applies the result to the target. On failure the placeholder stays visible.
     */
    private void loadPaintedPreview(ImgInfo imgInfoTag, String paintedPreviewPath, ImageView target, ImageView placeHolder) {
        placeHolder.setVisibility(View.VISIBLE);
        ImageLoaders.getContextRequestManager(mContext)
                .load(paintedPreviewPath)
                .signature(new ObjectKey(imgInfoTag.getSignature()))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        placeHolder.setVisibility(View.GONE);
                        return false;
                    }
                })
                .transform(new RoundedCorners(cornerRadius))
                .into(target);
    }

    /**
     * Only stores the flag; rows already on screen keep their icons until they are bound again.
     */
    public void setShowCharge(boolean show){
        this.showCharge = show;
    }
}
