/*
 * An image view that shows the skin's "edi_dec" drawable when a custom skin is applied and clears
 * its image when the normal skin is applied.
 */
package com.obtetro.coloringbynumber.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obtetro.coloringbynumber.skin.plugin.SkinHelper;

import skin.SkinObserver;

public class SkinImageView extends AppCompatImageView implements SkinObserver {

    public SkinImageView(Context context) {
        this(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyCustom() {
        Drawable editSkin = SkinHelper.getInstance().getDrawable("edi_dec");
        // If the skin provides no such drawable, the current image is kept.
        if (editSkin != null) {
            editSkin.setBounds(0, 0, editSkin.getIntrinsicWidth(), editSkin.getIntrinsicHeight());
            setImageDrawable(editSkin);
        }
    }

    @Override
    public void applyNormal() {
        this.setImageDrawable(null);
    }


}
