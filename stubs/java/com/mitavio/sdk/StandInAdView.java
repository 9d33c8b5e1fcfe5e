// Stand-in helper: the plain placeholder view that the stand-in banner, native and splash ads show.
package com.mitavio.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class StandInAdView {
    private StandInAdView() {
    }

    public static TextView create(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        view.setMinWidth((int) (320 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
