/*
 * Shows a theme's intro illustration sliding in at the bottom-right corner, then a text bubble
 * that fades in and reveals the intro text gradually, and hides the whole view once a tap finds no
 * more text. setTheme defers loading with post so that onLayout has already stored viewWidth and
 * viewHeight. Each step schedules the next: loadIntroImage shows the text 600 ms later through
 * showIntroText and addTextView, which starts the text reveal another 600 ms later.
 * onDetachedFromWindow recycles the scaled illustration.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.activity.StoryActivity;
import com.obtetro.coloringbynumber.database.ThemeBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.io.File;

import app.config2.AppUtils;

public class StoryIntroView extends FrameLayout {
    // 主题
    private ThemeBean theme;
    // 插图
    private Bitmap introBitmap;
    // 布局宽高
    private int viewWidth;
    // 布局宽高
    private int viewHeight;

    public StoryIntroView(@NonNull Context context) {
        this(context, null);
    }

    public StoryIntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryIntroView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clicks are ignored until the text view's mEraseAnimator exists and while it is running;
     * showNext returning false means no text is left, so the view is hidden, the end event is
     * tracked and, when the host is StoryActivity, its helper is released.
     */
    private void onTextClick(SlowlyPresentTv tv, View view) {
        // 在文字动画未完成时，点击无效
        if(null != tv.mEraseAnimator && !tv.mEraseAnimator.isRunning()) {
            if(!tv.showNext()) {
                // 如果没有下一段文字，说明阅读完成，需要隐藏该view
                setVisibility(View.GONE);

                if(null != theme) {
                    EventUtils.trackEvent(getContext(), "check_story_Dialogue_End", "themename", theme.themeId);
                }

                // 回调点击事件
                if(getContext() instanceof StoryActivity) {
                    ((StoryActivity) getContext()).helper.release();
                }
            }
        }
    }

    public void setClickEvent(SlowlyPresentTv tv) {
        // The listener sits on the whole frame, so a tap anywhere in this view advances the text.
        setOnClickListener(v -> onTextClick(tv, v));
    }

    /**
     * The bubble's top sits 68 dp below the illustration's top edge and its width is fixed at 200
     * dp; for a 1600 px tall view and a 900 px tall illustration the top margin is 700 px plus 68
     * dp.
     */
    private void showIntroText() {
        // 加载文字
        addTextView(viewHeight - introBitmap.getHeight() + AppUtils.dp2px(getContext(), 68.0F)
                , AppUtils.dp2px(getContext(), 200.0F));
    }

    private void loadIntroImage() {
        // 加载插图
        String introPath = AppUtils.getAppContext().getFilesDir().getAbsolutePath()
                + File.separator + "story" + File.separator + theme.themeId + File.separator + theme.extra.intro.picName;
        Bitmap src = BitmapFactory.decodeFile(introPath);

        // Scales the illustration to 71% of the view width; a 1080 px view and a 1000 px wide
        // image give a scale of 0.7668.
        float scale = viewWidth * 0.71f / src.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        introBitmap = Bitmap.createBitmap(src, 0,0, src.getWidth(), src.getHeight(), matrix, true);
        if(introBitmap != null && src != introBitmap) {
            // 已经缩放
            if(!src.isRecycled()) {
                src.recycle();
            }
        }

        if(introBitmap != null) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(introBitmap.getWidth(), introBitmap.getHeight());
            // Anchors the illustration to the bottom-right corner.
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(introBitmap);
            addView(imageView);

            // 动画
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,  Animation.RELATIVE_TO_SELF, 0);
            imageView.setAnimation(animation);

            animation.setDuration(600);
            animation.start();

            // 插图展现动画结束，显示文字
            postDelayed(() -> showIntroText(), 600);
        }
    }

    private void addTextView(int topMargin, int width) {
        SlowlyPresentTv tv = new SlowlyPresentTv(getContext());
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = AppUtils.dp2px(getContext(), 16.0F);
        tv.setLayoutParams(layoutParams);
        // 背景设置
        tv.setBackgroundResource(R.drawable.story_intro_tv_bg);
        // Padding is 16 dp top and bottom and 8 dp left and right.
        int topOrBottom = AppUtils.dp2px(getContext(), 16.0F);
        int leftOrRight = AppUtils.dp2px(getContext(), 8.0F);
        tv.setPadding(leftOrRight, topOrBottom, leftOrRight, topOrBottom);
        tv.setTextColor(Color.parseColor("#262626"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14);
        addView(tv);

        // 添加点击事件
        setClickEvent(tv);

        // 设置文字
        tv.setContent(theme.extra.intro.text);

        // 显示文字（以慢慢展开的模式展现）
        AlphaAnimation animation = new AlphaAnimation(0, 1f);
        animation.setDuration(600);
        tv.setAnimation(animation);
        animation.start();

        // The gradual reveal starts once the 600 ms fade-in has ended.
        postDelayed(() -> tv.animateAppearance(700), 600);
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;
        // Posting waits until the pending layout pass, which sets viewWidth and viewHeight, before
        // they are used for scaling.
        post(() -> this.loadIntroImage());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(null != introBitmap && !introBitmap.isRecycled()) {
            introBitmap.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 记录宽高
        viewWidth = Math.abs(left - right);
        viewHeight = Math.abs(bottom - top);
    }
}
