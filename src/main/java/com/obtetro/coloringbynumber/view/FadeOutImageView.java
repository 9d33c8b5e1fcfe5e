/*
 * Cross-fades between two stacked gradient banners inside a frame layout. initViews adds both
 * children. The child at index 1 sits on top and is the one transitionTo fades out, while the
 * child at index 0 takes the next colours underneath. When the fade ends the lower child is
 * brought to the front, which swaps the indices, so each call alternates which banner fades.
 * setBannerColors paints the top child and setSecondBg puts a bitmap on the bottom one.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtetro.coloringbynumber.database.BannerBgColor;

public class FadeOutImageView extends FrameLayout {
    private AlphaAnimation fadeAnimation;

    public FadeOutImageView(@NonNull Context context) {
        this(context, null);
    }

    private void initViews() {
        // Opacity goes from fully visible to transparent over 500 ms.
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(500);

        BannerGradientView fadeView = new BannerGradientView(getContext());
        BannerGradientView fixedView = new BannerGradientView(getContext());

        // Added first, so it draws below fadeView.
        addView(fixedView);
        addView(fadeView);
    }

    public void transitionTo(SparseArray<BannerBgColor> colors, int i) {
        if (getChildCount() < 1) {
            return;
        }

        ImageView fadeView = (BannerGradientView) getChildAt(1);
        BannerGradientView fixedView = (BannerGradientView) getChildAt(0);

        fadeView.startAnimation(fadeAnimation);
        // The listener is replaced on each call and captures the lower view of this call.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not keep its end state, so the faded view returns to full
                // opacity here; moving the other view above it at the same moment keeps it hidden.
                fixedView.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // colors is looked up by key i, not by position.
        if (colors.size() > 1) {
            fixedView.setGradientColors(Color.parseColor(colors.get(i).startColor), Color.parseColor(colors.get(i).endColor));
        }
    }

    public void setBannerColors(String startColor, String endColor) {
        if (getChildCount() < 1) {
            return;
        }
        ImageView fadeView = (BannerGradientView) getChildAt(1);
        ((BannerGradientView) fadeView).setGradientColors(Color.parseColor(startColor), Color.parseColor(endColor));
    }

    public void setSecondBg(Bitmap bitmap) {
        if (getChildCount() < 1) {
            return;
        }
        ImageView fixedView = (ImageView) getChildAt(0);
        fixedView.setImageBitmap(bitmap);
    }

    public FadeOutImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadeOutImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
