// Stand-in for the mediation SDK's screen-size helper (com.mitavio.sdk.utils.DensityUtil).
package com.mitavio.sdk.utils;

import android.content.Context;

public class DensityUtil {
    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
