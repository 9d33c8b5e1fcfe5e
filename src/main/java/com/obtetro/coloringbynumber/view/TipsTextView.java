/*
 * Text view that shows the tip text from GameConfig.getTip() once, when it is built, whether
 * created in code or inflated.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.config2.GameConfig;

public class TipsTextView extends androidx.appcompat.widget.AppCompatTextView {

    public TipsTextView(@NonNull Context context) {
        this(context, null);
    }

    public TipsTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set only here, so a tip that changes later is not shown until a new view is built.
        setText(GameConfig.getTip());
    }
}
