package app.image;

import android.app.Activity;

import app.config2.AppUtils;

/**
 * Sizes of the template grids: columns, page size and thumbnail size, worked out from the screen.
 */
public class ScreenLayout {
    public static int spanCount = 2;
    public static int defaultLimit = 30;
    public static int templateWidth = 360;
    public static int templateHeight = 360;
    public static boolean isLargeScreen;

    /** Three columns on a tablet, two on a phone; square thumbnails one column wide. */
    public static void computeLayout(Activity activity) {
        spanCount = AppUtils.isPad(activity) ? 3 : 2;
        templateWidth = AppUtils.getScreenWidth(activity) / spanCount;
        templateHeight = templateWidth;
    }
}
