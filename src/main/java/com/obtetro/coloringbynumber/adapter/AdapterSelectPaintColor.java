/*
 * Binds each palette color into a grid cell and animates it. Each cell's circle shows paint
 * progress, selection state and an optional skin texture. A gift star gets a scale pulse, a
 * lighting sweep and a looping Lottie star. The adapter listens to that Lottie animation, so each
 * loop restarts the last stored pulse animator and lighting, and a cancel stops them. A finished
 * color slides up and fades out, and the slide variant reports its start and end through
 * AnimationCallback. Skin changes swap the shared texture shader and rebind every item.
 */
package com.obtetro.coloringbynumber.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.skin.plugin.SkinHelper;
import com.obtetro.coloringbynumber.view.LightingView;
import com.obtetro.coloringbynumber.view.CircleImageView;

import java.util.List;

import skin.SkinObserver;

import app.svg.PaintColorInfo;

import app.config2.AppUtils;
import app.config2.LogUtils;

import v4.AnimationCallback;

public class AdapterSelectPaintColor extends BaseQuickAdapter<PaintColorInfo.ColorItem, BaseViewHolder> implements Animator.AnimatorListener, SkinObserver {
    /**
     * Only stored and returned here for callers; convert never reads these positions.
     */
    private int currentPosition, lastClickPosition;
    public int columnCount;
    /**
     * Compared with each item's circle id in convert to pick the selected state, whether the gift
     * pulse plays and the Lottie star's scale.
     */
    private int selectedColorId;//选中颜色id
    /**
     * Holds only the pulse animator of the most recently bound unselected gift star; the Lottie
     * repeat and cancel callbacks act on this one.
     */
    private ObjectAnimator bounceAnimator;
    private LightingView lightingView;
    /**
     * Built once in the constructor and reused by every animator created during binding.
     */
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;
    private PropertyValuesHolder bounceTranslationHolder;
    private PropertyValuesHolder bounceAlphaHolder;
    private PropertyValuesHolder exitTranslationHolder;
    private PropertyValuesHolder exitAlphaHolder;
    /**
     * When false, a finished color gets no animation, and its cell keeps whatever transform it
     * already has.
     */
    private boolean animateOnSelect = true;//填涂完成时是否执行动效

    private BitmapShader textureShader;//质感渲染器

    /**
     * True picks a plain 500 ms fade with no callbacks; false picks the slide animation that
     * notifies callback.
     */
    private boolean animateEnabled = false;//是否使用淡出动画（true:是）
    private AnimationCallback callback;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getSelectedColorId() {
        return selectedColorId;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getLastClickPosition() {
        return lastClickPosition;
    }

    public void setAnimateEnabled(boolean animateEnabled) {
        this.animateEnabled = animateEnabled;
    }

    public void setSelectedColorId(int colorId) {
        this.selectedColorId = colorId;
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public void setLastClickPosition(int lastClickPosition) {
        this.lastClickPosition = lastClickPosition;
    }

    public void setAnimateOnSelect(boolean animateOnSelect) {
        this.animateOnSelect = animateOnSelect;
    }

    public AdapterSelectPaintColor(@Nullable List<PaintColorInfo.ColorItem> data, int columnCount) {
        super(R.layout.adapter_new_tool_color, data);

        this.columnCount = columnCount;
        // The pulse scales the cell up by 20% and back to its normal size.
        scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f);
        scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f);

        // Upward exit offset in pixels: twice 22dp, rounded and negated, then times 1.3, divided
        // by 3 and doubled; if 22dp is 66 px, that is -132 × 1.3 / 3 × 2 ≈ -114.4.
        final float exitTranslationY = (-Math.round((AppUtils.dp2px(AppUtils.getAppContext(), 22.0f) * 2.0f)) * 1.3f / 3 * 2);
        // Five evenly spaced keyframes, so the cell reaches the exit offset by the first quarter
        // of the run and then holds; this is the gift star's completion path.
        bounceTranslationHolder = PropertyValuesHolder.ofFloat("translationY", 0, exitTranslationY, exitTranslationY, exitTranslationY, exitTranslationY);
        bounceAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0, 0, 0, 0);
        exitTranslationHolder = PropertyValuesHolder.ofFloat("translationY", 0, exitTranslationY);
        exitAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PaintColorInfo.ColorItem item) {
        // -1 means the holder has no adapter position, so the item's stored position is left
        // unchanged.
        if (helper.getAdapterPosition() != -1) {
            item.position = helper.getAdapterPosition();
        }
        CircleImageView iv_color = helper.getView(R.id.color_iv);
        RelativeLayout fl_color = helper.getView(R.id.fl_color);
        helper.addOnClickListener(R.id.click_color);
        iv_color.setTotalCount(item.getTotalCount());
        iv_color.setPaintCount(item.getPaintCount());
        iv_color.setCircleId(item.getCircleId());
        iv_color.setCircleColor(item.getCircleColor());
        // Null when no custom skin texture is applied.
        iv_color.setShader(textureShader);

        if (selectedColorId == item.getCircleId()) {
            iv_color.setSelected(true);
        } else {
            iv_color.setSelected(false);
        }
        //绘制礼物动效
        LightingView giftLightView = helper.getView(R.id.lighting_view);
        LottieAnimationView lottieView = helper.getView(R.id.star_lottie);
        //api21和api22使用软件渲染
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            lottieView.setRenderMode(RenderMode.SOFTWARE);
        }
        //如果是礼物星，需要播放动画:包括流光动画和缩放动画
        if (item.isGiftStar()) {
            // The pulse runs only for an unselected gift star and replaces the animator held in
            // bounceAnimator.
            if (selectedColorId != item.getCircleId()) {
                bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(fl_color, scaleXHolder, scaleYHolder);
                bounceAnimator.setDuration(1000);
                bounceAnimator.start();
            }
            //设置流光
            lightingView = giftLightView;
            giftLightView.setVisibility(View.VISIBLE);
            giftLightView.startLighting();
            //设置lottie
            lottieView.setVisibility(View.VISIBLE);

            // A selected gift star shows its star enlarged to match the pulse's peak scale.
            if (selectedColorId == item.getCircleId()) {
                lottieView.setScaleX(1.2f);
                lottieView.setScaleY(1.2f);
            } else {
                lottieView.setScaleX(1f);
                lottieView.setScaleY(1f);
            }
            lottieView.setAnimation("lottie_gift_star_small.json");
            lottieView.setRepeatMode(ValueAnimator.RESTART);
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            // Registers this adapter so each Lottie loop triggers onAnimationRepeat and a cancel
            // triggers onAnimationCancel.
            lottieView.addAnimatorListener(this);
            lottieView.playAnimation();
        } else {//否则就是普通动画，停止播放
            giftLightView.stopLighting();
            giftLightView.setVisibility(View.GONE);
            // Listeners are removed before cancelling so this cancel does not reach
            // onAnimationCancel and stop another gift star's lighting and pulse.
            if (lottieView.isAnimating()) {
                lottieView.removeAllAnimatorListeners();
                lottieView.cancelAnimation();
            }
            lottieView.setVisibility(View.GONE);
        }

        //如果颜色的numbers不等于镜像的总数，就直接显示,否者进行移动，透明度变化
        if (item.getPaintCount() == item.getTotalCount()) {//完成填涂
            if (animateOnSelect) {//设置为true才会执行
                if (animateEnabled) {//淡出动画
                    if (exitTranslationHolder != null && exitAlphaHolder != null) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(fl_color, exitTranslationHolder, exitAlphaHolder);
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(500);
                        objectAnimator.start();
                    }
                } else {//选色区颜色平移动画
                    // A gift star uses the 1500 ms hold-at-exit keyframes; any other color uses
                    // the 500 ms two-value exit.
                    if (bounceTranslationHolder != null && exitTranslationHolder != null && bounceAlphaHolder != null && exitAlphaHolder != null && fl_color != null) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                                fl_color,
                                item.isGiftStar() ? bounceTranslationHolder : exitTranslationHolder,
                                item.isGiftStar() ? bounceAlphaHolder : exitAlphaHolder);
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(item.isGiftStar() ? 1500 : 500);
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The position is read again at the end because the holder may
                                // have been recycled or removed; a negative position skips the
                                // callback.
                                if (callback != null && helper.getAdapterPosition() >= 0) {
                                    callback.onColorCompleted(helper.getAdapterPosition(), item.getCircleId());
                                }
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (callback != null) {
                                    callback.onCompleteAnimationStart();
                                }
                            }
                        });
                        objectAnimator.start();
                    }
                }
            }
        } else {//正在填涂
            // Clears any translation, alpha or scale left on a recycled cell by an earlier
            // completion or pulse animation.
            fl_color.setAlpha(1);
            fl_color.setTranslationY(0);
            fl_color.setScaleX(1);
            fl_color.setScaleY(1);
            if (iv_color.isSelected()) {
                iv_color.enlargeScale();
            } else {
                iv_color.resetScale();
            }
        }
    }

    //*********************************礼物星功能****************************

    public void showGiftStarAt(int position) {
        // Position 0 is moved to 1; an invalid index throws inside the try, and the catch ignores
        // it, so nothing changes.
        if (position == 0) {
            position = 1;//位置不能为0
        }
        try {
            LogUtils.log("礼物开始位置_position=" + position);
            getData().get(position).setGiftStar(true);
            notifyItemChanged(position);
        } catch (Exception e) {

        }
    }


    //*********************************礼物星功能****************************


    //*********************************动画监听的处理***************************


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    /**
     * Stops the shared lighting sweep and pulse when a registered Lottie animation is cancelled.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        if (lightingView != null) {
            lightingView.stopLighting();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
    }

    /**
     * Replays the pulse and lighting once per Lottie loop, which keeps them in time with the star.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        if (bounceAnimator != null) {
            bounceAnimator.start();
        }
        if (lightingView != null) {
            lightingView.startLighting();
        }
    }
    //*********************************动画监听的处理***************************

    //*************************************更换皮肤后对应的处理**************************************

    @Override
    public void applyCustom() {
        // If the skin supplies no "texture" bitmap, the previous shader is kept and no rebind
        // happens.
        Bitmap textureBitmap = SkinHelper.getInstance().getBitmap("texture");

        if (textureBitmap != null) {
            // CLAMP repeats the edge pixels where the shader area is larger than the bitmap.
            textureShader = new BitmapShader(textureBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            notifyDataSetChanged();
        }
    }

    @Override
    public void applyNormal() {
        // Clearing the shader and rebinding returns every circle to its untextured drawing.
        textureShader = null;
        notifyDataSetChanged();
    }
    //*************************************更换皮肤后对应的处理**************************************
}
