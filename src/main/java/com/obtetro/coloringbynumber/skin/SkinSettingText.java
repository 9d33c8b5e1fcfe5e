/*
 * A text view that shows a left icon and a settings icon on its right as compound drawables. The
 * constructor tries to load the left icon from the skin icon URL saved in preferences, using
 * Glide. The bundled left drawable is used instead when the URL is empty, when starting the load
 * throws, or when the load fails. The fallback is posted to the view, so it is applied on the UI
 * thread after the current call returns.
 */
package com.obtetro.coloringbynumber.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.config2.AppPreferences;
import app.config2.LogUtils;

public class SkinSettingText extends AppCompatTextView {

    /**
     * Field initializers run before the constructor body, so this drawable already exists when its
     * bounds are set below.
     */
    private Drawable settingIcon = getResources().getDrawable(com.color.by.number.dreamer.wow.R.drawable.icon_setting_more);

    public SkinSettingText(Context context) {
        this(context, null);
    }

    public SkinSettingText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinSettingText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settingIcon.setBounds(0, 0, settingIcon.getIntrinsicWidth(), settingIcon.getIntrinsicHeight());

        //btn icon left
        Drawable btnLeft = getResources().getDrawable(com.color.by.number.dreamer.wow.R.drawable.mickey);
        if (btnLeft != null) {
            String skinUrl = AppPreferences.getSkinIconUrl();
            // An empty skin URL, an exception while starting the load, or a failed load falls
            // back to the bundled icon.
            if (!TextUtils.isEmpty(skinUrl)) {
                try {
                    com.bumptech.glide.Glide.with(context).asDrawable().load(skinUrl).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The downloaded image is given the bundled drawable's intrinsic size,
                            // so it takes the same space whatever the remote image's resolution.
                            resource.setBounds(0, 0, btnLeft.getIntrinsicWidth(), btnLeft.getIntrinsicHeight());
                            setCompoundDrawables(resource, null, settingIcon, null);
                        }

                        // Nothing is shown while loading. The left and right icons appear only
                        // when the image arrives or the load fails.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            applyIconsAsync();
                        }

                    });
                } catch (Exception e) {
                    LogUtils.error("XQZ==skin downLoad Error", e.getMessage());
                    applyIconsAsync();
                }
            }else{
                applyIconsAsync();
            }
        }
    }

    /**
     * Loads a fresh copy of the bundled drawable on each call and sizes it to its intrinsic
     * dimensions before setting both icons.
     */
    private void applyCompoundDrawables() {
        Drawable drawable = getResources().getDrawable(com.color.by.number.dreamer.wow.R.drawable.mickey);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        setCompoundDrawables(drawable, null, settingIcon, null);
    }

    /**
     * Posting runs applyCompoundDrawables later on the UI thread through the view's queue, rather
     * than inside the Glide callback or the constructor.
     */
    public void applyIconsAsync() {
        this.post(() -> {
            applyCompoundDrawables();
        });
    }
}
